/*
 * Shows the same paged class list as the editor, built by ClassesGUI.list. A click on a class book
 * copies every stored item of that class into the player's inventory. A click on a page button
 * reopens the menu one page over, using the page ClassesGUI records for each player.
 */
package me.sellevel.dungeonsystem.classes;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The class list (/da classes list): a click gives that class's items, as /da classes choose does. */
public class ChooseGUI implements Listener {

	public static void open(Player p, int page) {
		Inventory inv = Bukkit.createInventory(null, 54, "Choose Class");
		ClassesGUI.list(p, inv, page, "§7§oClick to choose");
		p.openInventory(inv);
	}

	@EventHandler
	public void click(InventoryClickEvent e) {
		// The title is the only thing that marks this menu, so the check must match the string
		// passed to createInventory in open.
		if (!e.getView().getTitle().equals("Choose Class")) {
			return;
		}
		// Every click in this menu is cancelled, so no icon can be taken out.
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		int slot = e.getRawSlot();
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || slot < 0 || slot >= 54) {
			return;
		}
		String name = e.getCurrentItem().getItemMeta().getDisplayName();
		// Class books sit only in slots 0-44 and are named "§e" plus the class. substring(2) drops
		// that two-character colour code to get the config key.
		if (slot < 45 && name.startsWith("§e")) {
			String cls = name.substring(2);
			for (String key : ClassesGUI.itemKeys(cls)) {
				ItemStack item = ClassesGUI.config().getItemStack(cls + ".items." + key);
				if (item != null) {
					// The player gets a copy, so the stack held by the loaded config is never
					// placed in an inventory.
					p.getInventory().addItem(item.clone());
				}
			}
			p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + DungeonSystem.getInstance().getLang().COMMAND_CLASS_RECEIVED().replace("%class%", cls));
			p.closeInventory();
		} else if (name.equals("§aPrevious Page") || name.equals("§aNext Page")) {
			// The page may step past either end; list clamps it. For example, page 1 minus 1 gives
			// 0, which shows page 1.
			open(p, ClassesGUI.pages.getOrDefault(p.getUniqueId().toString(), 1) + (name.equals("§aNext Page") ? 1 : -1));
		}
	}
}
