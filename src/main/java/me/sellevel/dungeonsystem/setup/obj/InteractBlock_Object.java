/*
 * Drives an inventory menu for editing an interact-block stage objective, stored in the arena
 * config as "block;radius;location" under stage.<n>.object. object() builds and opens the menu
 * from the stored string and any per-player pending values. click() reacts to its buttons,
 * select() records a left-clicked block while a player is in selection mode, and chat() lets them
 * leave that mode. Pending values sit in static uuid-keyed maps until Save writes and clears them,
 * and editing records which arena and stage they belong to. click() learns the arena and stage
 * only from the menu title "Edit object <arena> <stage>".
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
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

public class InteractBlock_Object implements Listener {
	
	// player uuid -> "<arena>_interactblock_<stage>" while waiting for a block selection
	HashMap<String, String> setup = new HashMap<String, String>();
	
	/**
	 * Per-player values not yet saved, keyed by uuid; a missing key means the stored
	 * default is shown and saved instead.
	 */
	static HashMap<String, String> blockValues = new HashMap<String, String>();
	/**
	 * Holds the radius as a decimal string such as "2.5", written only by click().
	 */
	static HashMap<String, String> radiusValues = new HashMap<String, String>();
	/**
	 * Holds "world x y z" as written by select().
	 */
	static HashMap<String, String> locationValues = new HashMap<String, String>();
	// player uuid -> "<arena> <stage>" the pending values belong to
	static HashMap<String, String> editing = new HashMap<String, String>();
	/**
	 * Shared across all players and arenas; object() sets them on every open, from the stage's
	 * stored object or to "NONE", so they only hold the last stage read.
	 */
	static String defaultBlock="NONE", defaultRadius="NONE", defaultLocation="NONE";
	
	/**
	 * The whole menu is rebuilt on each call, so every change from click() or select() is shown by
	 * calling this again rather than by editing the open inventory.
	 */
	public static void object(Player player, String arena, int stage) {
		Inventory gui = Bukkit.createInventory(null, 27, "Edit object "+arena+" "+stage);
		String uuid = player.getUniqueId().toString();
		// All 27 slots get a blank pane first, and the buttons at 12, 14 and 22 then replace three
		// of them; on a version string starting with "1_12" the legacy pane is looked up by name
		// through Material.valueOf.
		for(int i=0;i <= 26; i++) {
			if(DungeonSystem.getInstance().getServerVersion().startsWith("1_12"))
				gui.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
			else gui.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
		}
		
		// The arena must be present in getArenasData(), because arf is dereferenced right away.
		ArenaFile arf = DungeonSystem.getInstance().getArenasData().get(arena);
		defaultBlock = defaultRadius = defaultLocation = "NONE";
		// A non-empty stored string must split into at least three parts on ';', e.g.
		// "STONE;2.5;world 10 64 -3" gives block STONE, radius 2.5 and location "world 10 64 -3".
		if(arf.getConfig().contains("stage."+stage+".object") && !arf.getConfig().getString("stage."+stage+".object").equals("")) {
			String data = arf.getConfig().getString("stage."+stage+".object");
			defaultBlock = data.split(";")[0];
			defaultRadius = data.split(";")[1];
			defaultLocation = data.split(";")[2];
		}
		// pending values of another stage are dropped
		if(!(arena+" "+stage).equals(editing.put(uuid, arena+" "+stage))) {
			// editing.put returns the previous entry, so reopening the same arena and stage after
			// a click or selection keeps pending values, while a first open or a different stage
			// clears all three.
			blockValues.remove(uuid); radiusValues.remove(uuid); locationValues.remove(uuid);
		}
		
		// One button covers both block and location: left-click starts selection mode, right-click
		// drops both pending values so the stored ones show again.
		gui.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Block")
				.addLore("§fBlock Type: §a"+(blockValues.get(uuid) == null?defaultBlock:blockValues.get(uuid)))
				.addLore("§fLocation: §a"+(locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)))
				.addLore("")
				.addLore("§7§oLeft-click to set")
				.addLore("")
				.addLore("§7§oRight-click to remove").toItemStack());
		
		gui.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Radius")
				.addLore("§fCurrent: §a"+(radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid)))
				.addLore("")
				.addLore("§7§oLeft-click to increase")
				.addLore("")
				.addLore("§7§oRight-click to decrease").toItemStack());
		
		gui.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
				.addLore("")
				.addLore("§7§oClick to save this objectives").toItemStack());
		
		player.openInventory(gui);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		// KillMob_Object's menu uses the same title, so both listeners get this click; the
		// stage-type check below decides which one acts. Cancelling stops items from being taken
		// out.
		if(!e.getView().getTitle().contains("Edit object ")) return;
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		String uuid = p.getUniqueId().toString();
		// A title like "Edit object arena1 3" gives arena "arena1" and stage 3; the split on
		// spaces assumes the arena name has none.
		String arena = e.getView().getTitle().split("Edit object ")[1];
		int stage = FNum.ri(arena.split(" ")[1]);
		arena = arena.split(" ")[0];
		
		ArenaFile arf = DungeonSystem.getInstance().getArenasData().get(arena);
		// Any exception in this block, e.g. a click on an empty slot with no item meta or a stage
		// without a type, is swallowed and the click does nothing more.
		try {
			if(!arf.getConfig().getString("stage."+stage+".type").equals("interact-block")) {
				return;
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Block")) {
				if(e.getClick() == ClickType.LEFT) {
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Object §f|§e Interact-Block");
					p.sendMessage("");
					p.sendMessage("§aLeft-click block to set block type and location.");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					// The marker puts the player in selection mode: select() takes the next
					// left-clicked block, and chat() handles cancel.
					setup.put(uuid, arena+"_interactblock_"+stage);
					p.closeInventory();
				}
				if(e.getClick() == ClickType.RIGHT) {
					blockValues.remove(uuid);
					locationValues.remove(uuid);
					object(p, arena, stage);
				}
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Radius")) {
				// Radius starts at the stored one, else 2.0, and moves in 0.5 steps, e.g. 2.0 -> 2.5
				// -> 3.0; a right-click at exactly 2.0 is refused.
				double radius = 2.0;
				if(radiusValues.containsKey(uuid)) radius = FNum.rd(radiusValues.get(uuid));
				else if(!defaultRadius.equals("NONE")) radius = FNum.rd(defaultRadius);
				if(e.getClick() == ClickType.LEFT) radiusValues.put(uuid, radius+0.5+"");
				if(e.getClick() == ClickType.RIGHT) {
					// The check is exact equality, which works for values reached in 0.5 steps
					// from 2.0 because these are exact binary doubles.
					if(radius == 2.0) {
						p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cRadius can't less than 2");
					}else radiusValues.put(uuid, radius-0.5+"");
				}
				// Reopening shows the new radius, and because editing still matches, the pending
				// values survive.
				object(p, arena, stage);
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
				// Unchanged fields fall back to the defaults, which hold what the last object() call read.
				arf.getConfig().set("stage."+stage+".object", (blockValues.get(uuid) == null?defaultBlock:blockValues.get(uuid))+";"+(radiusValues.get(uuid) == null?defaultRadius:radiusValues.get(uuid))+";"+(locationValues.get(uuid) == null?defaultLocation:locationValues.get(uuid)));
				// Pending values are cleared after the write; the value is only set on the config
				// object here, and no save call is made in this method.
				blockValues.remove(uuid); radiusValues.remove(uuid); locationValues.remove(uuid);
				StageGUI.editstage(p, arena, stage);
			}
		}catch(Exception ex) {
		}
	}
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		// Only players in selection mode are handled, and their chat is cancelled and blanked so
		// it is not broadcast.
		if(setup.containsKey(uuid)){
			String msg = e.getMessage();
			e.setCancelled(true);
			e.setMessage("");
			
			// Any other message is swallowed while selection mode stays on; only "cancel", "exit"
			// or a single space leave it.
			if(msg.equalsIgnoreCase("cancel") || msg.equalsIgnoreCase("exit") || msg.equalsIgnoreCase(" ")) {
				String arena = setup.get(uuid).split("_interactblock_")[0];
				int stage = FNum.ri(setup.get(uuid).split("_interactblock_")[1]);
				setup.remove(uuid);
				// The menu reopens 5 ticks later through the scheduler, which runs the task on the
				// main server thread rather than the async chat thread.
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(p, arena, stage);
				}, 5);
				return;
			}
		}
	}
	
	@EventHandler
	public void select(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		try {
			if(setup.containsKey(p.getUniqueId().toString())){
				// Every interaction is cancelled while in selection mode, so the chosen block is
				// neither broken nor used; only a left-click on a block is recorded.
				e.setCancelled(true);
				if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
					String uuid = p.getUniqueId().toString();
					String arena = setup.get(uuid).split("_interactblock_")[0];
					int stage = FNum.ri(setup.get(uuid).split("_interactblock_")[1]);
					Block b = e.getClickedBlock();
					Location loc = b.getLocation();
					// blockValues gets the block type and locationValues the "world x y z" location, as the menu
					// shows them and Save writes "block;radius;location".
					blockValues.put(uuid, b.getType().toString());
					// Block coordinates are integers, e.g. world "world" at 10.7, 64, -2.3 is
					// stored as "world 10 64 -3".
					locationValues.put(uuid, loc.getWorld().getName()+" "+loc.getBlockX()+" "+loc.getBlockY()+" "+loc.getBlockZ());
					setup.remove(uuid);
					Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
						object(p, arena, stage);
					}, 5);
					return;
				}
			}
		}catch(Exception ex) {}
	}

}
