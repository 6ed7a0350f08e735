/*
 * Reads the sidebar of arenas with the scoreboard on as a run goes from lobby to in-game to the
 * end, with PlaceholderAPI loaded for placeholder expansion. Each arena needs one zombie per
 * stage, and the local kill helper spawns and kills one. The tests show that the in-game board
 * changes only when the refresh task runs, after "tick 20". They also check the progress bar, the
 * DEAD mark, a lobby longer than usual and the cut of long stage messages.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sidebar of an arena with its scoreboard on, as the run moves on (scoreboard/Sboard). */
public class ScoreboardTest extends ServerTest {

	/**
	 * One bar segment; the progress bar is 20 of them, green for done and dark grey for the rest.
	 */
	static final String BAR = "▍";

	@BeforeAll
	static void arenas() throws Exception {
		String kill = "{type: kill-mob, object: 'mobtype;zombie;1', message: '&7Kill %current%/1'}";
		// Three one-zombie stages, so each kill moves progress by a third, with 3 lives shown on
		// the board.
		arena("Board", "scoreboard: true\nlives: 3\nstage:\n  '1': " + kill + "\n  '2': " + kill + "\n  '3': " + kill);
		arena("Dead", "scoreboard: true\nstage:\n  '1': " + kill);
		arena("Long", "scoreboard: true\nstage:\n  '1': {type: kill-mob, object: 'mobtype;zombie;1', message: '&7Hi %player_name%'}\n"
				+ "  '2': {type: kill-mob, object: 'mobtype;zombie;1', message: '&7Objective: find the gate, %player_name%'}");
		// maxplayers 14 lets the crowd test fill the lobby.
		arena("Crowd", "maxplayers: 14\nscoreboard: true\nstage:\n  '1': " + kill);
		run("plugin PlaceholderAPI");
	}

	static String kill(String player) {
		// Takes the digits after the last "#" in the spawn output as the entity number to kill.
		String n = run("spawn ZOMBIE world 0 64 0").replaceAll("(?s).*#(\\d+).*", "$1");
		return run("kill " + player + " " + n);
	}

	@Test
	void lobbyThenIngameThenEndgameBoard() {
		String out = run("join Steve", "do console da join Steve Board", "board Steve");
		// The lobby board lists each player with their health.
		assertTrue(out.contains("sidebar: &6&lDungeon\n&7Map: &fBoard\n\n&7Players: &a1&7/&a4\n&aSteve &c20❤\n"), out);
		out = run("do console da start Board", "board Steve");
		assertTrue(out.contains("&7Lives: &c3\n") && out.contains("&a&8" + BAR.repeat(20) + "&r &f&l0%\n")
				&& out.contains("&7Kill 0/1\n"), out);
		// the board changes only when the refresh task runs
		kill("Steve");
		assertTrue(run("board Steve").contains("&f&l0%"));
		out = run("tick 20", "board Steve");
		// After one of three stages, 33% fills 6 of the 20 segments (20 × 0.33 = 6.6, cut to 6),
		// leaving 14 empty.
		assertTrue(out.contains("&a" + BAR.repeat(6) + "&8" + BAR.repeat(14) + "&r &f&l33%\n"), out);
		kill("Steve");
		kill("Steve");
		out = run("board Steve");
		// The end board shows as soon as the last stage is cleared, without waiting for a refresh.
		assertTrue(out.contains("&aDungeon over!\n\n&aSteve &c20❤"), out);
		out = run("tick 20", "board Steve");
		// One refresh later the sidebar is gone.
		assertTrue(out.contains("no sidebar"), out);
	}

	@Test
	void lobbyBoardPastSeventeenLines() {
		for (int i = 1; i <= 14; i++) {
			run("join C" + i, "do console da join C" + i + " Crowd");
		}
		// 5 lines and 14 players
		String out = run("board C14");
		// Both the first and the last player and the waiting line are on the board, so nothing is
		// dropped from the long lobby list.
		assertTrue(out.contains("&a14&7/&a14\n&aC1 &c20❤\n") && out.contains("&aC14 &c20❤\n\n&eWaiting for start...\n"), out);
		out = run("tick 20", "board C1");
		// After a refresh the board still ends with the last player and the waiting line.
		assertTrue(out.endsWith("&aC14 &c20❤\n\n&eWaiting for start...\n"), out);
	}

	@Test
	void playerWithRespawnDeadlineAheadShowsDead() {
		run("join Ann", "join Bob", "do console da join Ann Dead", "do console da join Bob Dead", "do console da start Dead");
		var deaths = DungeonSystem.getInstance().getArenas().get("Dead").getPlayerDeaths();
		// A respawn deadline already past shows hearts, while one still ahead shows DEAD.
		deaths.put(Bukkit.getPlayerExact("Ann"), System.currentTimeMillis() - 1000);
		deaths.put(Bukkit.getPlayerExact("Bob"), System.currentTimeMillis() + 60000);
		String out = run("tick 20", "board Ann");
		assertTrue(out.contains("&aAnn &c20❤\n&aBob &c&lDEAD\n"), out);
	}

	@Test
	void placeholdersExpandAfterTheCutAt39() {
		// Stage 1's message is short and stage 2's is 41 characters before expansion.
		run("join Alex", "do console da join Alex Long", "do console da start Long");
		assertTrue(run("board Alex").contains("\n&7Hi Alex\n"));
		kill("Alex");
		String out = run("tick 20", "board Alex");
		// 41 characters: cut to 39 before expanding, so the token is no longer whole
		assertTrue(out.contains("\n&7Objective: find the gate, %player_nam\n"), out);
	}
}
