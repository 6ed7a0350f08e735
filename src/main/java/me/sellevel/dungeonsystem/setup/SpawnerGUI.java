package me.sellevel.dungeonsystem.setup;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Editor of the "spawner" section of the arena in getEdit(): entries keyed 1, 2, 3... with a
 * location. Uses PortalGUI's list menu.
 */
public class SpawnerGUI implements Listener {
	
	public static void spawner(Player p, int page) {
		// Unlike the portal and chest lists, the arena comes from the player's getEdit() entry
		// rather than from a parameter.
		PortalGUI.list(p, DungeonSystem.getInstance().getEdit().get(p), "spawner", "Spawner", Material.SPAWNER, page);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		PortalGUI.handle(e, "spawner", "Spawner", Material.SPAWNER);
	}
}
