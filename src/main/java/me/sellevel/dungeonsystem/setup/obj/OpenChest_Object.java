/*
 * Edits the object of an "open-chest" stage, saved in the arena config at stage.<index>.object as
 * "<world> <x> <y> <z>;<radius>". object() draws a 27-slot menu from that saved value and the
 * player's pending edits, and click() changes those edits and redraws by calling object() again.
 * Choosing a location closes the menu and puts the player in a pick mode held in setup. In that
 * mode select() takes the next left-clicked block and chat() watches for a cancel word, and both
 * end the mode and reopen the menu 5 ticks later. Save writes the values and returns to the stage
 * editor.
 */
package me.sellevel.dungeonsystem.setup.obj;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.StageGUI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

public class OpenChest_Object implements Listener {
	
	// <Player UUID, <arena>_openchest_<stage index>>
	HashMap<String, String> setup = new HashMap<>();
	
	/**
	 * These maps are static because object() is static, and both it and the listener instance read
	 * them. Entries survive closing the GUI and are cleared by Save, a right-click remove, or
	 * opening another stage.
	 */
	static HashMap<String, String> locationValues = new HashMap<>();    // UUID, data (<world> <x> <y> <z>)
	static HashMap<String, String> radiusValues = new HashMap<>();		// UUID, radius
	static HashMap<String, String> editing = new HashMap<>();			// UUID, "<arena> <stage index>" the values above belong to
	
	/**
	 * These are shared by every player and arena. Each object() call sets them from the stage
	 * being opened, or to "NONE" when it has no saved object.
	 */
	static String defaultLocation = "NONE";
	static String defaultRadius = "NONE";

	public static void object(Player player, String arena, int stageIndex) {
		Inventory gui = Bukkit.createInventory(null, 27, "Edit object "+ arena +" "+ stageIndex);
		String uuid = player.getUniqueId().toString();
		
		// All slots 0 to 26 get a blank-named pane first. The 1.12 pane is looked up by name, as
		// that material exists only there and Material.valueOf throws for a name that is missing.
		for (int i = 0; i <= 26; i++) {
	        if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12")) {
	        	gui.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
	        }else {
	        	gui.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
	        }
		}
		
		ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena);
		
		// These are reset first, so a stage with no object, or an empty one, shows "NONE" instead
		// of another stage's values.
		defaultLocation = defaultRadius = "NONE";
		if (af.getConfig().contains("stage."+ stageIndex +".object")) {
			if (!af.getConfig().getString("stage."+ stageIndex +".object").equals("")) {
				
				defaultLocation  = af.getConfig().getString("stage."+ stageIndex +".object").split(";")[0];
				defaultRadius = af.getConfig().getString("stage."+ stageIndex +".object").split(";")[1];
				
			}
		}
		
		// Unsaved values set for another stage are dropped.
		if (!(arena +" "+ stageIndex).equals(editing.put(uuid, arena +" "+ stageIndex))) {
			locationValues.remove(uuid);
			radiusValues.remove(uuid);
		}

		gui.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Location")
				.addLore("§fCurrent: §a"+(locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)))
				.addLore("").addLore("§7§oLeft-click to set")
				.addLore("").addLore("§7§oRight-click to remove").toItemStack());
		
		gui.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Radius")
				.addLore("§fCurrent: §a"+(radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid)))
				.addLore("").addLore("§7§oLeft-click to increase")
				.addLore("").addLore("§7§oRight-click to decrease").toItemStack());
		
		gui.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
				.addLore("").addLore("§7§oClick to save this objectives").toItemStack());
		
		
		player.openInventory(gui);
	}
	
	/*
	 * GUI CLICKING
	 */
	@EventHandler
	public void click(InventoryClickEvent e) {
		// The Reach menu uses the same title, so the stage type check below decides which listener
		// acts. Cancelling first keeps every item, panes included, in place.
		if (e.getView().getTitle().contains("Edit object ")) {
			e.setCancelled(true);
			
			Player player = (Player) e.getWhoClicked();
	    	String uuid = player.getUniqueId().toString();
	    	// For "Edit object castle 3" the rest is "castle 3": the first word is the arena and
	    	// the second the stage index.
	    	String arena = e.getView().getTitle().split("Edit object ")[1].split(" ")[0];
	    	int stageIndex = FNum.ri(e.getView().getTitle().split("Edit object ")[1].split(" ")[1]);
	    	
			ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena);
	    	
			// An exception anywhere below, such as an arena with no loaded file or a stage with no
			// type, ends the handler with no message.
			try {
		    	if (af.getConfig().getString("stage."+ stageIndex +".type").equals("open-chest")) {
		    		
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Location")) {
			    		
			    		if (e.getClick() == ClickType.LEFT) {
			    			player.sendMessage("");
			    			player.sendMessage("§a"+ arena +" §f| §eEditor §f|§b Object §f|§e Open-Chest");
			    			player.sendMessage("");
			    			player.sendMessage("§aLeft-click chest to set location.");
			    			player.sendMessage("");
			    			player.sendMessage("§fType §e'cancel' §fto exit");
			    			player.sendMessage("");
				    		setup.put(uuid, arena +"_openchest_"+ stageIndex);
				    		player.closeInventory();
			    		}
			    		
			    		if (e.getClick() == ClickType.RIGHT) {
			    			// Only the pending value goes, so the lore falls back to the saved
			    			// location, and the saved object stays as it is until Save.
			    			locationValues.remove(uuid);
		    				object(player, arena, stageIndex);
			    		}
			    	}
			    	
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Radius")) {
			    		
			    		// With no pending radius, the starting point is the saved default, else 2.
			    		double radius = (radiusValues.containsKey(uuid) ? FNum.rd(radiusValues.get(uuid)) : defaultRadius.equals("NONE") ? 2 : FNum.rd(defaultRadius));
			    		
			    		// Steps are 0.5 and the start is 2 when nothing is pending or saved, so a
			    		// left-click stores "2.5". A saved "4.0" becomes "3.5" on a right-click,
			    		// and at exactly 2 a right-click only sends the message.
			    		if (e.getClick() == ClickType.LEFT) {
			    			radiusValues.put(uuid, ""+ (radius+0.5));
			    		}
			    		
			    		if (e.getClick() == ClickType.RIGHT) {
			    			if (radius == 2) {
			    				player.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() +"§cRange can't less than 2");
			    			}else {
			    				radiusValues.put(uuid, ""+ (radius-0.5));
			    			}
			    		}
			    		
			    		// Set it back
			    		object(player, arena, stageIndex);
			    	}
			    	
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
			    		
			    		// Each part falls back to its default, so a part never set writes the
			    		// saved value or "NONE", e.g. "NONE;2.5" when only the radius was chosen.
			    		af.getConfig().set("stage."+ stageIndex +".object", (locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)) +";"+ (radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid)));
			    		
			    		locationValues.remove(uuid);
			    		radiusValues.remove(uuid);
			    		
			    		StageGUI.editstage(player, arena, stageIndex);
			    	}
		    	}
			}catch (Exception err) {}
		}
	}
	
	/*
	 * Chatting
	 */
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
    	String uuid = player.getUniqueId().toString();
		// In pick mode every chat message is cancelled and blanked. Only "cancel", "exit" in any
		// case, or a single space leaves the mode; other text is dropped and the mode stays.
		if (setup.containsKey(uuid)) {
    		String msg = e.getMessage();
    		
			e.setCancelled(true);
			e.setMessage("");
			
			if (msg.equalsIgnoreCase("cancel") || msg.equalsIgnoreCase("exit") || msg.equalsIgnoreCase(" ")) {

				String arena = setup.get(uuid).split("_openchest_")[0];
				int stageIndex = FNum.ri(setup.get(uuid).split("_openchest_")[1]);
				
				setup.remove(uuid);
				
    			 
				// The chat event may run off the main thread, and the scheduler runs this reopen
				// on the main thread 5 ticks later.
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(player, arena, stageIndex);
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
				// Every interaction is cancelled in pick mode, but only LEFT_CLICK_BLOCK records a
				// location and ends the mode; other actions leave it on.
				e.setCancelled(true);
				if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
					String uuid = player.getUniqueId().toString();
					
					String arena = setup.get(uuid).split("_openchest_")[0];
					int stageIndex = FNum.ri(setup.get(uuid).split("_openchest_")[1]);
					
					Location loc = e.getClickedBlock().getLocation();
					
					// The clicked block's coordinates, e.g. "world 10 64 -5", become the pending
					// location that object() shows and Save writes.
					locationValues.put(uuid, loc.getWorld().getName() +" "+ loc.getBlockX() +" "+ loc.getBlockY() +" "+ loc.getBlockZ());
					
					setup.remove(uuid);
					 
					Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
						object(player, arena, stageIndex);
					}, 5L);
				}
			}
		}catch (Exception err) {}
	}
	

	
}
