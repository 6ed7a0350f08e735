package me.sellevel.dungeonsystem.libs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds a menu item: each setter changes the stack and returns this.
 */
public class FItem {
	
	private final ItemStack item;
	
	public FItem(Material material) {
		this.item = new ItemStack(material);
	}
	
	public FItem(ItemStack item) {
		// Cloned, so later changes never reach the caller's stack.
		this.item = item.clone();
	}
	
	public FItem setName(String name) {
		// getItemMeta returns a copy, so each setter writes it back with setItemMeta.
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return this;
	}
	
	public FItem setLore(List<String> lore) {
		ItemMeta meta = item.getItemMeta();
		meta.setLore(lore);
		item.setItemMeta(meta);
		return this;
	}
	
	/** Adds one lore line, translating "&" colour codes. */
	public FItem addLore(String line) {
		ItemMeta meta = item.getItemMeta();
		// The lore is copied and the new line appended at the end.
		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
		lore.add(FColor.msgColor(line));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return this;
	}
	
	/** The legacy data value (durability), used for the 1_12 item variants. */
	public FItem setData(int data) {
		// Narrowed to short, so values past 32767 wrap.
		item.setDurability((short) data);
		return this;
	}
	
	public ItemStack toItemStack() {
		return item;
	}
}
