/*
 * Takes the next chat line of a player who has a pending SetupGUI prompt, hides it from chat, and
 * stores it under the key the prompt names. The value can be a name, a whole number, a checked
 * ticket id, or one more line of a command or text list. The suffix of the pending entry picks the
 * key, and the rest of the entry names the arena.
 */
package me.sellevel.dungeonsystem.arena.listeners;

import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.setup.SetupGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Chat input for SetupGUI. SetupGUI puts "<arena>_<suffix>" under the player's UUID; the next chat
 * line is written to the arena's in-memory config and the editor opens again.
 */
public class ChatListener implements Listener {
	
	public static HashMap<String, String> setup = new HashMap<String, String>();
	
	// Checked with endsWith, so an arena name may itself contain "_".
	private static final String[] SUFFIXES = {"_displayname", "_cooldown", "_ending", "_expire", "_delay",
			"_requirement", "_desc", "_reward", "_fcmds", "_startcmds", "_qcmds", "_ticket"};
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		if (!setup.containsKey(uuid)) {
			return;
		}
		String msg = e.getMessage();
		// Cancelled before any check, so even a refused input never reaches public chat.
		e.setCancelled(true);
		e.setMessage("");
		
		DungeonSystem plugin = DungeonSystem.getInstance();
		String key = setup.get(uuid);
		String suffix = null;
		// The first suffix in array order that matches wins, so "my_cave_expire" gives suffix
		// "_expire" and arena "my_cave".
		for (String s : SUFFIXES) {
			if (key.endsWith(s)) {
				suffix = s;
				break;
			}
		}
		String arena = suffix == null ? key : key.substring(0, key.length() - suffix.length());
		ArenaFile af = plugin.getArenasData().get(arena);
		if (suffix == null || af == null) {
			setup.remove(uuid);
			return;
		}
		
		FileConfiguration c = af.getConfig();
		
		// cancel, exit and " " skip the write but still clear the prompt and reopen the editor.
		if (!msg.equalsIgnoreCase("cancel") && !msg.equalsIgnoreCase("exit") && !msg.equalsIgnoreCase(" ")) {
			switch (suffix) {
			case "_displayname":
				c.set("name", msg);
				break;
			case "_cooldown":
			case "_ending":
			case "_expire":
			case "_delay":
				try {
					// The key is the suffix without its underscore, so "_delay" writes "delay".
					c.set(suffix.substring(1), FNum.ri(ChatColor.stripColor(msg).trim()));
				} catch (Exception ex) {
					// The prompt stays, so the player can type again.
					p.sendMessage(plugin.getLang().PREFIX()+"§c"+msg+" is not a number!");
					return;
				}
				break;
			case "_ticket":
				String id = ChatColor.stripColor(msg).trim();
				if (!plugin.getTicketManager().hasItem(id)) {
					p.sendMessage(plugin.getLang().PREFIX()+"§cTicket "+id+" not found in ticket.yml!");
					return;
				}
				c.set("ticket", id);
				break;
			default:
				// Other suffixes append to a list: "_fcmds" adds to finish-command and "_desc"
				// adds to desc.
				String path = suffix.equals("_fcmds") ? "finish-command" : suffix.equals("_startcmds") ? "start-command"
						: suffix.equals("_qcmds") ? "quit-command" : suffix.substring(1);
				List<String> l = c.getStringList(path);
				l.add(msg);
				c.set(path, l);
			}
		}
		
		setup.remove(uuid);
		// Scheduled 5 ticks later on the main thread, since this event may arrive on an
		// asynchronous chat thread.
		Bukkit.getScheduler().runTaskLater(plugin, () -> {
			plugin.getEdit().put(p, arena);
			SetupGUI.setup(p);
		}, 5);
	}
}
