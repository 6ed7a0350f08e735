package me.sellevel.dungeonsystem.files;

import java.io.File;
import java.io.IOException;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The file arenas/<name>.yml of one arena. Building it touches no file; loadFile() creates the
 * file with defaults when missing and reads it.
 */
public class ArenaFile {
	
	private final String name;
	private final File file;
	/**
	 * Blank until loadFile(), so getConfig() before that returns an empty config.
	 */
	private FileConfiguration config = new YamlConfiguration();
	
	public ArenaFile(String name) {
		this.name = name;
		this.file = new File(DungeonSystem.getInstance().getDataFolder() + "/arenas", name + ".yml");
	}
	
	public void loadFile() {
		// An existing file is read as is; defaults are written only for a new arena.
		if (file.exists()) {
			config = YamlConfiguration.loadConfiguration(file);
			return;
		}
		config = new YamlConfiguration();
		config.set("name", name);
		config.set("enable", false);
		config.set("minplayers", 1);
		config.set("maxplayers", 4);
		// SetupGUI and /da status read the stage section, so a new arena starts with one empty stage.
		config.set("stage.1.type", "");
		config.set("stage.1.object", "");
		saveToFile();
	}
	
	public FileConfiguration getConfig() {
		return config;
	}
	
	public void saveToFile() {
		try {
			// The arenas folder may not exist yet when a new arena is first saved.
			file.getParentFile().mkdirs();
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public File getFile() {
		return file;
	}
}
