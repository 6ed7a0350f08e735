/*
 * Tests the /da give, take, reset, resetall and resetdelay commands against the YAML files under
 * player/. The helpers find a player's file by its "name" key at any depth and load it fresh, so
 * every assertion reads what the command left on disk. The tests cover the floor at zero,
 * non-number and offline refusals, and resetting one stat or every player's stat, including an
 * offline file in a subfolder. They also cover clearing one arena's delay or the whole delay
 * section.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /da give, take, reset, resetall and resetdelay on the player files under player/. */
public class PlayerDataTest extends ServerTest {

	/** The file under player/ whose "name" key is the player's name, found at any depth. */
	static File file(String name) throws Exception {
		// Files.walk goes through every depth, and the stream is closed by try-with-resources.
		// When no file matches, orElseThrow throws and the test fails.
		try (var walk = Files.walk(new File(folder, "player").toPath())) {
			return walk.map(p -> p.toFile()).filter(f -> f.isFile()
					&& name.equals(YamlConfiguration.loadConfiguration(f).getString("name"))).findFirst().orElseThrow();
		}
	}

	static YamlConfiguration data(String name) throws Exception {
		// Loads a fresh copy on each call, so a value checked after a command is the one now on
		// disk.
		return YamlConfiguration.loadConfiguration(file(name));
	}

	@Test
	void giveAddsAndTakeStopsAtZero() throws Exception {
		String out = run("join Steve op", "do console da give win Steve 3");
		assertTrue(out.contains("Gave &e3 win &ato &eSteve"), out);
		assertEquals(3, data("Steve").getInt("win"));
		out = run("do console da take win Steve 5");
		assertTrue(out.contains("Took &e5 win &afrom &eSteve"), out);
		// Taking 5 from 3 stops at 0 instead of going to -2.
		assertEquals(0, data("Steve").getInt("win"));
	}

	@Test
	void giveAndTakeRefuseANonNumberAndAnOfflinePlayer() throws Exception {
		run("join Maya op", "do console da give close Maya 2");
		// Only whole numbers are accepted, so "x" and 1.5 are both refused. Each refusal goes back
		// to whoever sent the command.
		String out = run("do console da give close Maya x", "do Maya da take close Maya 1.5");
		assertTrue(out.contains("[console] &8[&6Dungeon&8] &r&ex &cis not a number!"), out);
		assertTrue(out.contains("[Maya] &8[&6Dungeon&8] &r&e1.5 &cis not a number!"), out);
		out = run("do console da give close Nobody 2");
		assertTrue(out.contains("not online"), out);
		// The refused commands leave the 2 given first unchanged.
		assertEquals(2, data("Maya").getInt("close"));
	}

	@Test
	void resetClearsOneStatOfAnOnlinePlayer() throws Exception {
		run("join Rex op", "do console da give score Rex 7", "do console da give win Rex 2");
		String out = run("do console da reset score Rex", "do console da reset score Nobody");
		assertTrue(out.contains("Rex") && out.contains("not online"), out);
		assertEquals(0, data("Rex").getInt("score"));
		// Resetting the score leaves the wins alone.
		assertEquals(2, data("Rex").getInt("win"));
	}

	@Test
	void resetallReachesAnOfflinePlayerInASubfolder() throws Exception {
		run("join Ivy op", "do console da give score Ivy 4");
		// The offline player's file has a name that has nothing to do with the player and sits in
		// a subfolder, so resetall must find it by walking the tree.
		File old = new File(folder, "player/old/0000-offline.yml");
		old.getParentFile().mkdirs();
		Files.writeString(old.toPath(), "name: Olaf\nwin: 4\nscore: 12\nspeedrun:\n  Rogue: 100\n");
		String out = run("do console da resetall score", "do console da resetall speedrun");
		assertTrue(out.contains("All players' score is deleted") && out.contains("All players' speedrun is deleted"), out);
		YamlConfiguration olaf = data("Olaf");
		// The reset file is the same file at the same path, changed in place.
		assertEquals(old, file("Olaf"));
		assertEquals(0, olaf.getInt("score"));
		assertEquals(4, olaf.getInt("win"));
		// The speedrun section is removed entirely, not set to zero, while wins are kept.
		assertFalse(olaf.contains("speedrun"));
		assertEquals(0, data("Ivy").getInt("score"));
	}

	@Test
	void resetdelayClearsOneArenaThenTellsThereIsNone() throws Exception {
		run("join Zed op", "do console da give win Zed 1");
		// Left by hand in the player's file.
		Files.writeString(file("Zed").toPath(), "delay:\n  Rogue: 60\n  Crypt: 9999999999999\n", StandardOpenOption.APPEND);
		String out = run("do console da resetdelay Zed Rogue");
		assertTrue(out.contains("All dungeon delay is reset from Rogue"), out);
		assertFalse(data("Zed").contains("delay.Rogue"));
		// Resetting one arena removes only that arena's key.
		assertTrue(data("Zed").contains("delay.Crypt"));
		out = run("do console da resetdelay Zed Rogue", "do console da resetdelay Nobody Rogue");
		// A second reset of the same arena reports that there is no delay left.
		assertTrue(out.contains("Zed has no Rogue delay") && out.contains("not online"), out);
		out = run("do console da resetdelay Zed");
		assertTrue(out.contains("delay is reset"), out);
		// Without an arena name the whole delay section goes, and the other stats stay.
		assertFalse(data("Zed").contains("delay"));
		assertEquals(1, data("Zed").getInt("win"));
	}
}
