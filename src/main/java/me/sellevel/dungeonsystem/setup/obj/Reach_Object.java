/*
 * Edits the object of a "reach-location" stage, saved at stage.<index>.object as
 * "<location>;<radius>;<display name>". object() draws the menu from the saved value and the
 * player's pending edits, and click() changes those edits and calls object() again to redraw. The
 * location is taken from where the player stands. The display name is typed in chat: the menu
 * closes, setup marks the player, and chat() stores the next message, or ends on a cancel word,
 * then reopens the menu 5 ticks later. Save writes all three parts and returns to the stage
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
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

public class Reach_Object implements Listener {
	
	// <Player UUID, <arena>_reach_<stage index>>
	HashMap<String, String> setup = new HashMap<>();
	
	static HashMap<String, String> locationValues = new HashMap<>();    // UUID, data (<world> <x> <y> <z>)
	static HashMap<String, String> radiusValues = new HashMap<>();		// UUID, radius
	/**
	 * Maps the UUID to the pending display name, which is the raw chat message as typed.
	 */
	static HashMap<String, String> displayNameValues = new HashMap<>();
	static HashMap<String, String> editing = new HashMap<>();			// UUID, "<arena> <stage index>" the values above belong to
	
	static String defaultLocation = "NONE";
	static String defaultRadius = "NONE";
	/**
	 * This default is shared and set the same way as the location and radius defaults: from the
	 * opened stage, or "NONE" when it has no saved object.
	 */
	static String defaultDisplayName = "NONE";

	public static void object(Player player, String arena, int stageIndex) {
		Inventory gui = Bukkit.createInventory(null, 27, "Edit object "+ arena +" "+ stageIndex);
		String uuid = player.getUniqueId().toString();
		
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
		defaultLocation = defaultRadius = defaultDisplayName = "NONE";
		if (af.getConfig().contains("stage."+ stageIndex +".object")) {
			if (!af.getConfig().getString("stage."+ stageIndex +".object").equals("")) {
				
				// The stored value must have three ';'-separated parts. An older two-part value
				// makes [2] throw, and the GUI is not opened. The display name keeps any ';'.
				defaultLocation  = af.getConfig().getString("stage."+ stageIndex +".object").split(";")[0];
				defaultRadius = af.getConfig().getString("stage."+ stageIndex +".object").split(";")[1];
				defaultDisplayName  = af.getConfig().getString("stage."+ stageIndex +".object").split(";", 3)[2];
				
			}
		}
		
		// Unsaved values set for another stage are dropped.
		if (!(arena +" "+ stageIndex).equals(editing.put(uuid, arena +" "+ stageIndex))) {
			locationValues.remove(uuid);
			radiusValues.remove(uuid);
			displayNameValues.remove(uuid);
		}

		// click() finds these buttons by their display names, so the names here must match its
		// checks.
		gui.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Location")
				.addLore("§fCurrent: §a"+(locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)))
				.addLore("").addLore("§7§oLeft-click to set")
				.addLore("").addLore("§7§oRight-click to remove").toItemStack());
		
		gui.setItem(13, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Radius")
				.addLore("§fCurrent: §a"+(radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid)))
				.addLore("").addLore("§7§oLeft-click to increase")
				.addLore("").addLore("§7§oRight-click to decrease").toItemStack());
		
		gui.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Displayname")
				.addLore("§fCurrent: §a"+(displayNameValues.get(uuid) == null?defaultDisplayName:displayNameValues.get(uuid)))
				.addLore("").addLore("§7§oClick to set")
				.toItemStack());
		
		gui.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
				.addLore("").addLore("§7§oClick to save this objectives").toItemStack());
		
		
		player.openInventory(gui);
	}
	
	/*
	 * GUI CLICKING
	 */
	@EventHandler
	public void click(InventoryClickEvent e) {
		// The Open-Chest menu uses the same title, so the stage type check below decides which
		// listener acts. Cancelling first keeps every item in place.
		if (e.getView().getTitle().contains("Edit object ")) {
			e.setCancelled(true);
			
			Player player = (Player) e.getWhoClicked();
	    	String uuid = player.getUniqueId().toString();
	    	String arena = e.getView().getTitle().split("Edit object ")[1].split(" ")[0];
	    	// For "Edit object castle 3" the rest is "castle 3": the first word is the arena and
	    	// the second the stage index.
	    	int stageIndex = FNum.ri(e.getView().getTitle().split("Edit object ")[1].split(" ")[1]);
	    	
			ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena);
	    	
			// An exception anywhere below, such as an arena with no loaded file or a stage with no
			// type, ends the handler with no message.
			try {
		    	if (af.getConfig().getString("stage."+ stageIndex +".type").equals("reach-location")) {
		    		
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Location")) {
			    		
			    		if (e.getClick() == ClickType.LEFT) {
			    			// There is no pick step here: the player's own block position, e.g.
			    			// "world 12 70 -3", becomes the pending location and the menu is
			    			// redrawn at once.
			    			locationValues.put(uuid, player.getLocation().getWorld().getName() +" "+ player.getLocation().getBlockX() +" "+ player.getLocation().getBlockY() +" "+ player.getLocation().getBlockZ());
			    			object(player, arena, stageIndex);
			    		}
			    		
			    		if (e.getClick() == ClickType.RIGHT) {
			    			locationValues.remove(uuid);
		    				object(player, arena, stageIndex);
			    		}
			    	}
			    	
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Radius")) {
			    		
			    		// Steps are 0.5 and the start is 2 when nothing is pending or saved, so a
			    		// left-click stores "2.5". A saved "4.0" becomes "3.5" on a right-click,
			    		// and at exactly 2 a right-click only sends the message.
			    		double radius = (radiusValues.containsKey(uuid) ? FNum.rd(radiusValues.get(uuid)) : defaultRadius.equals("NONE") ? 2 : FNum.rd(defaultRadius));
			    		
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
			    	
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Displayname")) {
			    		// The entry tells chat() which stage the typed name belongs to, so it can
			    		// reopen that stage's menu.
			    		setup.put(uuid, arena +"_reach_"+ stageIndex);
	    				player.sendMessage("");
		    			player.sendMessage("§a"+ arena +" §f| §eEditor §f|§b Object §f|§e Displayname");
		    			player.sendMessage("");
	    				player.sendMessage("§aType displayname in your chat:");
		    			player.sendMessage("");
		    			player.sendMessage("§fType §e'cancel' §fto exit");
	    				player.sendMessage("");
	    				player.closeInventory();
			    	}
			    	
			    	if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
			    		
			    		// Parts never set write their default, so the parts join as e.g. "world 12
			    		// 70 -3;2.5;Gate", with "NONE" in any part that has no value.
			    		af.getConfig().set("stage."+ stageIndex +".object", (locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)) +";"+ (radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid)) +";"+ (displayNameValues.get(uuid) == null?defaultDisplayName:displayNameValues.get(uuid)));
			    		
			    		locationValues.remove(uuid);
			    		radiusValues.remove(uuid);
			    		displayNameValues.remove(uuid);
			    		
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
		if (setup.containsKey(uuid)) {
    		String msg = e.getMessage();
    		
			// While the player is marked, every chat message is cancelled and blanked. "cancel",
			// "exit" in any case, or a single space ends the mode without setting a name.
			e.setCancelled(true);
			e.setMessage("");
			
			if (msg.equalsIgnoreCase("cancel") || msg.equalsIgnoreCase("exit") || msg.equalsIgnoreCase(" ")) {

				String arena = setup.get(uuid).split("_reach_")[0];
				int stageIndex = FNum.ri(setup.get(uuid).split("_reach_")[1]);
				
				setup.remove(uuid);
				
    			 
				// The chat event may run off the main thread, and the scheduler runs this reopen
				// on the main thread 5 ticks later.
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(player, arena, stageIndex);
				}, 5L);
				return;
			}
			
			// Any other message becomes the name. The only entries put in setup contain "_reach_",
			// so this test holds for every marked player.
			if (setup.get(uuid).contains("_reach_")) {
				String arena = setup.get(uuid).split("_reach_")[0];
				int stageIndex = FNum.ri(setup.get(uuid).split("_reach_")[1]);
				displayNameValues.put(uuid, msg);
				setup.remove(uuid);
				
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(player, arena, stageIndex);
				}, 5L);
			}
		}
	}
	

	
}
