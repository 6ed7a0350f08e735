/*
 * Tests the hologram leaderboards: player files with wins and scores are written into a subfolder
 * of player/, and config.yml is given locations for the win and score boards. A reload then builds
 * armor stands carrying a tag and names ranking the players. /da clearholo removes only tagged
 * stands within the given range of the sender.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hologram leaderboards of config.yml, rebuilt by /da reload, and /da clearholo. */
public class LeaderboardTest extends ServerTest {

	@BeforeAll
	static void boards() throws Exception {
		// The player files sit one folder below player/, so the boards have to read subfolders
		// too.
		File players = new File(folder, "player/old");
		players.mkdirs();
		Files.writeString(new File(players, "a.yml").toPath(), "name: Alex\nwin: 4\nscore: 1\n");
		Files.writeString(new File(players, "b.yml").toPath(), "name: Bea\nwin: 9\nscore: 3\n");
		File config = new File(folder, "config.yml");
		// Filling in the two empty locations in config.yml switches both boards on at the next
		// reload.
		Files.writeString(config.toPath(), Files.readString(config.toPath())
				.replace("win: ''", "win: 'world 10 70 10'").replace("score: ''", "score: 'world 40 70 40'"));
	}

	@Test
	void reloadReplacesTheTaggedStandsWithTheTopPlayers() {
		run("do console da reload");
		// After two reloads there is one "Top Wins" stand, so a reload replaces the old boards
		// instead of adding to them.
		String out = run("do console da reload", "entities");
		assertEquals(1, out.split("Top Wins", -1).length - 1, out);
		// The player with 9 wins ranks first, above the one with 4.
		assertTrue(out.contains("name=&e#1 &fBea &7- &a9 health=20.0/20.0 meta=[DUNGEONS_ARMORSTAND] at world 10 69 10"), out);
		assertTrue(out.contains("name=&e#2 &fAlex &7- &a4"), out);
		assertTrue(out.contains("Top Scores") && out.contains("&fBea &7- &a3 health=20.0/20.0 meta=[DUNGEONS_ARMORSTAND] at world 40"), out);
	}

	@Test
	void clearholoRemovesOnlyTaggedStandsInRange() {
		// An untagged stand named "plain" sits one block from the win board. A non-number range is
		// refused, and a range of 10 from the win board's spot removes only the tagged win stands.
		String out = run("do console da reload", "spawn ARMOR_STAND world 11 70 10 name=plain", "join Steve op",
				"tp Steve world 10 70 10", "do Steve da clearholo x", "do Steve da clearholo 10", "entities");
		assertTrue(out.contains("[Steve] &8[&6Dungeon&8] &r&ex &cis not a number!"), out);
		assertFalse(out.contains("Top Wins") || out.contains("&fAlex &7- &a4"), out);
		// The score board is about 42 blocks away (30 on x and 30 on z), outside the range of 10,
		// so it stays along with the untagged stand.
		assertTrue(out.contains("name=plain") && out.contains("Top Scores"), out);
	}
}
