/*
 * Drives an inventory menu for editing a kill-mob stage objective, stored as "type;mob;amount"
 * under stage.<n>.object in the arena config. object() builds and opens the menu from the stored
 * string and per-player pending values. click() cycles the type, starts chat input for the mob or
 * the amount, or saves. chat() takes that input and reopens the menu. Pending values stay in
 * static uuid-keyed maps until Save writes and clears them, and editing records their arena and
 * stage. The menu title is shared with InteractBlock_Object, so click() acts only when the stage
 * type is "kill-mob".
 */
package me.sellevel.dungeonsystem.setup.obj;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.StageGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

public class KillMob_Object implements Listener {
	
	// player uuid -> "<arena>_killmobname_<stage>" or "<arena>_killmobamount_<stage>" while waiting for chat input
	HashMap<String, String> setup = new HashMap<String, String>();
	
	/**
	 * Per-player values not yet saved, keyed by uuid; a missing key means the stored
	 * default is used.
	 */
	static HashMap<String, String> typeValues = new HashMap<String, String>();
	/**
	 * Holds the mob text exactly as it was typed in chat.
	 */
	static HashMap<String, String> mobValues = new HashMap<String, String>();
	/**
	 * Holds a whole number as a string, written only after parsing succeeds.
	 */
	static HashMap<String, String> amountValues = new HashMap<String, String>();
	// player uuid -> "<arena> <stage>" the pending values belong to
	static HashMap<String, String> editing = new HashMap<String, String>();
	/**
	 * Shared across all players and arenas; object() sets them from the stage it opens, or to
	 * "NONE" when it has no stored object.
	 */
	static String defaultType="NONE", defaultMob="NONE", defaultAmount="NONE";
	
	/**
	 * This is the order the Set Type button cycles through; a type not in the list, "NONE"
	 * included, has index -1, so the next click picks "dungeon".
	 */
	List<String> killmob_types = Arrays.asList("dungeon", "boss", "mythicmobs", "bosstm", "mobtype", "displayname");
	
	/**
	 * The menu is rebuilt on every call, so each change is shown by reopening it.
	 */
	public static void object(Player player, String arena, int stage) {
		Inventory gui = Bukkit.createInventory(null, 27, "Edit object "+arena+" "+stage);
		String uuid = player.getUniqueId().toString();
		for(int i=0;i <= 26; i++) {
			if(DungeonSystem.getInstance().getServerVersion().startsWith("1_12"))
				gui.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
			else gui.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
		}
		
		ArenaFile arf = DungeonSystem.getInstance().getArenasData().get(arena);
		defaultType = defaultMob = defaultAmount = "NONE";
		// A stored string such as "mobtype;ZOMBIE;10" splits into type "mobtype", mob "ZOMBIE" and
		// amount "10", and it must have at least three parts.
		if(arf.getConfig().contains("stage."+stage+".object") && !arf.getConfig().getString("stage."+stage+".object").equals("")) {
			String data = arf.getConfig().getString("stage."+stage+".object");
			defaultType = data.split(";")[0];
			defaultMob = data.split(";")[1];
			defaultAmount = data.split(";")[2];
		}
		// pending values of another stage are dropped
		if(!(arena+" "+stage).equals(editing.put(uuid, arena+" "+stage))) {
			// Reopening the same arena and stage keeps pending values; a first open or a different
			// stage clears them, because editing.put returns the previous entry.
			typeValues.remove(uuid); mobValues.remove(uuid); amountValues.remove(uuid);
		}
		
		// The six lore lines match the entries of killmob_types in order.
		gui.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Type")
				.addLore("§fCurrent: §a"+(typeValues.get(uuid) == null?defaultType:typeValues.get(uuid)))
				.addLore("§7- Dungeon: use dungeon custom mobs id")
				.addLore("§7- Boss: use dungeon custom bosses id")
				.addLore("§7- MythicMobs: use mythicmobs mob id")
				.addLore("§7- Boss™: use Boss™ mob id")
				.addLore("§7- Mob Type: use mob type vanilla")
				.addLore("§7- Displayname: use mob custom name")
				.addLore("")
				.addLore("§7§oClick to change").toItemStack());
		
		gui.setItem(13, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Mob")
				.addLore("§fCurrent: §a"+(mobValues.get(uuid) == null?defaultMob:mobValues.get(uuid)))
				.addLore("")
				.addLore("§7§oClick to set").toItemStack());
		
		gui.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Amount")
				.addLore("§fCurrent: §a"+(amountValues.get(uuid) == null?defaultAmount:amountValues.get(uuid)))
				.addLore("§7Amount of mobs need to kill")
				.addLore("")
				.addLore("§7§oClick to set").toItemStack());
		
		gui.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
				.addLore("")
				.addLore("§7§oClick to save this objectives").toItemStack());
		
		player.openInventory(gui);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		// Cancelling keeps items in place; the title gives arena and stage, e.g. "Edit object
		// arena1 3" gives "arena1" and 3.
		if(!e.getView().getTitle().contains("Edit object ")) return;
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		String uuid = p.getUniqueId().toString();
		String arena = e.getView().getTitle().split("Edit object ")[1];
		int stage = FNum.ri(arena.split(" ")[1]);
		arena = arena.split(" ")[0];
		
		ArenaFile arf = DungeonSystem.getInstance().getArenasData().get(arena);
		// Exceptions, e.g. from a click on an empty slot, are swallowed and end the handling.
		try {
			if(!arf.getConfig().getString("stage."+stage+".type").equals("kill-mob")) {
				return;
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Type")) {
				// cycle from the pending or stored type to the next one, wrapping around to the first
				int next = killmob_types.indexOf(typeValues.get(uuid) == null?defaultType:typeValues.get(uuid)) + 1;
				if(killmob_types.size() == next) typeValues.put(uuid, killmob_types.get(0));
				else typeValues.put(uuid, killmob_types.get(next));
				object(p, arena, stage);
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Mob")) {
				p.sendMessage("");
				p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Object §f|§e Kill-Mob");
				p.sendMessage("");
				p.sendMessage("§aType mob in your chat:");
				p.sendMessage("");
				p.sendMessage("§fType §e'cancel' §fto exit");
				p.sendMessage("");
				// The middle part of the marker tells chat() which field the next message fills.
				setup.put(uuid, arena+"_killmobname_"+stage);
				p.closeInventory();
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Amount")) {
				p.sendMessage("");
				p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Object §f|§e Kill-Mob");
				p.sendMessage("");
				p.sendMessage("§aType amount in your chat:");
				p.sendMessage("");
				p.sendMessage("§fType §e'cancel' §fto exit");
				p.sendMessage("");
				setup.put(uuid, arena+"_killmobamount_"+stage);
				p.closeInventory();
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
				// Unchanged fields fall back to the defaults that the last object() call read.
				arf.getConfig().set("stage."+stage+".object", (typeValues.get(uuid) == null?defaultType:typeValues.get(uuid))+";"+(mobValues.get(uuid) == null?defaultMob:mobValues.get(uuid))+";"+(amountValues.get(uuid) == null?defaultAmount:amountValues.get(uuid)));
				typeValues.remove(uuid); mobValues.remove(uuid); amountValues.remove(uuid);
				StageGUI.editstage(p, arena, stage);
			}
		}catch(Exception ex) {
		}
	}
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		// Only players waiting for input are handled, and their message is cancelled and blanked
		// so others don't see it.
		if(setup.containsKey(uuid)){
			String msg = e.getMessage();
			e.setCancelled(true);
			e.setMessage("");
			
			if(msg.equalsIgnoreCase("cancel") || msg.equalsIgnoreCase("exit") || msg.equalsIgnoreCase(" ")) {
				// The regex removes the last two underscore parts, so "my_arena_killmobname_3"
				// gives "my_arena", and the stage is whatever follows the last underscore.
				String arena = setup.get(uuid).replaceAll("_[^_]+_[^_]+$", "");
				int stage = FNum.ri(setup.get(uuid).replaceAll(".*_", ""));
				setup.remove(uuid);
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(p, arena, stage);
				}, 5);
				return;
			}
			
			// The mob text is stored as typed, colour codes included.
			if(setup.get(uuid).contains("_killmobname_")) {
				String arena = setup.get(uuid).split("_killmobname_")[0];
				int stage = FNum.ri(setup.get(uuid).split("_killmobname_")[1]);
				mobValues.put(uuid, msg);
				setup.remove(uuid);
				Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
					object(p, arena, stage);
				}, 5);
			} else if(setup.get(uuid).contains("_killmobamount_")) {
				String arena = setup.get(uuid).split("_killmobamount_")[0];
				int stage = FNum.ri(setup.get(uuid).split("_killmobamount_")[1]);
				try {
					// Colour codes are stripped before parsing. If parsing throws, setup is not
					// cleared, so the player stays in input mode and the next message is tried
					// again.
					int amount = FNum.ri(ChatColor.stripColor(msg));
					amountValues.put(uuid, amount+"");
					setup.remove(uuid);
					Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
						object(p, arena, stage);
					}, 5);
				}catch(Exception ex) {
					p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§c"+msg+" is not a number!");
				}
			}
		}
	}

}
