/*
 * Builds and refreshes each player's dungeon sidebar from the board config. LOBBY, INGAME and
 * ENDGAME each expand one config section into text lines, add one ScAPI team per line keyed by
 * getLine(index), show the board and store it on the arena. updateScoreboard builds the same lines
 * for the arena's current state and only rewrites team prefixes on the player's current board.
 * When the team layout no longer fits, it falls back to the matching builder. Its text building
 * must yield the same line count as the builders, or every call ends in a rebuild.
 */
package me.sellevel.dungeonsystem.scoreboard;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.ArenaState;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FServer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class Sboard {
	
	/**
	 * Builds a fresh board from the lobby section. The title comes from lobby.name, and each
	 * lobby.board line gets %mapname%, %min% (the current player count) and %max% filled in.
	 */
	public static void LOBBY(Arena arena, Player player) {
		ScAPI board = new ScAPI(FColor.msgColor(DungeonSystem.getInstance().getBoardConfig().getConfig().getString("lobby.name")));
		List<String> text = new ArrayList<>();
		for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("lobby.board")) {
			// A line containing %playerlist% becomes one line per arena player, showing the name
			// and health cut to a whole number (19.5 shows as 19). The rest of that config line is
			// dropped, and these lines skip colour translation.
			if(msg.contains("%playerlist%")) {
				for(Player p : arena.getPlayers()) {
					text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
				}
				continue;
			}
			text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
					.replaceAll("%min%", arena.getPlayers().size() + "")
					.replaceAll("%max%", arena.getMaxPlayers()+ "")));
		}
		try {
			 // Scores count down, so the first text line ranks highest and sits at the top: with 5
			 // lines the scores are 5, 4, 3, 2, 1.
			 for(int count=0; count < (text.size()); count++) {
				 // Lines of 40 or more characters, colour codes included, are cut to their first
				 // 39 before placeholders are applied. Text produced by PlaceholderAPI is not
				 // length-checked.
				 if(text.get(count).length() < 40) {
				 if(FServer.isPlugin("PlaceholderAPI")) {
					 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count)), text.size() - count);
				  } else {
					 board.add(getLine(count), text.get(count), text.size() - count);
				  }
				 } else {
					 if(FServer.isPlugin("PlaceholderAPI")) {
						 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)), text.size() - count);
					 } else {
						 board.add(getLine(count), text.get(count).substring(0, 39), text.size() - count);
					 }
				 }
			 } 
			 board.show(player);
			} catch(Exception e) {
				// A failure, such as a duplicate team name, is only printed.
				e.printStackTrace();
		    }
		 // Runs even after a failure, so the arena may hold a board with only some of its lines.
		 arena.setScoreboard(board);
	}
	
	/**
	 * Same as LOBBY but for the ingame section. It adds %liveleft% for this player, a %progress%
	 * bar and %required% with the current stage's message.
	 */
	public static void INGAME(Arena arena, Player player) {
		ScAPI board = new ScAPI(FColor.msgColor(DungeonSystem.getInstance().getBoardConfig().getConfig().getString("ingame.name")));
		List<String> text = new ArrayList<>();
		// Counts stages already finished; the current stage is not yet done.
		int actualStage = arena.getCurrentStage()-1;
		int maxStages = arena.getStages();
		double progressPercentage = (double)actualStage / maxStages * 100;
		String progress = "";
		// Each full 5 percent adds one bar, so a finished run shows 20. Example: stage 4 of 10
		// gives 3/10 = 30 percent, which is six green bars, fourteen dark grey ones and the text
		// 30%.
		while(progressPercentage >= 5) {
			progressPercentage-=5;
			progress+="▍";
		}
		String black = "";
		// Pads with dark grey bars to 20 in total.
		for(int blackChar = 0; blackChar < 20 - progress.length(); blackChar++) {
			black+="▍";
		}
 		for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("ingame.board")) {
 			if(msg.contains("%playerlist%")) {
				for(Player p : arena.getPlayers()) {
					// A player whose stored death time is still in the future is shown as DEAD
					// instead of with health.
					if(arena.getPlayerDeaths().containsKey(p) && arena.getPlayerDeaths().get(p)>System.currentTimeMillis()) {
						text.add("§a" + p.getName() + " §c§lDEAD");
					} else {
					    text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
					}
				}
				continue;
			}
			text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
					.replaceAll("%min%", arena.getPlayers().size() + "")
					.replaceAll("%max%", arena.getMaxPlayers() + "")
					.replaceAll("%liveleft%", arena.getLiveLeft(player) + "")
					.replaceAll("%progress%", "§a" + progress + "§8" + black + "§r §f§l" + (int) ((double)actualStage / maxStages * 100) + "%")
					.replace("%required%", arena.getStageMessage(arena.getCurrentStage()))));
		}
		try {
			 for(int count=0; count < (text.size()); count++) {
				 if(text.get(count).length() < 40) {
				 if(FServer.isPlugin("PlaceholderAPI")) {
					 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count)), text.size() - count);
				  } else {
					 board.add(getLine(count), text.get(count), text.size() - count);
				  }
				 } else {
					 if(FServer.isPlugin("PlaceholderAPI")) {
						 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)), text.size() - count);
					 } else {
						 board.add(getLine(count), text.get(count).substring(0, 39), text.size() - count);
					 }
				 }
			 } 
			 board.show(player);
			} catch(Exception e) {
				e.printStackTrace();
		    }
		 arena.setScoreboard(board);
	}
	
	/**
	 * Same as LOBBY but built from the endgame section.
	 */
	public static void ENDGAME(Arena arena, Player player) {
		ScAPI board = new ScAPI(FColor.msgColor(DungeonSystem.getInstance().getBoardConfig().getConfig().getString("endgame.name")));
		List<String> text = new ArrayList<>();
		for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("endgame.board")) {
			if(msg.contains("%playerlist%")) {
				for(Player p : arena.getPlayers()) {
					text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
				}
				continue;
			}
			text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
					.replaceAll("%min%", arena.getPlayers().size() + "")
					.replaceAll("%max%", arena.getMaxPlayers() + "")));
		}
		try {
			 for(int count=0; count < (text.size()); count++) {
				 if(text.get(count).length() < 40) {
				 if(FServer.isPlugin("PlaceholderAPI")) {
					 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count)), text.size() - count);
				  } else {
					 board.add(getLine(count), text.get(count), text.size() - count);
				  }
				 } else {
					 if(FServer.isPlugin("PlaceholderAPI")) {
						 board.add(getLine(count), PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)), text.size() - count);
					 } else {
						 board.add(getLine(count), text.get(count).substring(0, 39), text.size() - count);
					 }
				 }
			 } 
			 board.show(player);
			} catch(Exception e) {
				e.printStackTrace();
		    }
		 arena.setScoreboard(board);
	}
	
	/**
	 * Runs every tick of the refresh task. It edits the prefixes on the player's current board in
	 * place instead of building a new one. If a line's team is missing (the line count grew, or
	 * the player holds some other board), or a team past the last line is there (the line count
	 * shrank), it rebuilds the whole board for the current state and returns.
	 */
	public static void updateScoreboard(Arena arena, Player player) {
		// This may be a board not built by this class. The team checks below catch that and
		// rebuild.
		Scoreboard board = player.getScoreboard();
		// Only prefixes change here, so the title and line order change only on a rebuild. Arena
		// states other than these four leave the board untouched.
		if(arena.getArenaState() == ArenaState.STARTING || arena.getArenaState() == ArenaState.WAITING) {
			List<String> text = new ArrayList<>();
			// Must produce the same lines as LOBBY so that the line indexes match the registered
			// teams.
			for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("lobby.board")) {
				if(msg.contains("%playerlist%")) {
					for(Player p : arena.getPlayers()) {
						text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
					}
					continue;
				}
				text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
						.replaceAll("%min%", arena.getPlayers().size() + "")
						.replaceAll("%max%", arena.getMaxPlayers()+ "")));
			}
			try {
				// Line indexes must match the ones used when the board was built. A team past the
				// last line means lines were removed, so the board is rebuilt as for a missing team.
				if(board.getTeam(getLine(text.size())) != null) {
					LOBBY(arena, player);
					return;
				}
				for(int count = 0; count < (text.size()); count++) {
					// A missing team means the board has fewer lines than the text, or it is a
					// different board, so it is rebuilt and this call stops.
					if(board.getTeam(getLine(count)) == null) {
						LOBBY(arena, player);
						return;
					}
					// Applies the same 39-character cut as the builders, so a refresh never shows
					// longer text than a rebuild would.
					if(text.get(count).length() < 40) {
					if(FServer.isPlugin("PlaceholderAPI")) {
						board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count)));
					} else {
						board.getTeam(getLine(count)).setPrefix(text.get(count));
					}
				} else {
					if(FServer.isPlugin("PlaceholderAPI")) {
						board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)));
					} else {
						board.getTeam(getLine(count)).setPrefix(text.get(count).substring(0, 39));
					}
				  }
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(arena.getArenaState() == ArenaState.INGAME) {
			// Mirrors INGAME's text building, so the progress bar, lives and DEAD markers advance
			// on each refresh without a rebuild.
			List<String> text = new ArrayList<>();
			int actualStage = arena.getCurrentStage()-1;
			int maxStages = arena.getStages();
			double progressPercentage = (double)actualStage / maxStages * 100;
			String progress = "";
			while(progressPercentage >= 5) {
				progressPercentage-=5;
				progress+="▍";
			}
			String black = "";
			for(int blackChar = 0; blackChar < 20 - progress.length(); blackChar++) {
				black+="▍";
			}
			for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("ingame.board")) {
				if(msg.contains("%playerlist%")) {
					for(Player p : arena.getPlayers()) {
						if(arena.getPlayerDeaths().containsKey(p) && arena.getPlayerDeaths().get(p)>System.currentTimeMillis()) {
							text.add("§a" + p.getName() + " §c§lDEAD");
						} else {
							text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
						}
					}
					continue;
				}
				text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
						.replaceAll("%min%", arena.getPlayers().size() + "")
						.replaceAll("%max%", arena.getMaxPlayers() + "")
						.replaceAll("%liveleft%", arena.getLiveLeft(player) + "")
						.replaceAll("%progress%", "§a" + progress + "§8" + black + "§r §f§l" + (int) ((double)actualStage / maxStages * 100) + "%")
						.replace("%required%", arena.getStageMessage(arena.getCurrentStage()))));
			}
			try {
				// Runs the same layout checks as the lobby branch but rebuilds with INGAME.
				if(board.getTeam(getLine(text.size())) != null) {
					INGAME(arena, player);
					return;
				}
				for(int count = 0; count < (text.size()); count++) {
					if(board.getTeam(getLine(count)) == null) {
						INGAME(arena, player);
						return;
					}
					if(text.get(count).length() < 40) {
						if(FServer.isPlugin("PlaceholderAPI")) {
						board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count)));
						} else {
							board.getTeam(getLine(count)).setPrefix(text.get(count));
						}
					} else {
						if(FServer.isPlugin("PlaceholderAPI")) {
							board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)));
						} else {
							board.getTeam(getLine(count)).setPrefix(text.get(count).substring(0, 39));
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(arena.getArenaState() == ArenaState.ENDING) {
			// Mirrors ENDGAME's text building; the checks below rebuild with ENDGAME.
			List<String> text = new ArrayList<>();
			for(String msg : DungeonSystem.getInstance().getBoardConfig().getConfig().getStringList("endgame.board")) {
				if(msg.contains("%playerlist%")) {
					for(Player p : arena.getPlayers()) {
						text.add("§a" + p.getName() + " §c" + (int) p.getHealth() + "❤");
					}
					continue;
				}
				text.add(FColor.msgColor(msg.replace("%mapname%", arena.getMapName())
						.replaceAll("%min%", arena.getPlayers().size() + "")
						.replaceAll("%max%", arena.getMaxPlayers()+ "")));
			}
			try {
				if(board.getTeam(getLine(text.size())) != null) {
					ENDGAME(arena, player);
					return;
				}
				for(int count = 0; count < (text.size()); count++) {
					if(board.getTeam(getLine(count)) == null) {
						ENDGAME(arena, player);
						return;
					}
					if(text.get(count).length() < 40) {
					if(FServer.isPlugin("PlaceholderAPI")) {
						board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count)));
					} else {
						board.getTeam(getLine(count)).setPrefix(text.get(count));
					}
				} else {
					if(FServer.isPlugin("PlaceholderAPI")) {
						board.getTeam(getLine(count)).setPrefix(PlaceholderAPI.setPlaceholders(player, text.get(count).substring(0, 39)));
					} else {
						board.getTeam(getLine(count)).setPrefix(text.get(count).substring(0, 39));
					}
				  }
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Gives each line index its own invisible entry string built from colour codes. These serve
	 * as both team names and score entries, so they must be unique. From index 17 up the digits
	 * of the index follow the fallback value as colour codes.
	 */
	public static String getLine(int count) {
		if(count == 0) {
			return "" + ChatColor.BLACK + ChatColor.BLACK + ChatColor.RESET;
		}
		if(count == 1) {
			return "" + ChatColor.BLACK + ChatColor.GREEN + ChatColor.RESET;
		}
		if(count == 2) {
			return "" + ChatColor.BLACK + ChatColor.RED + ChatColor.RESET;
		}
		if(count == 3) {
			return "" + ChatColor.BLACK + ChatColor.GOLD + ChatColor.RESET;
		}
		if(count == 4) {
			return "" + ChatColor.BLACK + ChatColor.GRAY + ChatColor.RESET;
		}
		if(count == 5) {
			return "" + ChatColor.BLACK + ChatColor.YELLOW + ChatColor.RESET;
		}
		if(count == 6) {
			return "" + ChatColor.BLACK + ChatColor.BLUE + ChatColor.RESET;
		}
		if(count == 7) {
			return "" + ChatColor.BLACK + ChatColor.AQUA + ChatColor.RESET;
		}
		if(count == 8) {
			return "" + ChatColor.BLACK + ChatColor.WHITE + ChatColor.RESET;
		}
		if(count == 9) {
			return "" + ChatColor.WHITE + ChatColor.WHITE + ChatColor.RESET;
		}
		if(count == 10) {
			return "" + ChatColor.WHITE + ChatColor.BLACK + ChatColor.RESET;
		}
		if(count == 11) {
			return "" + ChatColor.WHITE + ChatColor.GREEN + ChatColor.RESET;
		}
		if(count == 12) {
			return "" + ChatColor.WHITE + ChatColor.RED + ChatColor.RESET;
		}
		if(count == 13) {
			return "" + ChatColor.WHITE + ChatColor.GOLD + ChatColor.RESET;
		}
		if(count == 14) {
			return "" + ChatColor.WHITE + ChatColor.GRAY + ChatColor.RESET;
		}
		if(count == 15) {
			return "" + ChatColor.WHITE + ChatColor.YELLOW + ChatColor.RESET;
		}
		if(count == 16) {
			return "" + ChatColor.WHITE + ChatColor.BLUE + ChatColor.RESET;
		}
		// Example: 23 gives blue, then aqua, then §2§3. These never collide with indexes below 17,
		// whose strings start with black or white.
		return ChatColor.BLUE + "" + ChatColor.AQUA + ("" + count).replaceAll("\\d", "§$0");
	}
	
	/**
	 * Returns a fixed entry for each index from 0 to 16, none equal to a getLine entry. Every
	 * index above 16 maps to one shared string, so only 17 distinct entries exist.
	 */
	public static String getSubLine(int count) {
		if(count == 0) {
			return "" + ChatColor.WHITE + ChatColor.AQUA + ChatColor.RESET;
		}
		if(count == 1) {
			return "" + ChatColor.GREEN + ChatColor.BLACK + ChatColor.RESET;
		}
		if(count == 2) {
			return "" + ChatColor.GREEN + ChatColor.WHITE + ChatColor.RESET;
		}
		if(count == 3) {
			return "" + ChatColor.GREEN + ChatColor.GREEN + ChatColor.RESET;
		}
		if(count == 4) {
			return "" + ChatColor.GREEN + ChatColor.RED + ChatColor.RESET;
		}
		if(count == 5) {
			return "" + ChatColor.GREEN + ChatColor.GOLD + ChatColor.RESET;
		}
		if(count == 6) {
			return "" + ChatColor.GREEN + ChatColor.GRAY + ChatColor.RESET;
		}
		if(count == 7) {
			return "" + ChatColor.GREEN + ChatColor.YELLOW + ChatColor.RESET;
		}
		if(count == 8) {
			return "" + ChatColor.GREEN + ChatColor.BLUE + ChatColor.RESET;
		}
		if(count == 9) {
			return "" + ChatColor.GREEN + ChatColor.AQUA + ChatColor.RESET;
		}
		if(count == 10) {
			return "" + ChatColor.RED + ChatColor.RED + ChatColor.RESET;
		}
		if(count == 11) {
			return "" + ChatColor.RED + ChatColor.WHITE + ChatColor.RESET;
		}
		if(count == 12) {
			return "" + ChatColor.RED + ChatColor.BLACK + ChatColor.RESET;
		}
		if(count == 13) {
			return "" + ChatColor.RED + ChatColor.GOLD + ChatColor.RESET;
		}
		if(count == 14) {
			return "" + ChatColor.RED + ChatColor.GRAY + ChatColor.RESET;
		}
		if(count == 15) {
			return "" + ChatColor.RED + ChatColor.YELLOW + ChatColor.RESET;
		}
		if(count == 16) {
			return "" + ChatColor.RED + ChatColor.BLUE + ChatColor.RESET;
		}
		return ChatColor.BLUE + "" + ChatColor.BLUE;
	}
	
}
