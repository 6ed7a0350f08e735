/*
 * Periodic task body. For each online player in an arena whose scoreboard flag is on, it refreshes
 * their sidebar through Sboard.updateScoreboard.
 */
package me.sellevel.dungeonsystem.scoreboard;

import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.ArenaManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScoreboardArena implements Runnable {

	@Override
	public void run() {
		if(Bukkit.getOnlinePlayers().isEmpty())
			return;
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(ArenaManager.getArenaManager().isIngame(p)) {
				Arena arena = ArenaManager.getArenaManager().getArena(p);
				if(arena.isScoreboard())
					Sboard.updateScoreboard(arena, p);
			}
		}
	}
	
}
