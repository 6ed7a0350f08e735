package me.sellevel.dungeonsystem.playerdata;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.entity.Player;

/**
 * Player data access: one cached SPlayer per player file (player/<uuid>.yml).
 */
public class SP {
	
	// Keyed by the file's path, so a player's UUID in another data folder is another entry.
	private static final Map<String, SPlayer> cache = new HashMap<>();
	
	private static File folder() {
		return new File(DungeonSystem.getInstance().getDataFolder(), "player");
	}
	
	public static SPlayer get(Player p) {
		SPlayer sp = load(new File(folder(), p.getUniqueId() + ".yml"));
		sp.setName(p.getName());
		return sp;
	}
	
	/**
	 * The player of a file name without ".yml", found at any depth under player/.
	 */
	public static SPlayer getOffline(String key) {
		File file = find(folder(), key + ".yml");
		return load(file != null ? file : new File(folder(), key + ".yml"));
	}
	
	private static SPlayer load(File file) {
		return cache.computeIfAbsent(file.getAbsolutePath(), k -> new SPlayer(file));
	}
	
	private static File find(File dir, String name) {
		File[] files = dir.listFiles();
		if(files == null)
			return null;
		for(File f : files) {
			if(f.isFile() && f.getName().equals(name))
				return f;
		}
		for(File f : files) {
			if(f.isDirectory()) {
				File found = find(f, name);
				if(found != null)
					return found;
			}
		}
		return null;
	}
}
