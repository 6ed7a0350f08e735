/*
 * Reads item stacks stored under ids and hands out copies with a chosen amount.
 */
package me.sellevel.dungeonsystem.files;

import org.bukkit.inventory.ItemStack;

/**
 * item.yml or ticket.yml: each top-level id holds one stored ItemStack.
 */
public class ItemManager extends YamlFile {
	
	public ItemManager(String fileName) {
		super(fileName);
	}
	
	public boolean hasItem(String id) {
		return getConfig().getItemStack(id) != null;
	}
	
	public ItemStack getItem(String id) {
		return getItem(id, 1);
	}
	
	public ItemStack getItem(String id, int amount) {
		// A copy, so setting the amount leaves the loaded stack unchanged. The id must hold a
		// stack; hasItem checks this.
		ItemStack item = getConfig().getItemStack(id).clone();
		item.setAmount(amount);
		return item;
	}
}
