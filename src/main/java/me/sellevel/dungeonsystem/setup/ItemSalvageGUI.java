/*
 * Builds the 27-slot menu that sets an arena's salvage item and handles its clicks, writing into
 * the arena's configuration in memory. Both open and click read the arena from the player's
 * getEdit() entry, and click reacts only when that entry exists and the view title is "Item
 * Salvage <arena>". Every change reopens the menu, so the preview always shows what the config now
 * holds.
 */
package me.sellevel.dungeonsystem.setup;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Editor of the "itemSalvage" item of the arena in getEdit(): an ItemStack taken from the main
 * hand, "" for none.
 */
public class ItemSalvageGUI implements Listener {
	
	public static void open(Player p) {
		String arena = DungeonSystem.getInstance().getEdit().get(p);
		FileConfiguration c = DungeonSystem.getInstance().getArenasData().get(arena).getConfig();
		Inventory inv = Bukkit.createInventory(null, 27, "Item Salvage "+arena);
		StageGUI.fill(inv);
		// The instanceof test makes both a stored "" and a missing key show no item in slot 13.
		if (c.get("itemSalvage") instanceof ItemStack) {
			// Cloned before the lore is added, so the hint lines go on the copy only.
			inv.setItem(13, new FItem(c.getItemStack("itemSalvage").clone()).addLore("").addLore("§7§oRight-click to remove").toItemStack());
		}
		inv.setItem(11, new FItem(FSkull.byValue(SkullLib.PLUS.get())).setName("§aSet Item")
				.addLore("").addLore("§7§oClick to set the item in your main hand").toItemStack());
		inv.setItem(22, new FItem(Material.BARRIER).setName("§cBack").addLore("").addLore("§7§oClick to go back to the arena editor").toItemStack());
		p.openInventory(inv);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		String arena = DungeonSystem.getInstance().getEdit().get(p);
		if (arena == null || !e.getView().getTitle().equals("Item Salvage "+arena)) {
			return;
		}
		// Cancelled before the slot checks, so clicks in the player's own inventory are blocked
		// too.
		e.setCancelled(true);
		// Raw slots at or above the top size belong to the player's inventory; these and empty
		// slots do nothing more.
		if (e.getRawSlot() >= e.getView().getTopInventory().getSize() || e.getCurrentItem() == null) {
			return;
		}
		FileConfiguration c = DungeonSystem.getInstance().getArenasData().get(arena).getConfig();
		if (e.getRawSlot() == 13 && e.getClick() == ClickType.RIGHT) {
			// Removal stores "" rather than null, so the key stays in the file and open shows no
			// item.
			c.set("itemSalvage", "");
			open(p);
		} else if (e.getRawSlot() == 11) {
			ItemStack hand = p.getInventory().getItemInMainHand();
			if (hand == null || hand.getType() == Material.AIR) {
				p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cHold an item in your main hand");
				return;
			}
			// A copy with amount 1, so the stack in the player's hand keeps its size and the
			// stored item is one unit.
			ItemStack item = hand.clone();
			item.setAmount(1);
			c.set("itemSalvage", item);
			open(p);
		} else if (e.getRawSlot() == 22) {
			SetupGUI.setup(p);
		}
	}
}
