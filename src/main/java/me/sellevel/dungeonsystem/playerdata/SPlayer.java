package me.sellevel.dungeonsystem.playerdata;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One player file: name, win, close, score, speedrun.<arena>, delay.<arena> (epoch ms until which
 * the player waits). Every change is saved at once.
 */
public class SPlayer {
	
	private final File file;
	private final FileConfiguration config;
	
	public SPlayer(File file) {
		this.file = file;
		// A missing file gives an empty config, where the counters read 0 and the name null.
		this.config = YamlConfiguration.loadConfiguration(file);
	}
	
	private void change(String path, Object value) {
		config.set(path, value);
		saveToFile();
	}
	
	public String getName() {
		return config.getString("name");
	}
	
	public void setName(String name) {
		// Equal names are skipped, so SP.get saves only when the name changed.
		if(!name.equals(getName()))
			change("name", name);
	}
	
	public int getWin() {
		return config.getInt("win");
	}
	
	public int getClose() {
		return config.getInt("close");
	}
	
	public int getScore() {
		return config.getInt("score");
	}
	
	public void addWin(int n) {
		// Each add reads the stored value and saves at once: addWin(2) on 3 stores 5.
		change("win", getWin() + n);
	}
	
	public void addClose(int n) {
		change("close", getClose() + n);
	}
	
	public void addScore(int n) {
		change("score", getScore() + n);
	}
	
	public void takeWin(int n) {
		// The result is clamped at 0, so takeWin(5) on 3 stores 0.
		change("win", Math.max(getWin() - n, 0));
	}
	
	public void takeClose(int n) {
		change("close", Math.max(getClose() - n, 0));
	}
	
	public void takeScore(int n) {
		change("score", Math.max(getScore() - n, 0));
	}
	
	public void resetWin() {
		change("win", 0);
	}
	
	public void resetClose() {
		change("close", 0);
	}
	
	public void resetScore() {
		change("score", 0);
	}
	
	public void resetSpeedRun() {
		// This removes the speedrun entries of every arena at once.
		change("speedrun", null);
	}
	
	/**
	 * A delay stored for the arena (what /da resetdelay clears).
	 */
	public boolean hasDelay(String arena) {
		return config.isSet("delay." + arena);
	}
	
	/**
	 * The epoch ms until which the player waits; 0 clears it.
	 */
	public void setDelay(String arena, long until) {
		// Setting null removes the key, so hasDelay turns false for that arena.
		change("delay." + arena, until == 0 ? null : until);
	}
	
	public void resetDelay() {
		// This drops the whole delay section, clearing the wait for every arena.
		change("delay", null);
	}
	
	public void saveToFile() {
		try {
			if(file.getParentFile() != null)
				file.getParentFile().mkdirs();
			config.save(file);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
