package me.sellevel.dungeonsystem.files;

/**
 * config.yml: debug output, how objective progress is shown, and the leaderboard locations.
 */
public class DefaultConfig extends YamlFile {
	
	public DefaultConfig() {
		super("config.yml");
	}
	
	/**
	 * Each boolean getter gives false when its key is missing.
	 */
	public boolean DEBUG() {
		return getConfig().getBoolean("debug");
	}
	
	public boolean OBJECTIVE_TITLEBAR() {
		return getConfig().getBoolean("objective.titlebar");
	}
	
	public boolean OBJECTIVE_ACTIONBAR() {
		return getConfig().getBoolean("objective.actionbar");
	}
	
	/** The "world x y z" location of the win, score or close leaderboard; "" when unset. */
	public String LEADERBOARD(String type) {
		// The type is appended to "leaderboard.", so "win" reads leaderboard.win.
		return getConfig().getString("leaderboard." + type, "");
	}
}
