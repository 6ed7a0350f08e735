/*
 * Drives kill-mob stages and the damage rules through a test server by text commands whose printed
 * output the assertions search. The setup declares arenas with one kill-mob objective per stage
 * and registers the custom mob, boss and MythicMobs mob that the stages name. Each test joins
 * players, starts its own arena, then spawns and kills entities as a chosen player and checks the
 * title, action bar, stage, score and completion lines. Arenas are built once for the class, so no
 * two tests share an arena and stage progress from one test cannot leak into another.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** kill-mob stages and the damage rules (arena/listeners/EntityDeath). */
public class EntityDeathTest extends ServerTest {

	@BeforeAll
	static void arenas() throws Exception {
		// Kinds has one stage per mob source, in the order the first test walks through them, so
		// each kill can only move the run on if its own source matches.
		arena("Kinds", "stage:\n" + stage(1, "dungeon;grunt;1") + stage(2, "boss;king;1") + stage(3, "mythicmobs;Skel;1")
				+ stage(4, "bosstm;any;1") + stage(5, "displayname;&cGoblin;1") + stage(6, "mobtype;zombie;1"));
		// Stage 1 needs two zombies and stage 2 one, so the test can see a partial count and then
		// exactly one stage change.
		arena("Once", "ending: 5\nstage:\n" + stage(1, "mobtype;zombie;2") + stage(2, "mobtype;zombie;1"));
		// A target of 9 keeps the arena in stage 1 for the whole test, while each counted kill is
		// worth 5 score.
		arena("Score", "scoremessage: true\nstage:\n  '1': {type: kill-mob, object: 'mobtype;zombie;9', score: 5}");
		// As with Score, the target of 9 keeps the run in stage 1, so only the damage rules are
		// under test.
		arena("Pvp", "stage:\n" + stage(1, "mobtype;zombie;9"));
		arena("Bars", "stage:\n" + stage(1, "mobtype;zombie;2"));
		arena("Quiet", "stage:\n" + stage(1, "mobtype;zombie;2"));
		// The custom mob and boss are created by a player with op, because the later spawn
		// commands look them up by these ids.
		run("join Steve op", "plugin MythicMobs 5.0", "plugin Boss", "mythic mob Skel &7Skeleton",
				"do Steve da mob create grunt", "do Steve da boss create king");
	}

	/**
	 * Builds one YAML entry under "stage:"; for example stage(2, "boss;king;1") gives "  '2':
	 * {type: kill-mob, object: 'boss;king;1'}" plus a newline.
	 */
	static String stage(int n, String object) {
		return "  '" + n + "': {type: kill-mob, object: '" + object + "'}\n";
	}

	static String kill(String player, String mob) {
		// For "ZOMBIE name=&cGoblin" the first word is followed by the world and coordinates,
		// giving "spawn ZOMBIE world 0 64 0 name=&cGoblin". The greedy regex then keeps the digits
		// after the last "#" in the spawn output as the entity number.
		String n = run("spawn " + mob.replaceFirst("^(\\w+)", "$1 world 0 64 0")).replaceAll("(?s).*#(\\d+).*", "$1");
		return run("kill " + player + " " + n);
	}

	/** Kills the newest entity (one spawned by a command). */
	static String killNewest(String player) {
		// The greedy match keeps the last "#<n> " in the entity listing, so this relies on the
		// newest entity being listed last.
		return run("kill " + player + " " + run("entities").replaceAll("(?s).*#(\\d+) .*", "$1"));
	}

	@Test
	void eachSourceCountsOnlyItsOwnMob() {
		run("do console da join Steve Kinds", "do console da start Kinds");
		// Stage 1 wants the custom grunt, so a plain zombie dies without any stage line.
		assertFalse(kill("Steve", "ZOMBIE").contains("Stage"));
		String out = run("do Steve da mob spawn grunt") + killNewest("Steve");
		assertTrue(out.contains("[Steve title] Kinds | 1/1 grunt") && out.contains("Stage &e2"), out);
		run("do Steve da mob spawn grunt");
		// This second grunt dies during stage 2, which wants the boss, so it does not count.
		assertFalse(killNewest("Steve").contains("Stage"));
		out = run("do Steve da boss spawn king") + killNewest("Steve");
		assertTrue(out.contains("1/1 king") && out.contains("Stage &e3"), out);
		// A MythicMobs skeleton with a different internal name fails "mythicmobs;Skel". The
		// matching one reports progress under the display name registered in the setup.
		assertFalse(kill("Steve", "SKELETON mythic=Other").contains("Stage"));
		out = kill("Steve", "SKELETON mythic=Skel");
		assertTrue(out.contains("1/1 &7Skeleton") && out.contains("Stage &e4"), out);
		// Only the second of these two zombies counts for the bosstm stage, and its progress line
		// shows the boss name with the colour code kept.
		assertFalse(kill("Steve", "ZOMBIE name=Fake boss=Lord").contains("Stage"));
		out = kill("Steve", "ZOMBIE boss=&5Lord");
		assertTrue(out.contains("1/1 &5Lord") && out.contains("Stage &e5"), out);
		// The displayname source compares the whole coloured name, so "&aGoblin" fails and
		// "&cGoblin" passes.
		assertFalse(kill("Steve", "ZOMBIE name=&aGoblin").contains("Stage"));
		out = kill("Steve", "ZOMBIE name=&cGoblin");
		assertTrue(out.contains("1/1 &cGoblin") && out.contains("Stage &e6"), out);
		// The mobtype stage ignores a skeleton. The zombie clears the last stage, which completes
		// the dungeon.
		assertFalse(kill("Steve", "SKELETON").contains("1/1"));
		out = kill("Steve", "ZOMBIE");
		assertTrue(out.contains("1/1 ZOMBIE") && out.contains("Dungeon completed!"), out);
	}

	@Test
	void countsOnlyInGameAndMovesOnOnceTheCountIsReached() {
		run("join Nia", "do console da join Nia Once");
		// Before the start the kill only prints "killed"; everything from " #" on is cut away
		// before comparing.
		assertEquals("killed", kill("Nia", "ZOMBIE").replaceAll("(?s) #.*", ""));
		run("do console da start Once");
		String out = kill("Nia", "ZOMBIE");
		// One of two kills sends the progress to both the title and the action bar but does not
		// change the stage.
		assertTrue(out.contains("[Nia title] Once | 1/2 ZOMBIE\n[Nia actionbar] 1/2 ZOMBIE") && !out.contains("Stage"), out);
		out = kill("Nia", "ZOMBIE");
		// Splitting on the stage line counts how often it appears, which must be once, so the
		// stage change is announced a single time.
		assertEquals(1, out.split("Stage &e2").length - 1, out);
		assertTrue(kill("Nia", "ZOMBIE").contains("Dungeon completed!"));
		// Once the dungeon is complete, further kills send no progress title.
		assertFalse(kill("Nia", "ZOMBIE").contains("title"));
	}

	@Test
	void titleAndActionBarAsConfigSays() throws Exception {
		File config = new File(folder, "config.yml");
		String old = Files.readString(config.toPath());
		// Turns the title off in config.yml. The reload then applies the change, so only the
		// action bar should carry progress.
		Files.writeString(config.toPath(), old.replace("titlebar: true", "titlebar: false"));
		run("do console da reload", "join Ola", "do console da join Ola Bars", "do console da start Bars");
		String out = kill("Ola", "ZOMBIE");
		// The file is put back and reloaded before the assertion, so a failed check cannot leave
		// the other tests with the changed config.
		Files.writeString(config.toPath(), old);
		run("do console da reload");
		assertTrue(out.contains("[Ola actionbar] 1/2 ZOMBIE") && !out.contains("title"), out);
	}

	@Test
	void scoreIsDoubledWithScoreboostAndTold() {
		run("join Tim op", "join Una", "perm Una dungeon.scoreboost", "do console da join Tim Score", "do console da join Una Score",
				"do console da start Score");
		// The score message goes to the other player in the arena. A kill by the player without
		// the permission reports the stage's 5.
		assertTrue(kill("Tim", "ZOMBIE").contains("[Una] &8[&6Dungeon&8] &r&eTim &areceived &e5 &ascore!"));
		// The player holding dungeon.scoreboost gets the score doubled, so 5 becomes 10.
		assertTrue(kill("Una", "ZOMBIE").contains("[Tim] &8[&6Dungeon&8] &r&eUna &areceived &e10 &ascore!"));
		// The stored score of the player without the boost is the plain 5.
		assertEquals(5, DungeonSystem.getInstance().getArenas().get("Score").getScorePlayer(Bukkit.getPlayerExact("Tim")));
		// Quiet has neither scoremessage nor a score
		run("join Val", "do console da join Val Quiet", "do console da start Quiet");
		// Quiet has no scoremessage, so no "received" line is sent.
		assertFalse(kill("Val", "ZOMBIE").contains("received"));
	}

	@Test
	void pvpInArenasAndTheDeathMapCancelDamage() {
		run("join Ava", "join Ben", "join Cy", "do console da join Ava Pvp", "do console da join Ben Pvp");
		// Two players in the same arena cannot hurt each other even before the start, in either
		// direction.
		assertEquals("hit Ben: cancelled\nhit Ava: cancelled\n", run("hit Ava Ben", "hit Ben Ava"));
		// Damage between an arena player and one outside any arena goes through both ways.
		assertEquals("hit Ava: not cancelled\nhit Cy: not cancelled\n", run("hit Cy Ava", "hit Ava Cy"));
		run("do console da start Pvp");
		// Putting a player in the death map (value 0) makes that player's hits on a mob cancelled,
		// while the other arena player can still hit it.
		DungeonSystem.getInstance().getArenas().get("Pvp").getPlayerDeaths().put(Bukkit.getPlayerExact("Ava"), 0L);
		String n = run("spawn ZOMBIE world 0 64 0").replaceAll("(?s).*#(\\d+).*", "$1");
		assertEquals("hit #" + n + ": cancelled\nhit #" + n + ": not cancelled\n", run("hit Ava " + n, "hit Ben " + n));
		// The zombie is spawned and the events are fired through the Bukkit API directly, to cover
		// a mob hitting a player. Only the player in the death map is spared.
		Entity zombie = Bukkit.getWorld("world").spawnEntity(Bukkit.getPlayerExact("Ava").getLocation(), EntityType.ZOMBIE);
		EntityDamageByEntityEvent onAva = new EntityDamageByEntityEvent(zombie, Bukkit.getPlayerExact("Ava"), 1);
		EntityDamageByEntityEvent onBen = new EntityDamageByEntityEvent(zombie, Bukkit.getPlayerExact("Ben"), 1);
		Bukkit.getPluginManager().callEvent(onAva);
		Bukkit.getPluginManager().callEvent(onBen);
		assertTrue(onAva.isCancelled() && !onBen.isCancelled());
	}
}
