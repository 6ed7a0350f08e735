/*
 * Wraps one new Bukkit scoreboard with a single sidebar objective. Each line is a team whose only
 * entry is an invisible identifier and whose prefix carries the visible text, with a score that
 * orders it. Callers add lines with add, then hand the board to a player with show. hide and
 * remove swap in an empty board.
 */
package me.sellevel.dungeonsystem.scoreboard;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScAPI {
	
	Scoreboard board;
	Objective obj;
	
	public ScAPI(String displayName) {
		// Titles are cut to 32 characters.
		if (displayName.length() > 32)
			displayName = displayName.substring(0, 32);
		this.board = Bukkit.getScoreboardManager().getNewScoreboard();
		this.board.clearSlot(DisplaySlot.SIDEBAR);
		// Older servers use the two-argument registration with criteria value. Newer ones use
		// dummy criteria, with value as a display name that is overwritten next.
		if(DungeonSystem.getInstance().getVersionLower("1_13")) {
			this.obj = this.board.registerNewObjective("dungeon", "value");
		} else {
		    this.obj = this.board.registerNewObjective("dungeon", "dummy", "value");
		}
		this.obj.setDisplayName(displayName);
		this.obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	}
	
	public void setDisplayName(String displayName) {
		if (displayName.length() > 32)
			displayName = displayName.substring(0, 32);
		this.obj.setDisplayName(displayName);
	}
	
	public void add(String identifier, String display, int score) {
		// Bukkit throws when a team name is already registered, so each identifier can be added
		// only once per board.
		Team t = this.board.registerNewTeam(identifier);
		t.addEntry(identifier);
		t.setPrefix(display);
		this.obj.getScore(identifier).setScore(score);
	}
	
	public void show(Player p) {
		p.setScoreboard(this.board);
	}
	
	public void hide(OfflinePlayer p) {
		// Clears the board only if the player is online and currently shows this one.
		if(p instanceof Player && ((Player) p).getScoreboard() == this.board)
			remove((Player) p);
	}
	
	public void remove(Player p) {
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	}

}
