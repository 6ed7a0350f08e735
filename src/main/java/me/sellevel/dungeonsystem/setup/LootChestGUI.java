package me.sellevel.dungeonsystem.setup;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Editor of the arena's "lootchest" section: each chest is lootchest.<n>.type PERCENTAGE and
 * lootchest.<n>.location; its items come from /da lootchest add. Uses PortalGUI's list menu.
 */
public class LootChestGUI implements Listener {
	
	public static void chest(Player p, String arena) {
		// The chest list always opens on page 1.
		PortalGUI.list(p, arena, "lootchest", "Loot Chest", Material.CHEST, 1);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		// handle ignores every inventory whose title doesn't start with "Loot Chests ".
		PortalGUI.handle(e, "lootchest", "Loot Chest", Material.CHEST);
	}
}
