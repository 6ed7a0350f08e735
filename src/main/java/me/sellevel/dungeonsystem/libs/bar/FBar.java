package me.sellevel.dungeonsystem.libs.bar;

import org.bukkit.entity.Player;

/**
 * Objective progress shown as a title or in the action bar.
 */
public class FBar {
	
	public static void sendTitleBar(Player player, String title, String subtitle) {
		// Fade in 10, stay 40 and fade out 10 ticks make 60 ticks, or three seconds on screen at
		// 20 ticks a second.
		player.sendTitle(title, subtitle, 10, 40, 10);
	}
	
	public static void sendActionBar(Player player, String text) {
		player.sendActionBar(text);
	}
}
