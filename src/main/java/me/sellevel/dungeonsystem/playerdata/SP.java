package me.sellevel.dungeonsystem.playerdata;

import java.io.File;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.entity.Player;

/**
 * Player data access: each call reads the player file (player/<uuid>.yml) afresh, so a file
 * changed by hand is seen; every change is saved at once.
 */
public class SP {
	
	private static File folder() {
		return new File(DungeonSystem.getInstance().getDataFolder(), "player");
	}
	
	public static SPlayer get(Player p) {
		// Online players are keyed by uuid. The name is written only when it differs from the
		// stored one, so a plain lookup doesn't save the file.
		SPlayer sp = new SPlayer(new File(folder(), p.getUniqueId() + ".yml"));
		sp.setName(p.getName());
		return sp;
	}
	
	/**
	 * The player of a file name without ".yml", found at any depth under player/.
	 */
	public static SPlayer getOffline(String key) {
		File file = find(folder(), key + ".yml");
		// With no match, a file directly under player/ is used. A missing file loads as empty and
		// is written on the first change.
		return new SPlayer(file != null ? file : new File(folder(), key + ".yml"));
	}
	
	private static File find(File dir, String name) {
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing or can't be listed.
		if(files == null)
			return null;
		// A folder's own files are checked before its subfolders. Subfolders are then searched
		// depth-first in listing order, and the first match wins.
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
