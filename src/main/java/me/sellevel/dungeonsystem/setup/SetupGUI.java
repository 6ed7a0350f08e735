/*
 * Builds a 54-slot chest editor for one arena's settings and turns clicks in it back into changes
 * to that arena's configuration. setup reads the arena name the player is editing from the
 * plugin's edit map, renders every setting as a named item whose lore shows the current value, and
 * opens the inventory. The click handler matches the clicked item by display name against the same
 * GUI message keys, then either changes the config in place and calls setup again to redraw,
 * records a pending chat entry in ChatListener.setup and closes the view, or opens a sub-editor.
 * The file on disk is only written, and the live Arena rebuilt or dropped, when the save item is
 * clicked.
 */
package me.sellevel.dungeonsystem.setup;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.listeners.ChatListener;
import me.sellevel.dungeonsystem.files.ArenaFile;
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
 * Registered as a Bukkit listener so click can watch every inventory click; setup is static so
 * commands and other editors can reopen this view for a player directly.
 */
public class SetupGUI implements Listener {
	
	/**
	 * Resolved once when the class is first loaded, so DungeonSystem.getInstance() must already
	 * return the running plugin by then; both setup and click go through it for the edit map,
	 * arena files and GUI messages.
	 */
	private static DungeonSystem plugin = DungeonSystem.getInstance();
	
	/**
	 * Precondition: plugin.getEdit() must already map this player to an arena name that has an
	 * entry in getArenasData(); the title built from that name is what click later parses to find
	 * the arena again.
	 */
	public static void setup(Player p) {
		// The arena comes from the shared edit map rather than a parameter, so whoever opens the
		// editor must put the player in that map first, and every redraw after a click edits the
		// same arena.
		String arena = plugin.getEdit().get(p);
		
		// The title is load-bearing: click only reacts when the open view's title contains
		// "Editing " plus the player's mapped arena, and takes the arena name from the text after
		// that prefix, so changing this string breaks click handling.
		Inventory inv = Bukkit.createInventory(null, 54, "Editing "+arena);
		ArenaFile file = plugin.getArenasData().get(arena);
		FileConfiguration c = file.getConfig();
		
		// Filler panes are only laid down off 1_12, because that material constant exists only in
		// the newer API; on 1_12 the unused slots stay empty. Every slot placed later overwrites
		// its pane.
		if (!plugin.getServerVersion().equals("1_12")) {
			for(int i = 0; i <= 53; i++){
				inv.setItem(i, new FItem(Material.LIGHT_GRAY_STAINED_GLASS_PANE).setName("§b").toItemStack());
			}
		}
		
		/* LORE */
		
		List<String> requirement = c.getStringList("requirement");
		// The configured help lines are appended to the requirement list itself, so the lore shows
		// the stored requirements first and the help text after; unlike rewards and commands these
		// entries get no "- " prefix.
		for (String msg : plugin.getGUIMessage().getStringList("editgui.requirement_lore")) {
			requirement.add(msg);
		}
		
		List<String> desc = c.getStringList("desc");
		for (String msg : plugin.getGUIMessage().getStringList("editgui.desc_lore")) {
			desc.add(msg);
		}
		
		// Rewards and the three command lists are copied into new lists with a white "- " bullet
		// before each stored entry, then the help lore is appended; e.g. reward ["give 5"] becomes
		// ["§f- give 5", help lines...].
		List<String> reward = c.getStringList("reward");
		List<String> newReward = new LinkedList<String>();
		for (String s : reward) {
			newReward.add("§f- "+s);
		}
		for (String msg : plugin.getGUIMessage().getStringList("editgui.reward_lore")) {
			newReward.add(msg);
		}
		
		// The command keys are optional, so a missing key yields an empty list and the lore shows
		// only the help lines.
		List<String> finish_command = c.contains("finish-command") ? c.getStringList("finish-command") : new LinkedList<>();
		List<String> l_finish_command = new LinkedList<String>();
		for (String s : finish_command) {
			l_finish_command.add("§f- "+s);
		}
		for (String msg : plugin.getGUIMessage().getStringList("editgui.finish_cmd_lore")) {
			l_finish_command.add(msg);
		}
		
		List<String> start_command = c.contains("start-command") ? c.getStringList("start-command") : new LinkedList<>();
		List<String> l_start_command = new LinkedList<String>();
		for (String s : start_command) {
			l_start_command.add("§f- "+s);
		}
		for (String msg : plugin.getGUIMessage().getStringList("editgui.start_cmd_lore")) {
			l_start_command.add(msg);
		}
		
		List<String> quit_command = c.contains("quit-command") ? c.getStringList("quit-command") : new LinkedList<>();
		List<String> l_quit_command = new LinkedList<String>();
		for (String s : quit_command) {
			l_quit_command.add("§f- "+s);
		}
		for (String msg : plugin.getGUIMessage().getStringList("editgui.quit_cmd_lore")) {
			l_quit_command.add(msg);
		}
		
		/* ITEMS */
		
		Material bar;
		// 1_12 material names are looked up by string with Material.valueOf, since those constants
		// are absent from the newer API this code compiles against; the same pattern is used for
		// the crafting table, grass and spawner below.
		if (plugin.getServerVersion().equals("1_12")) {
			bar = Material.valueOf("SIGN");
		} else {
			bar = Material.OAK_SIGN;
		}
		
		/*
		 * 	SlotNumber
		 *	Ordering for items:
		 *	# | # | # | # | # | # | # | # | # |
		 *	9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 |
		 *	18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 |
		 *	27 | 28 | 29 | 30 | 31 | 32 | 33 | 34 | 35 |
		 *	36 | 37 | 38 | 39 | 40 | 41 | 42 | 43 | 44 |
		 *	45 | 46 | 47 | 48 | 49 | 50 | 51 | 52 | 53 |
		 */
		
		inv.setItem(0, new FItem(bar).setName(plugin.getGUIMessage().getString("editgui.displayname")).setLore(plugin.getGUIMessage().getStringList("editgui.displayname_lore", c.getString("name", ""))).toItemStack());
		// Each setting item pairs a GUI message name with a lore template filled with the current
		// value; the name must equal the string click compares against, since clicks are matched
		// by display name alone. A missing ticket shows "NONE".
		inv.setItem(1, new FItem(Material.PAPER).setName(plugin.getGUIMessage().getString("editgui.ticket")).setLore(plugin.getGUIMessage().getStringList("editgui.ticket_lore", c.getString("ticket", "NONE"))).toItemStack());
		// Min and max player counts are shown from getInt, so a missing key displays 0; click
		// changes these by one per left or right click.
		inv.setItem(2, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName(plugin.getGUIMessage().getString("editgui.minplayer")).setLore(plugin.getGUIMessage().getStringList("editgui.minplayer_lore", c.getInt("minplayers")+"")).toItemStack());
		inv.setItem(3, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName(plugin.getGUIMessage().getString("editgui.maxplayer")).setLore(plugin.getGUIMessage().getStringList("editgui.maxplayer_lore", c.getInt("maxplayers")+"")).toItemStack());
		inv.setItem(4, new FItem(Material.LADDER).setName(plugin.getGUIMessage().getString("editgui.requirement")).setLore(requirement).toItemStack());
		inv.setItem(5, new FItem(Material.BOOK).setName(plugin.getGUIMessage().getString("editgui.desc")).setLore(desc).toItemStack());
		inv.setItem(6, new FItem(Material.ANVIL).setName(plugin.getGUIMessage().getString("editgui.reward")).setLore(newReward).toItemStack());
		// Booleans are rendered as a coloured "§aTrue" or "§cFalse" string; a missing reward-msg
		// key reads as false.
		inv.setItem(7, new FItem(Material.PAPER).setName(plugin.getGUIMessage().getString("editgui.reward_msg")).setLore(plugin.getGUIMessage().getStringList("editgui.reward_msg_lore", c.getBoolean("reward-msg") ? "§aTrue" : "§cFalse")).toItemStack());
		inv.setItem(8, new FItem(Material.BONE).setName(plugin.getGUIMessage().getString("editgui.finish_cmd")).setLore(l_finish_command).toItemStack());
		
		inv.setItem(16, new FItem(Material.BONE).setName(plugin.getGUIMessage().getString("editgui.start_cmd")).setLore(l_start_command).toItemStack());
		inv.setItem(17, new FItem(Material.BONE).setName(plugin.getGUIMessage().getString("editgui.quit_cmd")).setLore(l_quit_command).toItemStack());
		
		inv.setItem(18, new FItem(FSkull.byValue(SkullLib.CLOCK.get())).setName(plugin.getGUIMessage().getString("editgui.cooldown")).setLore(plugin.getGUIMessage().getStringList("editgui.cooldown_lore", c.getInt("cooldown")+"")).toItemStack());
		inv.setItem(19, new FItem(FSkull.byValue(SkullLib.CLOCK.get())).setName(plugin.getGUIMessage().getString("editgui.ending")).setLore(plugin.getGUIMessage().getStringList("editgui.ending_lore", c.getInt("ending")+"")).toItemStack());
		inv.setItem(20, new FItem(FSkull.byValue(SkullLib.CLOCK.get())).setName(plugin.getGUIMessage().getString("editgui.expire")).setLore(plugin.getGUIMessage().getStringList("editgui.expire_lore", c.getInt("expire")+"")).toItemStack());
		inv.setItem(21, new FItem(FSkull.byValue(SkullLib.CLOCK.get())).setName(plugin.getGUIMessage().getString("editgui.delay")).setLore(plugin.getGUIMessage().getStringList("editgui.delay_lore", c.getInt("delay")+"")).toItemStack());
		inv.setItem(22, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName(plugin.getGUIMessage().getString("editgui.live")).setLore(plugin.getGUIMessage().getStringList("editgui.live_lore", c.getInt("lives")+"")).toItemStack());
		// timeRespawn defaults to 60 here and in click, so an arena without the key shows 60 and
		// its first left click stores 65.
		inv.setItem(23, new FItem(FSkull.byValue(SkullLib.CLOCK.get())).setName(plugin.getGUIMessage().getString("editgui.time_respawn")).setLore(plugin.getGUIMessage().getStringList("editgui.time_respawn_lore", c.getInt("timeRespawn", 60)+"")).toItemStack());
		
		// The stage count is the number of direct child keys under stage; this assumes the arena
		// config has a stage section, and the save branch in click reads the same section.
		inv.setItem(26, new FItem(FSkull.byValue(SkullLib.STAGE.get())).setName(plugin.getGUIMessage().getString("editgui.stage")).setLore(plugin.getGUIMessage().getStringList("editgui.stage_lore", c.getConfigurationSection("stage").getKeys(false).size()+"")).toItemStack());
		
		// The salvage item is stored as a serialized ItemStack; its lore shows the item's custom
		// display name if it has one, otherwise its material name, e.g. a plain diamond shows
		// "DIAMOND". An absent or empty-string value shows "NONE".
		String item_salvage = "NONE";
		if (c.contains("itemSalvage")&&!c.getString("itemSalvage").equals("")) {
			ItemStack itemStack = c.getItemStack("itemSalvage");
			if (itemStack.hasItemMeta()&&itemStack.getItemMeta().hasDisplayName()) {
				item_salvage = itemStack.getItemMeta().getDisplayName();
			} else {
				item_salvage = itemStack.getType().toString();
			}
		}
		inv.setItem(24, new FItem(FSkull.byValue(SkullLib.PAPER.get())).setName(plugin.getGUIMessage().getString("editgui.item_salvage")).setLore(plugin.getGUIMessage().getStringList("editgui.item_salvage_lore", item_salvage)).toItemStack());
		
		inv.setItem(27, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.corpse")).setLore(plugin.getGUIMessage().getStringList("editgui.corpse_lore", c.getBoolean("corpse", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(28, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.keepinventory")).setLore(plugin.getGUIMessage().getStringList("editgui.keepinventory_lore", c.getBoolean("keepInventory", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(29, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.scoreboard")).setLore(plugin.getGUIMessage().getStringList("editgui.scoreboard_lore", c.getBoolean("scoreboard", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(30, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.lootchest_disappear")).setLore(plugin.getGUIMessage().getStringList("editgui.lootchest_disappear_lore", c.getBoolean("lootchest_disappear", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(31, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.joinlocation")).setLore(plugin.getGUIMessage().getStringList("editgui.joinlocation_lore", c.getBoolean("join_location", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(32, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.withoutinventory")).setLore(plugin.getGUIMessage().getStringList("editgui.withoutinventory_lore", c.getBoolean("without_inventory", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(33, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.keepitem")).setLore(plugin.getGUIMessage().getStringList("editgui.keepitem_lore", c.getBoolean("keepitem", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		inv.setItem(34, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.breakblock")).setLore(plugin.getGUIMessage().getStringList("editgui.breakblock_lore", c.getBoolean("breakable_block", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		// respawnloc is a boolean shown as a choice: true reads "Previous Stage" and false or
		// missing reads "Current Stage".
		inv.setItem(35, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.respawnloc")).setLore(plugin.getGUIMessage().getStringList("editgui.respawnloc_lore", c.getBoolean("respawnloc", false) ? "§aPrevious Stage" : "§aCurrent Stage")).toItemStack());
		
		inv.setItem(36, new FItem(Material.GOLD_NUGGET).setName(plugin.getGUIMessage().getString("editgui.scoremessage")).setLore(plugin.getGUIMessage().getStringList("editgui.scoremessage_lore", c.getBoolean("scoremessage", false) ? "§aTrue" : "§cFalse")).toItemStack());
		
		Material crafting;
		if (plugin.getServerVersion().equals("1_12")) {
			crafting = Material.valueOf("WORKBENCH");
		} else {
			crafting = Material.CRAFTING_TABLE;
		}
		
		// Slot 51 shows the enable flag; toggling it here does not by itself register the arena,
		// since that only happens when save is clicked.
		inv.setItem(51, new FItem(crafting).setName(plugin.getGUIMessage().getString("editgui.status")).setLore(plugin.getGUIMessage().getStringList("editgui.status_lore", c.getBoolean("enable") ? "§aTrue" : "§cFalse")).toItemStack());
		
		Material grass;
		if (plugin.getServerVersion().equals("1_12")) {
			grass = Material.valueOf("GRASS");
		} else {
			grass = Material.GRASS_BLOCK;
		}
		
		// Locations are shown as the raw stored string, written by click as "world x y z yaw
		// pitch", or an empty string once cleared by a right click.
		inv.setItem(45, new FItem(grass).setName(plugin.getGUIMessage().getString("editgui.lobbylocation")).setLore(plugin.getGUIMessage().getStringList("editgui.lobbylocation_lore", c.getString("location.lobby"))).toItemStack());
		
		inv.setItem(46, new FItem(grass).setName(plugin.getGUIMessage().getString("editgui.startlocation")).setLore(plugin.getGUIMessage().getStringList("editgui.startlocation_lore", c.getString("location.start"))).toItemStack());
		
		inv.setItem(47, new FItem(grass).setName(plugin.getGUIMessage().getString("editgui.finishlocation")).setLore(plugin.getGUIMessage().getStringList("editgui.finishlocation_lore", c.getString("location.finish"))).toItemStack());
		
		FItem item = new FItem(Material.BARRIER);
		// On 1_12 the portal entry uses a skull texture and otherwise an end portal frame; both
		// branches replace the item created just above.
		if (plugin.getServerVersion().equals("1_12")) {
			item = new FItem(FSkull.byValue(SkullLib.OVERWORLD.get()));
		} else {
			item = new FItem(Material.END_PORTAL_FRAME);
		}
		// Portal, loot chest and spawner entries show how many child keys their sections hold, or
		// "NONE" when the section is absent, e.g. two portals under portal show "2".
		inv.setItem(48, item.setName(plugin.getGUIMessage().getString("editgui.portal")).setLore(plugin.getGUIMessage().getStringList("editgui.portal_lore", (c.contains("portal") ? c.getConfigurationSection("portal").getKeys(false).size()+"" : "NONE"))).toItemStack());
		
		inv.setItem(49, new FItem(Material.CHEST).setName(plugin.getGUIMessage().getString("editgui.lootchest")).setLore(plugin.getGUIMessage().getStringList("editgui.lootchest_lore", (c.contains("lootchest") ? c.getConfigurationSection("lootchest").getKeys(false).size()+"" : "NONE"))).toItemStack());
		
		Material spawner;
		if (plugin.getServerVersion().equals("1_12")) {
			spawner = Material.valueOf("MOB_SPAWNER");
		} else {
			spawner = Material.SPAWNER;
		}
		
		inv.setItem(50, new FItem(spawner).setName(plugin.getGUIMessage().getString("editgui.spawner")).setLore(plugin.getGUIMessage().getStringList("editgui.spawner_lore", (c.contains("spawner") ? c.getConfigurationSection("spawner").getKeys(false).size()+"" : "NONE"))).toItemStack());
		
		// The save item is what commits edits: until it is clicked the changes made by click live
		// only in the in-memory configuration.
		inv.setItem(53, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName(plugin.getGUIMessage().getString("editgui.save")).setLore(plugin.getGUIMessage().getStringList("editgui.save_lore")).toItemStack());
		
		// Opening a new inventory replaces whatever view the player has, which is how click
		// redraws the editor after each change with fresh lore.
		p.openInventory(inv);
	}
	
	/**
	 * Runs on every inventory click on the server, so the first checks filter out players who are
	 * not editing and views that are not this editor.
	 */
	@EventHandler
	public void click(InventoryClickEvent e) {
		// The cast assumes the clicker is a player, which holds for clicks in player-opened
		// inventories.
		Player p = (Player) e.getWhoClicked();
		// Players not in the edit map are ignored before any title work, so other plugins'
		// inventories are untouched.
		if (!plugin.getEdit().containsKey(p)) {
			return;
		}
		String arenaFile = plugin.getEdit().get(p);
		// contains is used rather than equals; a view titled "Editing Crypt" matches for a player
		// mapped to "Crypt".
		if (e.getView().getTitle().contains("Editing "+arenaFile)) {
			// Cancelling keeps the display items from being taken out of or moved within the
			// editor, whichever branch below runs.
			e.setCancelled(true);
			String puuid = p.getUniqueId().toString();
			// The arena is taken from the title text after "Editing ", e.g. "Editing Crypt" gives
			// "Crypt", and then looked up in the loaded arena files.
			String arena = e.getView().getTitle().split("Editing ")[1];
			ArenaFile af = plugin.getArenasData().get(arena);
			// A click on an empty slot or an item without meta makes the display-name lookup
			// throw; the catch at the end absorbs it, so such clicks end after the cancel and any
			// earlier changes stay in place.
			try {
			 	// Each branch is a separate if rather than else-if, so the clicked name is
			 	// compared against every key in turn. Chat-prompt branches store the player's UUID
			 	// string with the arena name plus a suffix such as "_displayname" in
			 	// ChatListener.setup, then close the view so the player can type.
			 	if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.displayname"))) {
					ChatListener.setup.put(puuid, arena+"_displayname");
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Displayname");
					p.sendMessage("");
					p.sendMessage("§aType displayname in your chat:");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					p.closeInventory();
				}
				
				// Min players: left adds one, right subtracts one. It is kept between 1 and the
				// current max by the equality checks, e.g. with min 3 and max 3 a left click only
				// sends the limit message.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.minplayer"))) {
					int min = af.getConfig().getInt("minplayers");
					int max = af.getConfig().getInt("maxplayers");
					if (e.getClick() == ClickType.LEFT) {
						// The limit test is equality, so the step is refused exactly when min has
						// reached max; nothing is written and no redraw happens.
						if (min == max) {
							p.sendMessage(plugin.getLang().PREFIX()+"§cMinimum players can't more than "+max);
						} else {
							af.getConfig().set("minplayers", min + 1);
							setup(p);
						}
					}
					// Right click stops at 1; from min 2 it writes 1 and redraws.
					if (e.getClick() == ClickType.RIGHT) {
						if (min == 1) {
							p.sendMessage(plugin.getLang().PREFIX()+"§cMinimum players can't less than 1");
						} else {
							af.getConfig().set("minplayers", min - 1);
							setup(p);
						}
					}
				}
				
				// Max players: left always adds one with no upper bound; right subtracts one
				// unless max already equals min, so max never drops below min through this editor.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.maxplayer"))) {
					int min = af.getConfig().getInt("minplayers");
					int max = af.getConfig().getInt("maxplayers");
					if (e.getClick() == ClickType.LEFT) {
						af.getConfig().set("maxplayers", max + 1);
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						if (max == min) {
							p.sendMessage(plugin.getLang().PREFIX()+"§cMinimum players can't less than "+min);
						} else {
							af.getConfig().set("maxplayers", max - 1);
							setup(p);
						}
					}
				}
				
				// Cooldown, ending, expire and delay all take typed numbers via the chat prompt
				// instead of clicks; each uses its own suffix so the chat handler knows which key
				// the number belongs to.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.cooldown"))) {
					ChatListener.setup.put(puuid, arena+"_cooldown");
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Cooldown");
					p.sendMessage("");
					p.sendMessage("§aType a number in your chat:");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					p.closeInventory();
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.ending"))) {
					ChatListener.setup.put(puuid, arena+"_ending");
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Ending");
					p.sendMessage("");
					p.sendMessage("§aType a number in your chat:");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					p.closeInventory();
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.expire"))) {
					ChatListener.setup.put(puuid, arena+"_expire");
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Expire");
					p.sendMessage("");
					p.sendMessage("§aType a number in your chat:");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					p.closeInventory();
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.delay"))) {
					ChatListener.setup.put(puuid, arena+"_delay");
					p.sendMessage("");
					p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Delay");
					p.sendMessage("");
					p.sendMessage("§aType a number in your chat:");
					p.sendMessage("");
					p.sendMessage("§fType §e'cancel' §fto exit");
					p.sendMessage("");
					p.closeInventory();
				}
				
				// Lives step by one; left has no upper bound and right stops at 0, e.g. lives 1
				// right-clicked becomes 0 and a further right click only sends the message.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.live"))) {
					int lives = af.getConfig().getInt("lives");
					if (e.getClick() == ClickType.LEFT) {
						af.getConfig().set("lives", lives + 1);
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						if (lives == 0) {
							p.sendMessage(plugin.getLang().PREFIX()+"§cLives can't less than 0");
						} else {
							af.getConfig().set("lives", lives - 1);
							setup(p);
						}
					}
				}
				
				// Respawn time moves in steps of 5 from a default of 60; right click is refused at
				// exactly 5, e.g. 10 goes to 5 and then stays.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.time_respawn"))) {
					int time_respawn = af.getConfig().getInt("timeRespawn", 60);
					if (e.getClick() == ClickType.LEFT) {
						af.getConfig().set("timeRespawn", time_respawn + 5);
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						if (time_respawn == 5) {
							p.sendMessage(plugin.getLang().PREFIX()+"§cTime respawn can't less than 5");
						} else {
							af.getConfig().set("timeRespawn", time_respawn - 5);
							setup(p);
						}
					}
				}
				
				// Left click starts a chat prompt to add one requirement; the listed kinds are
				// only shown to the player, and parsing the typed text happens elsewhere.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.requirement"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Requiremenets");
						p.sendMessage("");
						p.sendMessage("§aType a requirement in your chat:");
						p.sendMessage("");
						p.sendMessage("§e1. Permission");
						p.sendMessage("§e2. Level");
						p.sendMessage("§e3. MMOCore Level (Required MMOCore Plugin)");
						p.sendMessage("§e4. SkillAPI Level (Required SkillAPI Plugin)");
						p.sendMessage("§e5. SkillAPI Class (Required SkillAPI Plugin)");
						p.sendMessage("§e6. Placeholder (Required PlaceholderAPI Plugin)");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_requirement");
						p.closeInventory();
					}
					// Right click removes only the last requirement entry and writes the shortened
					// list back; with an empty list nothing is written and the player is told none
					// are set.
					if (e.getClick() == ClickType.RIGHT) {
						List<String> l = af.getConfig().getStringList("requirement");
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("requirement", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cRequirements none set");
						}
					}
				}
				
				// Left click stores the player's current position as the lobby location; right
				// click clears it to an empty string rather than removing the key.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.lobbylocation"))) {
					if (e.getClick() == ClickType.LEFT) {
						// Each number is formatted with up to four fractional digits and no
						// grouping, e.g. x 100.123456 becomes "100.1235" and y 64.0 becomes "64",
						// giving a string like "world 100.1235 64 -20.5 90 0".
						af.getConfig().set("location.lobby", p.getLocation().getWorld().getName()+" "+new DecimalFormat("####.####").format(p.getLocation().getX())+" "+new DecimalFormat("####.####").format(p.getLocation().getY())+" "+new DecimalFormat("####.####").format(p.getLocation().getZ())+" "+new DecimalFormat("####.####").format(p.getLocation().getYaw())+" "+new DecimalFormat("####.####").format(p.getLocation().getPitch()));
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						af.getConfig().set("location.lobby", "");
						setup(p);
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.startlocation"))) {
					if (e.getClick() == ClickType.LEFT) {
						af.getConfig().set("location.start", p.getLocation().getWorld().getName()+" "+new DecimalFormat("####.####").format(p.getLocation().getX())+" "+new DecimalFormat("####.####").format(p.getLocation().getY())+" "+new DecimalFormat("####.####").format(p.getLocation().getZ())+" "+new DecimalFormat("####.####").format(p.getLocation().getYaw())+" "+new DecimalFormat("####.####").format(p.getLocation().getPitch()));
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						af.getConfig().set("location.start", "");
						setup(p);
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.finishlocation"))) {
					if (e.getClick() == ClickType.LEFT) {
						af.getConfig().set("location.finish", p.getLocation().getWorld().getName()+" "+new DecimalFormat("####.####").format(p.getLocation().getX())+" "+new DecimalFormat("####.####").format(p.getLocation().getY())+" "+new DecimalFormat("####.####").format(p.getLocation().getZ())+" "+new DecimalFormat("####.####").format(p.getLocation().getYaw())+" "+new DecimalFormat("####.####").format(p.getLocation().getPitch()));
						setup(p);
					}
					if (e.getClick() == ClickType.RIGHT) {
						af.getConfig().set("location.finish", "");
						setup(p);
					}
				}
				
				// Finish, start and quit commands share one pattern: left click prompts for a
				// command with <player> as the player placeholder, right click drops the last
				// stored command.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.finish_cmd"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Finish Command");
						p.sendMessage("");
						p.sendMessage("§aType the command such as 'give <player> APPLE 1'");
						p.sendMessage("§7Placeholder of a player is <player>");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_fcmds");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						// The list is read only if the key exists, so a missing key falls through
						// to the "none set" message instead of writing an empty list.
						List<String> l = af.getConfig().contains("finish-command") ? af.getConfig().getStringList("finish-command") : new LinkedList<String>();
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("finish-command", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cFinish command none set");
						}
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.start_cmd"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Start Command");
						p.sendMessage("");
						p.sendMessage("§aType the command such as 'give <player> APPLE 1'");
						p.sendMessage("§7Placeholder of a player is <player>");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_startcmds");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						List<String> l = af.getConfig().contains("start-command") ? af.getConfig().getStringList("start-command") : new LinkedList<String>();
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("start-command", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cStart command none set");
						}
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.quit_cmd"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Quit Command");
						p.sendMessage("");
						p.sendMessage("§aType the command such as 'give <player> APPLE 1'");
						p.sendMessage("§7Placeholder of a player is <player>");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_qcmds");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						List<String> l = af.getConfig().contains("quit-command") ? af.getConfig().getStringList("quit-command") : new LinkedList<String>();
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("quit-command", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cQuit command none set");
						}
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.desc"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Descriptions");
						p.sendMessage("");
						p.sendMessage("§aType a description in your chat:");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_desc");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						List<String> l = af.getConfig().getStringList("desc");
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("desc", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cDescriptions none set");
						}
					}
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.reward"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Rewards");
						p.sendMessage("");
						p.sendMessage("§aType a reward in your chat:");
						p.sendMessage("");
						p.sendMessage("§e1. Dungeon Items (item.yml)");
						p.sendMessage("§e2. Dungeon Tickets (ticket.yml)");
						p.sendMessage("§e3. MythicMobs Item (Required MythicMobs Plugin)");
						p.sendMessage("§e4. Material Item");
						p.sendMessage("§e5. Command");
						p.sendMessage("§e6. Broadcast");
						p.sendMessage("§e7. Exp");
						p.sendMessage("§e8. Level");
						p.sendMessage("§e9. MMOItems (Required MMOItems Plugin)");
						p.sendMessage("§e10. MMOCore Level (Required MMOCore Plugin)");
						p.sendMessage("§e11. MMOCore Skill Points (Required MMOCore Plugin)");
						p.sendMessage("§e12. MMOCore Class Points (Required MMOCore Plugin)");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_reward");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						List<String> l = af.getConfig().getStringList("reward");
						if (l.size() > 0) {
							l.remove(l.size()-1);
							af.getConfig().set("reward", l);
							setup(p);
						} else {
							p.sendMessage(plugin.getLang().PREFIX()+"§cRewards none set");
						}
					}
				}
				
				// reward-msg flips on any click type; a missing key reads as false, so the first
				// click writes true.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.reward_msg"))) {
					if (af.getConfig().getBoolean("reward-msg")) {
						af.getConfig().set("reward-msg", false);
					} else {
						af.getConfig().set("reward-msg", true);
					}
					setup(p);
				}
				
				// Stage, portal, loot chest, spawner and salvage items hand the player to their
				// own editors; those calls open a new view in place of this one.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.stage"))) {
					StageGUI.stage(p, arena, 1);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.portal"))) {
					PortalGUI.portal(p, arena);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.lootchest"))) {
					LootChestGUI.chest(p, arena);
				}
				
				// The spawner editor is opened with the player only, not the arena name taken from
				// the title.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.spawner"))) {
					SpawnerGUI.spawner(p, 1);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.item_salvage"))) {
					ItemSalvageGUI.open(p);
				}
				
				// Left click prompts for a ticket id; right click deletes the key by setting it to
				// null, which setup then displays as "NONE".
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.ticket"))) {
					if (e.getClick() == ClickType.LEFT) {
						p.sendMessage("");
						p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Ticket");
						p.sendMessage("");
						p.sendMessage("§aType a ticket id in your chat:");
						p.sendMessage("");
						p.sendMessage("§fType §e'cancel' §fto exit");
						p.sendMessage("");
						ChatListener.setup.put(puuid, arena+"_ticket");
						p.closeInventory();
					}
					if (e.getClick() == ClickType.RIGHT) {
						// Setting null removes the key from the section instead of storing an
						// empty value.
						af.getConfig().set("ticket", null);
						setup(p);
					}
				}
				
				// This and the toggles that follow flip a boolean on any click; when the key is
				// absent it is treated as false and true is written, e.g. a new arena's first
				// click on keepitem stores true.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.keepitem"))) {
					if (af.getConfig().contains("keepitem")) {
						if (af.getConfig().getBoolean("keepitem")) {
							af.getConfig().set("keepitem", false);
						} else {
							af.getConfig().set("keepitem", true);
						}
					} else {
						af.getConfig().set("keepitem", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.keepinventory"))) {
					if (af.getConfig().contains("keepInventory")) {
						if (af.getConfig().getBoolean("keepInventory")) {
							af.getConfig().set("keepInventory", false);
						} else {
							af.getConfig().set("keepInventory", true);
						}
					} else {
						af.getConfig().set("keepInventory", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.scoreboard"))) {
					if (af.getConfig().contains("scoreboard")) {
						if (af.getConfig().getBoolean("scoreboard")) {
							af.getConfig().set("scoreboard", false);
						} else {
							af.getConfig().set("scoreboard", true);
						}
					} else {
						af.getConfig().set("scoreboard", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.corpse"))) {
					if (af.getConfig().contains("corpse")) {
						if (af.getConfig().getBoolean("corpse")) {
							af.getConfig().set("corpse", false);
						} else {
							af.getConfig().set("corpse", true);
						}
					} else {
						af.getConfig().set("corpse", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.lootchest_disappear"))) {
					if (af.getConfig().contains("lootchest_disappear")) {
						if (af.getConfig().getBoolean("lootchest_disappear")) {
							af.getConfig().set("lootchest_disappear", false);
						} else {
							af.getConfig().set("lootchest_disappear", true);
						}
					} else {
						af.getConfig().set("lootchest_disappear", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.joinlocation"))) {
					if (af.getConfig().contains("join_location")) {
						if (af.getConfig().getBoolean("join_location")) {
							af.getConfig().set("join_location", false);
						} else {
							af.getConfig().set("join_location", true);
						}
					} else {
						af.getConfig().set("join_location", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.withoutinventory"))) {
					if (af.getConfig().contains("without_inventory")) {
						if (af.getConfig().getBoolean("without_inventory")) {
							af.getConfig().set("without_inventory", false);
						} else {
							af.getConfig().set("without_inventory", true);
						}
					} else {
						af.getConfig().set("without_inventory", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.breakblock"))) {
					if (af.getConfig().contains("breakable_block")) {
						if (af.getConfig().getBoolean("breakable_block")) {
							af.getConfig().set("breakable_block", false);
						} else {
							af.getConfig().set("breakable_block", true);
						}
					} else {
						af.getConfig().set("breakable_block", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.respawnloc"))) {
					if (af.getConfig().contains("respawnloc")) {
						if (af.getConfig().getBoolean("respawnloc")) {
							af.getConfig().set("respawnloc", false);
						} else {
							af.getConfig().set("respawnloc", true);
						}
					} else {
						af.getConfig().set("respawnloc", true);
					}
					setup(p);
				}
				
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.scoremessage"))) {
					if (af.getConfig().contains("scoremessage")) {
						if (af.getConfig().getBoolean("scoremessage")) {
							af.getConfig().set("scoremessage", false);
						} else {
							af.getConfig().set("scoremessage", true);
						}
					} else {
						af.getConfig().set("scoremessage", true);
					}
					setup(p);
				}
				
				// The enable flag is flipped in memory only; a true value can still be turned back
				// to false by the stage checks when save runs.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.status"))) {
					if (af.getConfig().getBoolean("enable")) {
						af.getConfig().set("enable", false);
					} else {
						af.getConfig().set("enable", true);
					}
					setup(p);
				}
				
				// The stage checks run first, so the file is written with the enable flag they
				// leave, and the Arena is built only while that flag is still true.
				if (e.getCurrentItem().getItemMeta().getDisplayName().equals(plugin.getGUIMessage().getString("editgui.save"))) {
					// Stage checks run only while enable is true; a disabled arena is saved as is,
					// whatever its stages hold.
					if (af.getConfig().getBoolean("enable")) {
						// Every stage needs a non-empty type and object; any stage missing either
						// sets enable to false, e.g. stage 2 without object saves the arena
						// disabled.
						for (String id : af.getConfig().getConfigurationSection("stage").getKeys(false)) {
							if (!af.getConfig().contains("stage."+id+".type") || (af.getConfig().getString("stage."+id+".type").equals(""))) {
								af.getConfig().set("enable", false);
							}
							if (!af.getConfig().contains("stage."+id+".object") || (af.getConfig().getString("stage."+id+".object").equals(""))) {
								af.getConfig().set("enable", false);
							}
						}
					}
					// Written after the stage checks, so the stored enable flag is the one they
					// leave.
					af.saveToFile();
					// A fresh Arena is built from the saved file and put into the live arena map
					// under the arena name, replacing any earlier instance.
					if (af.getConfig().getBoolean("enable")) {
						File file = new File(plugin.getDataFolder()+"/arenas", arena+".yml");
						Arena a = new Arena(file);
						plugin.getArenas().put(arena, a);
					} else if (plugin.getArenas().containsKey(arena)) {
						plugin.getArenas().remove(arena);
					}
					p.sendMessage(plugin.getLang().PREFIX()+"§aSave all "+arena+" file!");
					p.closeInventory();
				}
			} catch (Exception ex) {
				// Exceptions from any branch, including clicks on empty slots, are printed only
				// when the debug option is on and are otherwise silently dropped.
				if (plugin.getDefaultConfig().DEBUG()) {
					ex.printStackTrace();
				}
			}
		}
	}
}
