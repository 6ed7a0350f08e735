package me.sellevel.dungeonsystem.libs;

import org.bukkit.Bukkit;

public class FServer {
	
	/** Whether the named plug-in is enabled on this server. */
	public static boolean isPlugin(String name) {
		// A plug-in that is installed but disabled counts as absent.
		return Bukkit.getPluginManager().isPluginEnabled(name);
	}
	
	public static void consoleLog(String text) {
		Bukkit.getConsoleSender().sendMessage(text);
	}
}
