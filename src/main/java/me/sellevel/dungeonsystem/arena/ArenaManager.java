/*
 * Runs arenas through their life. addPlayer admits players into a WAITING arena, INGAME starts a
 * run and a one-second watchdog, and nextStage advances until the last stage. end moves the arena
 * to ENDING and, after a delay, sends everyone out and resets it. Every scheduled task captures
 * the arena's run number and quits once it has changed, so leftover tasks never act on a reset
 * arena. leave() resets an arena at once when its last player goes during a run.
 */
package me.sellevel.dungeonsystem.arena;

import java.util.ArrayList;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.scoreboard.Sboard;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Joins, leaves and the run of an arena: INGAME, nextStage, the end and the reset to WAITING.
 */
public class ArenaManager {
	
	/**
	 * Created eagerly and shared by every caller through getArenaManager().
	 */
	private static final ArenaManager manager = new ArenaManager();
	
	public static ArenaManager getArenaManager() {
		return manager;
	}
	
	// Read each time: the plug-in instance may be replaced (reload, tests).
	private DungeonSystem plugin() {
		return DungeonSystem.getInstance();
	}
	
	private String prefix() {
		return plugin().getLang().PREFIX();
	}
	
	public boolean isIngame(Player p) {
		return getArena(p) != null;
	}
	
	public Arena getArena(Player p) {
		// Scans the enabled arenas one by one; the first arena that lists the player wins.
		for(Arena a : plugin().getArenas().values()) {
			if(a.getPlayers().contains(p))
				return a;
		}
		return null;
	}
	
	public Arena getArena(String name) {
		return plugin().getArenas().get(name);
	}
	
	public void bcArena(Arena a, String msg) {
		// Iterates a copy, so the player list may change while messages go out.
		for(Player p : new ArrayList<>(a.getPlayers())) {
			p.sendMessage(prefix() + msg);
		}
	}
	
	public void talkNPC(Arena a, String line) {
		for(Player p : new ArrayList<>(a.getPlayers())) {
			p.sendMessage(line);
		}
	}
	
	public void addPlayer(Player p, String name) {
		Arena a = getArena(name);
		if(a == null) {
			p.sendMessage(prefix() + plugin().getLang().UNKNOWN_ARENA());
			return;
		}
		// The checks run in this order, so an arena that is both full and running reports the
		// in-game message, not the full one.
		if(isIngame(p)) {
			p.sendMessage(prefix() + "§cYou are already in a dungeon!");
			return;
		}
		if(a.getArenaState() != ArenaState.WAITING) {
			p.sendMessage(prefix() + plugin().getLang().INGAME());
			return;
		}
		if(a.getPlayers().size() >= a.getMaxPlayers()) {
			p.sendMessage(prefix() + "§cThis dungeon is full!");
			return;
		}
		a.getPlayers().add(p);
		Location lobby = a.getLocation("lobby");
		if(lobby != null)
			p.teleport(lobby);
		if(a.isScoreboard())
			Sboard.LOBBY(a, p);
	}
	
	/**
	 * Starts the run at the 0-based stage index (current stage = index + 1) and its one-second loop.
	 */
	public void INGAME(Arena a, int index) {
		// Taken before the state changes, so a loop left over from an earlier run stops at its
		// next tick.
		int run = a.nextRun();
		int expire = a.getConfig().getInt("expire");
		a.setCurrentStage(index + 1);
		a.setArenaState(ArenaState.INGAME);
		a.setArenaStatus(ArenaStatus.OPEN);
		a.clearProgress();
		a.setTalkNPC(false);
		a.setTime("time_expire", expire);
		Location start = a.getLocation("start");
		for(Player p : a.getPlayers()) {
			if(start != null)
				p.teleport(start);
			if(a.isScoreboard())
				Sboard.INGAME(a, p);
		}
		bcArena(a, "§aThe dungeon has started! §7Stage §e" + a.getCurrentStage() + "§7: §f" + a.getStageMessage(a.getCurrentStage()));
		new BukkitRunnable() {
			@Override
			public void run() {
				if(a.getRun() != run || a.getArenaState() != ArenaState.INGAME) {
					cancel();
					return;
				}
				if(a.getArenaStatus() == ArenaStatus.CLOSE) {
					cancel();
					end(a, "§cThe dungeon has been closed!");
					return;
				}
				// An expire of 0 or less means no time limit. With expire 60, the counter reaches
				// 0 on the 60th tick, about a minute in, and the run ends.
				if(expire > 0) {
					int left = a.getTime("time_expire") - 1;
					a.setTime("time_expire", Math.max(left, 0));
					if(left <= 0) {
						cancel();
						end(a, "§cTime is up!");
					}
				}
			}
		}.runTaskTimer(plugin(), 20, 20);
	}
	
	public void nextStage(Arena a) {
		if(a.getArenaState() != ArenaState.INGAME)
			return;
		// With 3 stages, finishing stage 3 ends the run instead of moving to stage 4.
		if(a.getCurrentStage() >= a.getStages()) {
			end(a, "§aDungeon completed!");
			return;
		}
		a.setCurrentStage(a.getCurrentStage() + 1);
		bcArena(a, "§aStage §e" + a.getCurrentStage() + "§7: §f" + a.getStageMessage(a.getCurrentStage()));
	}
	
	/**
	 * ENDING for `ending` seconds, then every player out and the arena back to WAITING.
	 */
	private void end(Arena a, String msg) {
		// Only an INGAME arena can end, so a second end call in the same run does nothing.
		if(a.getArenaState() != ArenaState.INGAME)
			return;
		int run = a.getRun();
		// Negative values count as 0, which empties the arena on the next tick.
		int ending = Math.max(a.getConfig().getInt("ending"), 0);
		a.setArenaState(ArenaState.ENDING);
		if(a.isScoreboard()) {
			for(Player p : a.getPlayers())
				Sboard.ENDGAME(a, p);
		}
		bcArena(a, msg + " §7Leaving in §e" + ending + "s");
		Bukkit.getScheduler().runTaskLater(plugin(), () -> {
			// A reset in the meantime, such as the last player leaving, bumps the run, so this
			// task then does nothing.
			if(a.getRun() != run || a.getArenaState() != ArenaState.ENDING)
				return;
			for(Player p : new ArrayList<>(a.getPlayers()))
				leave(a, p);
			a.reset();
		}, ending * 20L);
	}
	
	public void removePlayer(Player p, String id) {
		Arena a = getArena(id);
		if(a != null && a.getPlayers().contains(p))
			leave(a, p);
	}
	
	// Works on the Arena itself, so a run whose arena was rebuilt by a reload still empties.
	private void leave(Arena a, Player p) {
		a.removePlayer(p);
		// Gives the player an empty scoreboard in place of the arena one.
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		Location finish = a.getLocation("finish");
		if(finish != null)
			p.teleport(finish);
		p.sendMessage(prefix() + "§cYou left the dungeon §e" + a.getMapName());
		// A run left without players is reset at once.
		if(a.getPlayers().isEmpty() && (a.getArenaState() == ArenaState.INGAME || a.getArenaState() == ArenaState.ENDING))
			a.reset();
	}
}
