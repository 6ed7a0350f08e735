/*
 * Shows an arena's stages as a paged list and one stage as a small menu, and one click handler
 * parses both back from their titles. The list adds stages with empty type and object; the Object
 * button of a stage opens the editor for the stage's type, or for shoot-block and talk-npc closes
 * the menu and waits for input. The talk-npc step stays in the static setup map under the player's
 * UUID until a valid value or a cancel arrives in chat, after which the stage menu reopens.
 */
package me.sellevel.dungeonsystem.setup;

import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.obj.Capture_Object;
import me.sellevel.dungeonsystem.setup.obj.Deliver_Object;
import me.sellevel.dungeonsystem.setup.obj.Hopper_Object;
import me.sellevel.dungeonsystem.setup.obj.InteractBlock_Object;
import me.sellevel.dungeonsystem.setup.obj.KillMob_Object;
import me.sellevel.dungeonsystem.setup.obj.OpenChest_Object;
import me.sellevel.dungeonsystem.setup.obj.Reach_Object;
import me.sellevel.dungeonsystem.setup.obj.ShootBlock_Object;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The stage list of an arena ("Stages <arena> #<page>") and the view of one stage
 * ("Stage <arena> <n>"), whose Object button opens the editor for the stage's type.
 */
public class StageGUI implements Listener {
	
	// player uuid -> "<arena>_talknpc_<stage>" while waiting for the talk-npc object in chat
	static HashMap<String, String> setup = new HashMap<String, String>();
	
	/**
	 * These names are only listed in the Type lore; the switch in click dispatches on the same
	 * strings, so a new type must be added in both places.
	 */
	static final String[] TYPES = {"capture", "deliver-item", "interact-hopper", "interact-block", "kill-mob",
			"open-chest", "reach-location", "shoot-block", "talk-npc"};
	
	static void fill(Inventory inv) {
		// On a server version reported as "1_12" the menu is left empty; elsewhere every slot gets
		// a gray pane named "§b", a name that matches no button, so clicks on filler do nothing.
		if (!DungeonSystem.getInstance().getServerVersion().equals("1_12")) {
			for (int i = 0; i < inv.getSize(); i++) {
				inv.setItem(i, new FItem(Material.LIGHT_GRAY_STAINED_GLASS_PANE).setName("§b").toItemStack());
			}
		}
	}
	
	static String show(String value) {
		// New stages store "", so both "" and null show as NONE.
		return value == null || value.equals("") ? "NONE" : value;
	}
	
	public static void stage(Player p, String arena, int page) {
		FileConfiguration c = DungeonSystem.getInstance().getArenasData().get(arena).getConfig();
		List<String> ids = PortalGUI.keys(c, "stage");
		page = Math.max(page, 1);
		Inventory inv = Bukkit.createInventory(null, 54, "Stages "+arena+" #"+page);
		fill(inv);
		// Same paging as PortalGUI.list: 45 ids a page, page p starting at index (p-1)*45.
		for (int i = 0; i < 45 && (page - 1) * 45 + i < ids.size(); i++) {
			String id = ids.get((page - 1) * 45 + i);
			inv.setItem(i, new FItem(FSkull.byValue(SkullLib.STAGE.get())).setName("§aStage "+id)
					.addLore("§fType: §a"+show(c.getString("stage."+id+".type")))
					.addLore("§fObject: §a"+show(c.getString("stage."+id+".object")))
					.addLore("")
					.addLore("§7§oClick to edit").toItemStack());
		}
		if (page > 1) {
			inv.setItem(45, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aPrevious Page").toItemStack());
		}
		inv.setItem(48, new FItem(Material.BARRIER).setName("§cBack").addLore("").addLore("§7§oClick to go back to the arena editor").toItemStack());
		inv.setItem(50, new FItem(FSkull.byValue(SkullLib.PLUS.get())).setName("§aAdd Stage").addLore("").addLore("§7§oClick to add a stage").toItemStack());
		if (ids.size() > page * 45) {
			inv.setItem(53, new FItem(Material.ARROW).setName("§aNext Page").toItemStack());
		}
		p.openInventory(inv);
	}
	
	public static void editstage(Player p, String arena, int stage) {
		FileConfiguration c = DungeonSystem.getInstance().getArenasData().get(arena).getConfig();
		Inventory inv = Bukkit.createInventory(null, 27, "Stage "+arena+" "+stage);
		fill(inv);
		FItem type = new FItem(Material.PAPER).setName("§aType")
				.addLore("§fCurrent: §a"+show(c.getString("stage."+stage+".type")))
				.addLore("")
				.addLore("§7Set with /da set "+arena+" type <type> "+stage)
				.addLore("§7Types:");
		for (String t : TYPES) {
			type.addLore("§7- "+t);
		}
		inv.setItem(11, type.toItemStack());
		inv.setItem(15, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aObject")
				.addLore("§fCurrent: §a"+show(c.getString("stage."+stage+".object")))
				.addLore("")
				.addLore("§7§oClick to edit").toItemStack());
		inv.setItem(22, new FItem(Material.BARRIER).setName("§cBack").addLore("").addLore("§7§oClick to go back to the stages").toItemStack());
		p.openInventory(inv);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		String title = e.getView().getTitle();
		// A list title has " #"; "Stages " does not start with "Stage ", so each title can match
		// only one of the two menus.
		boolean list = title.startsWith("Stages ") && title.contains(" #");
		if (!list && !title.startsWith("Stage ")) {
			return;
		}
		DungeonSystem plugin = DungeonSystem.getInstance();
		String arena;
		int number;
		try {
			// Both cuts use the last separator, so arena names with spaces parse. "Stages castle
			// #3" gives arena "castle" and page 3; "Stage castle 2" gives arena "castle" and stage
			// 2. A title without a trailing number ends the handling.
			int cut = list ? title.lastIndexOf(" #") : title.lastIndexOf(' ');
			arena = title.substring(list ? 7 : 6, cut);
			number = FNum.ri(title.substring(cut + (list ? 2 : 1)));
		} catch (Exception ex) {
			return;
		}
		// An unknown arena leaves the click uncancelled.
		if (!plugin.getArenasData().containsKey(arena)) {
			return;
		}
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem();
		if (e.getRawSlot() >= e.getView().getTopInventory().getSize() || item == null || !item.hasItemMeta()) {
			return;
		}
		String name = item.getItemMeta().getDisplayName();
		FileConfiguration c = plugin.getArenasData().get(arena).getConfig();
		
		if (list) {
			if (name.startsWith("§aStage ")) {
				try {
					// "§aStage " is 8 characters, so substring(8) is the stage id; an id that is
					// not a number is ignored by the empty catch.
					editstage(p, arena, FNum.ri(name.substring(8)));
				} catch (Exception ex) {
				}
			} else if (name.equals("§aPrevious Page")) {
				stage(p, arena, number - 1);
			} else if (name.equals("§aNext Page")) {
				stage(p, arena, number + 1);
			} else if (name.equals("§aAdd Stage")) {
				int next = PortalGUI.next(c, "stage");
				// Storing "" creates the keys, so keys() lists the new stage and show() displays
				// NONE.
				c.set("stage."+next+".type", "");
				c.set("stage."+next+".object", "");
				// Opens the last page so the new stage is in view: 46 stages give (46 - 1) / 45 +
				// 1 = 2.
				stage(p, arena, (PortalGUI.keys(c, "stage").size() - 1) / 45 + 1);
			} else if (name.equals("§cBack")) {
				plugin.getEdit().put(p, arena);
				SetupGUI.setup(p);
			}
			return;
		}
		
		if (name.equals("§cBack")) {
			// Back always returns to the first page of the list.
			stage(p, arena, 1);
		} else if (name.equals("§aObject")) {
			// The "" default sends a missing type to the case "" branch; a switch on a null String
			// would throw.
			String type = c.getString("stage."+number+".type", "");
			switch (type) {
			case "capture": Capture_Object.object(p, arena, number); break;
			case "deliver-item": Deliver_Object.object(p, arena, number); break;
			case "interact-hopper": Hopper_Object.object(p, arena, number); break;
			case "interact-block": InteractBlock_Object.object(p, arena, number); break;
			case "kill-mob": KillMob_Object.object(p, arena, number); break;
			case "open-chest": OpenChest_Object.object(p, arena, number); break;
			case "reach-location": Reach_Object.object(p, arena, number); break;
			case "shoot-block":
				// The key "<arena>_shootblock_<n>" goes into ShootBlock_Object's own map, not this
				// class's.
				ShootBlock_Object.setup.put(p.getUniqueId().toString(), arena+"_shootblock_"+number);
				p.sendMessage("");
				p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Object §f|§e Shoot-Block");
				p.sendMessage("");
				p.sendMessage("§aLeft-Click on a block to select it");
				p.sendMessage("");
				p.sendMessage("§fType §e'cancel' §fto exit");
				p.sendMessage("");
				// Closing the menu lets the player click a block or type in chat.
				p.closeInventory();
				break;
			case "talk-npc":
				// The chat handler splits this key at the last "_talknpc_", so an arena name
				// containing that text still parses.
				setup.put(p.getUniqueId().toString(), arena+"_talknpc_"+number);
				p.sendMessage("");
				p.sendMessage("§a"+arena+" §f| §eEditor §f|§b Object §f|§e Talk-NPC");
				p.sendMessage("");
				p.sendMessage("§aType the npc id in your chat:");
				p.sendMessage("§7Format: <npc id>[;<interval ticks>] such as '7' or '7;40'");
				p.sendMessage("");
				p.sendMessage("§fType §e'cancel' §fto exit");
				p.sendMessage("");
				p.closeInventory();
				break;
			case "":
				p.sendMessage(plugin.getLang().PREFIX()+"§cSet the type first: /da set "+arena+" type <type> "+number);
				break;
			default:
				p.sendMessage(plugin.getLang().PREFIX()+"§cUnknown stage type "+type);
			}
		}
	}
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		if (!setup.containsKey(uuid)) {
			return;
		}
		String msg = e.getMessage();
		// Cancelling and blanking the message keeps the typed answer out of public chat.
		e.setCancelled(true);
		e.setMessage("");
		
		String key = setup.get(uuid);
		String arena = key.substring(0, key.lastIndexOf("_talknpc_"));
		// "_talknpc_" is 9 characters, so the rest of the key is the stage number.
		int stage = FNum.ri(key.substring(key.lastIndexOf("_talknpc_") + 9));
		
		// "cancel", "exit" or a single space ends the prompt without storing anything.
		if (!msg.equalsIgnoreCase("cancel") && !msg.equalsIgnoreCase("exit") && !msg.equalsIgnoreCase(" ")) {
			String value = ChatColor.stripColor(msg).trim();
			try {
				// The first part must be an integer and an optional second part an integer of at
				// least 1, with no third part: "7" and "7;40" pass, "7;0", "7;40;1" and "abc"
				// fail.
				String[] parts = value.split(";");
				FNum.ri(parts[0]);
				if (parts.length > 2 || (parts.length == 2 && FNum.ri(parts[1]) < 1)) {
					throw new IllegalArgumentException();
				}
			} catch (Exception ex) {
				// The prompt stays, so the player can type again.
				p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§c"+msg+" is not <npc id>[;<interval ticks>]!");
				return;
			}
			// The stored value is the trimmed text with colors stripped, not the raw message.
			DungeonSystem.getInstance().getArenasData().get(arena).getConfig().set("stage."+stage+".object", value);
		}
		
		// Removed before reopening, so later chat messages are no longer taken as answers.
		setup.remove(uuid);
		// Five ticks later, on the main thread, the stage menu reopens.
		Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
			editstage(p, arena, stage);
		}, 5);
	}
}
