/*
 * Holds one arena's settings, read straight from its YAML file, together with the mutable state of
 * the run in progress: state, status, current stage, per-stage progress counters, per-player
 * scores and named timers. ArenaManager drives it and bumps the run counter through nextRun() or
 * reset(), so that scheduled tasks from an earlier run can see they are stale. Stage settings live
 * under "stage.<n>", and the getters return "" or 0 when a key is missing.
 */
package me.sellevel.dungeonsystem.arena;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.scoreboard.ScAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * One live arena: the settings read from arenas/<name>.yml and the state of the current run.
 * Stages are 1-based.
 */
public class Arena {
	
	private final String id;
	private final FileConfiguration config;
	
	private ArenaState state = ArenaState.WAITING;
	private ArenaStatus status = ArenaStatus.OPEN;
	/**
	 * Matched against the "stage.<n>" keys of the config.
	 */
	private int currentStage = 1;
	// Counts each run, so a task of an older run can tell it is stale.
	private int run = 0;
	private boolean talkNPC = false;
	private ScAPI scoreboard;
	
	private final List<Player> players = new ArrayList<>();
	/**
	 * Maps a stage number to its objective counter, which is the value shown for %current% in that
	 * stage's message.
	 */
	private final Map<Integer, Integer> progress = new HashMap<>();
	private final Map<Player, Integer> scores = new HashMap<>();
	private final Map<Player, Long> deaths = new HashMap<>();
	/**
	 * Named countdowns in seconds; ArenaManager keeps "time_expire" here.
	 */
	private final Map<String, Integer> times = new HashMap<>();
	
	public Arena(File file) {
		String name = file.getName();
		this.id = name.endsWith(".yml") ? name.substring(0, name.length() - 4) : name;
		this.config = YamlConfiguration.loadConfiguration(file);
	}
	
	/**
	 * Parses "world x y z[ yaw pitch]"; null for null, "" or an unknown world.
	 */
	public static Location toLocation(String text) {
		if(text == null || text.trim().isEmpty())
			return null;
		try {
			// Splits on runs of whitespace. Fewer than four parts throws inside the try and gives
			// null, and with five parts the yaw is ignored.
			String[] s = text.trim().split("\\s+");
			World w = Bukkit.getWorld(s[0]);
			if(w == null)
				return null;
			// "world 10,5 64 -3" gives x 10.5, y 64 and z -3, with yaw and pitch left at 0.
			double x = num(s[1]), y = num(s[2]), z = num(s[3]);
			if(s.length >= 6)
				return new Location(w, x, y, z, (float) num(s[4]), (float) num(s[5]));
			return new Location(w, x, y, z);
		} catch(Exception e) {
			return null;
		}
	}
	
	// DecimalFormat may write a comma as the decimal mark.
	private static double num(String s) {
		return Double.parseDouble(s.replace(',', '.'));
	}
	
	/**
	 * The keys ArenaManager uses are "lobby", "start" and "finish".
	 */
	public Location getLocation(String key) {
		return toLocation(config.getString("location." + key));
	}
	
	public FileConfiguration getConfig() {
		return config;
	}
	
	public String getID() {
		return id;
	}
	
	public String getMapName() {
		return FColor.msgColor(config.getString("name", id));
	}
	
	public int getMaxPlayers() {
		// Returns 0 when unset, in which case addPlayer turns every player away as full.
		return config.getInt("maxplayers");
	}
	
	public boolean isEnable() {
		return config.getBoolean("enable");
	}
	
	public boolean isScoreboard() {
		return config.getBoolean("scoreboard");
	}
	
	public boolean scoreMessage() {
		return config.getBoolean("scoremessage");
	}
	
	public int getStages() {
		ConfigurationSection s = config.getConfigurationSection("stage");
		// Counts the direct keys under "stage", not their numbers, so keys 1, 2 and 5 give 3.
		return s == null ? 0 : s.getKeys(false).size();
	}
	
	public List<Player> getPlayers() {
		return players;
	}
	
	public ArenaState getArenaState() {
		return state;
	}
	
	public void setArenaState(ArenaState state) {
		this.state = state;
	}
	
	public ArenaStatus getArenaStatus() {
		return status;
	}
	
	public void setArenaStatus(ArenaStatus status) {
		this.status = status;
	}
	
	public int getCurrentStage() {
		return currentStage;
	}
	
	public void setCurrentStage(int stage) {
		this.currentStage = stage;
	}
	
	public String getStageType(int n) {
		String s = config.getString("stage." + n + ".type");
		return s == null ? "" : s;
	}
	
	public String getStageObject(int n) {
		String s = config.getString("stage." + n + ".object");
		return s == null ? "" : s;
	}
	
	public String getNextStageType(int n) {
		return getStageType(n + 1);
	}
	
	public int getCurrentScore(int n) {
		return config.getInt("stage." + n + ".score", 0);
	}
	
	public String getStageMessage(int n) {
		String s = config.getString("stage." + n + ".message");
		return s == null ? "" : FColor.msgColor(s.replace("%current%", getCurrentObject(n) + ""));
	}
	
	public List<String> getTalkNPCMsg(int n) {
		return config.getStringList("stage." + n + ".messages");
	}
	
	/**
	 * Tells a counter that was never set apart from one that was set to 0.
	 */
	public boolean hasCurrentObject(int n) {
		return progress.containsKey(n);
	}
	
	public int getCurrentObject(int n) {
		return progress.getOrDefault(n, 0);
	}
	
	public void setCurrentObject(int n, int value) {
		progress.put(n, value);
	}
	
	public int getScorePlayer(Player p) {
		return scores.getOrDefault(p, 0);
	}
	
	public void setScorePlayer(Player p, int score) {
		scores.put(p, score);
	}
	
	public int getLiveLeft(Player p) {
		return config.getInt("lives");
	}
	
	public Map<Player, Long> getPlayerDeaths() {
		return deaths;
	}
	
	public boolean isTalkNPC() {
		return talkNPC;
	}
	
	public void setTalkNPC(boolean talkNPC) {
		this.talkNPC = talkNPC;
	}
	
	public void setScoreboard(ScAPI scoreboard) {
		this.scoreboard = scoreboard;
	}
	
	public int getTime(String key) {
		return times.getOrDefault(key, 0);
	}
	
	public void setTime(String key, int value) {
		times.put(key, value);
	}
	
	public int getRun() {
		return run;
	}
	
	public int nextRun() {
		return ++run;
	}
	
	public void clearProgress() {
		progress.clear();
	}
	
	/**
	 * Drops the player from the arena and from every per-player map.
	 */
	public void removePlayer(Player p) {
		// Progress and timers are arena-wide, so they stay.
		players.remove(p);
		scores.remove(p);
		deaths.remove(p);
	}
	
	/**
	 * Back to a fresh lobby: WAITING, OPEN, stage 1, per-run maps cleared.
	 */
	public void reset() {
		// Makes every task holding the old run number stale before the state goes back to WAITING.
		// The players list is not cleared here; callers empty it first.
		run++;
		state = ArenaState.WAITING;
		status = ArenaStatus.OPEN;
		currentStage = 1;
		talkNPC = false;
		scoreboard = null;
		progress.clear();
		scores.clear();
		deaths.clear();
		times.clear();
	}
}
