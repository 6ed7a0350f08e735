/*
 * Records the target block of a "shoot-block" stage. select() writes the left-clicked block's
 * position and material to the config, and chat() lets the player back out with a cancel word.
 * Both remove the setup entry and reopen the stage editor 5 ticks later.
 */
package me.sellevel.dungeonsystem.setup.obj;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.setup.StageGUI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * This listener handles block selection for a "shoot-block" stage. StageGUI's Object button
 * puts the "<arena>_shootblock_<stage index>" entry into the public setup map. The block click
 * writes the config directly, with no confirm step.
 */
public class ShootBlock_Object implements Listener {
	
	// Object Example
	//
	// <world> <x> <y> <z>;MOB_SPAWNER
	// the world, location, and required block material
	
	public static HashMap<String, String> setup  = new HashMap<>();
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
    	String uuid = player.getUniqueId().toString();
		// While the player is marked, every chat message is cancelled and blanked. Only "cancel",
		// "exit" in any case, or a single space ends the mode; other text is dropped.
		if (setup.containsKey(uuid)) {
    		String msg = e.getMessage();
    		
			e.setCancelled(true);
			e.setMessage("");
			
			if (msg.equalsIgnoreCase("cancel") || msg.equalsIgnoreCase("exit") || msg.equalsIgnoreCase(" ")) {

				String arena = setup.get(uuid).split("_shootblock_")[0];
				int stageIndex = FNum.ri(setup.get(uuid).split("_shootblock_")[1]);
				
				setup.remove(uuid);
				
    			 
				// The chat event may run off the main thread, and the scheduler reopens the editor
				// on the main thread.
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					StageGUI.editstage(player, arena, stageIndex);
				}, 5L);
				return;
			}
		}
	}
	
	/*
	 * Location selecting
	 */
	@EventHandler
	public void select(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		try {
			if (setup.containsKey(player.getUniqueId().toString())) {
				// Every interaction is cancelled while the player is marked, but only
				// LEFT_CLICK_BLOCK saves and ends the mode.
				e.setCancelled(true);
				if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
					String uuid = player.getUniqueId().toString();
					
					String arena = setup.get(uuid).split("_shootblock_")[0];
					int stageIndex = FNum.ri(setup.get(uuid).split("_shootblock_")[1]);
					
					Block block = e.getClickedBlock();
					Location loc = block.getLocation();

					ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena);
					// A stone block at 10 64 -5 in "world" is stored as "world 10 64 -5;STONE",
					// replacing any earlier object.
					af.getConfig().set("stage."+ stageIndex +".object", loc.getWorld().getName() +" "+ loc.getBlockX() +" "+ loc.getBlockY() +" "+ loc.getBlockZ() +";"+ block.getType().toString().toUpperCase());

					setup.remove(uuid);
					 
					Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
						StageGUI.editstage(player, arena, stageIndex);
					}, 5L);
				}
			}
		}catch (Exception err) {}
	}
	
}
