package me.sellevel.dungeonsystem.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file in the plug-in's data folder. A missing file is first copied from the jar's
 * resource of the same name, when there is one.
 */
public class YamlFile {
	
	protected final DungeonSystem plugin = DungeonSystem.getInstance();
	private final File file;
	private final FileConfiguration config;
	
	public YamlFile(String fileName) {
		file = new File(plugin.getDataFolder(), fileName);
		// Copied only when the jar holds the resource, since saveResource throws for a missing
		// one.
		if (!file.exists()) {
			try (InputStream in = plugin.getResource(fileName)) {
				if (in != null) {
					plugin.saveResource(fileName, false);
				}
			} catch (IOException ignored) {
			}
		}
		// With neither file nor resource this is an empty config; save() then creates the file.
		config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
	}
	
	public FileConfiguration getConfig() {
		return config;
	}
	
	public void save() {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
