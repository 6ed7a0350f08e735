package me.sellevel.dungeonsystem.libs;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Menu buttons call byValue with SkullLib values.
 */
public class FSkull {
	
	/** The texture art is missing, so every value gives a plain player head. */
	public static ItemStack byValue(String value) {
		return new ItemStack(Material.PLAYER_HEAD);
	}
}
