/*
 * Tests the /da boss commands, the boss editor, and the boss bar. Refusals are counted by
 * splitting the output on their message text. The editor test saves and then reads bosses.yml from
 * disk. The last test spawns a boss, damages it, and kills it, checking which players see the bar
 * and the getBosses() map.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /da boss, the boss editor BossesGUI (with the shared mob menus) and the boss bar of BossesManager. */
public class BossTest extends ServerTest {

	@Test
	void bossCommandsRefuseWhatTheyCannotDo() {
		// The console creating "x" and spawning ogre give two "Only a player" refusals. Killing
		// nope, editing nope, and spawning ogre after its removal give three "does not exist"
		// refusals.
		String out = run("join Ann op", "do Ann da boss create ogre", "do Ann da boss create ogre", "do console da boss create x",
				"do console da boss spawn ogre", "do console da boss kill nope", "do Ann da boss edit nope", "do Ann da boss remove ogre",
				"do Ann da boss spawn ogre");
		assertTrue(out.contains("Created &eogre") && out.contains("That id already exists") && out.contains("Removed &eogre"), out);
		assertEquals(2, out.split("Only a player can do that", -1).length - 1, out);
		assertEquals(3, out.split("That id does not exist", -1).length - 1, out);
	}

	@Test
	void editorGoesThroughSettingAndDropsAndSaves() {
		// The lower-case answer armor_stand is accepted and later shown as ARMOR_STAND. Choosing
		// WITHER_SKELETON turns the icon into its spawn egg.
		String out = run("join Bob op", "do Bob da boss create king", "do Bob da boss edit king", "click Bob 19", "chat Bob armor_stand", "tick 5",
				"show Bob", "click Bob 20 shift_left", "click Bob 19",
				"chat Bob WITHER_SKELETON", "tick 5", "click Bob 4", "chat Bob &cKing", "tick 5", "click Bob 30", "click Bob 2", "click Bob 8",
				"show Bob");
		assertTrue(out.contains("view: Custom Bosses") && out.contains("4: WITHER_SKELETON_SPAWN_EGG x1 \"&cKing\""), out);
		assertTrue(out.contains("Silent: &etrue") && out.contains("Max Health: &e30"), out);
		assertTrue(out.contains("4: BARRIER x1 \"king\" [&a Boss ID: &eking | &a Type: &eARMOR_STAND"), out);
		out = run("click Bob 24", "click Bob 15", "click Bob 13", "click Bob 22", "click Bob 22", "show Bob", "click Bob 25", "click Bob 49");
		assertTrue(out.contains("view: Custom Bosses") && out.contains("Saved custom boss id king!"), out);
		// Reading the file from disk confirms that the save actually wrote each edited value.
		FileConfiguration f = YamlConfiguration.loadConfiguration(new File(folder, "bosses.yml"));
		assertEquals("WITHER_SKELETON", f.getString("king.type"));
		assertEquals("&cKing", f.getString("king.display"));
		assertEquals(30, f.getInt("king.health"));
		assertEquals(1, f.getInt("king.drop.cmd.max"));
		assertTrue(f.getBoolean("king.option.silent") && !f.getBoolean("king.bossbar.enable"));
	}

	@Test
	void spawnShowsTheBarInRangeFollowsHealthAndKillallRemoves() {
		// Dan is 10 blocks away and sees the bar, while Eve is 100 blocks away and does not.
		String out = run("join Cid op", "join Dan", "tp Dan world 10 64 0", "join Eve", "tp Eve world 100 64 0",
				"do Cid da boss create troll", "do Cid da boss spawn troll", "entities");
		assertTrue(out.contains("[Cid bossbar] troll (100%)") && out.contains("[Dan bossbar] troll (100%)") && !out.contains("[Eve"), out);
		// The regex pulls the entity number of the troll, which has 20 health, out of the entities
		// listing.
		String n = out.replaceAll("(?s).*#(\\d+) ZOMBIE name=troll health=20.0/20.0 meta=\\[DUNGEONS_BOSS\\].*", "$1");
		// A 5-damage hit takes 20 health to 15, which is 75%, and 10 ticks let the bars update.
		out = run("hit Cid " + n + " 5", "tick 10");
		assertTrue(out.contains("[Cid bossbar] troll (75%)") && out.contains("[Dan bossbar] troll (75%)"), out);
		assertTrue(DungeonSystem.getInstance().getBosses().containsKey("troll"));
		// killall hides the bar, removes the entity, and removes the id from getBosses().
		out = run("do console da boss killall", "entities", "tick 10");
		assertTrue(out.contains("[Cid bossbar] hidden") && out.contains("Killed: &ctroll, ") && !out.contains("name=troll"), out);
		assertFalse(DungeonSystem.getInstance().getBosses().containsKey("troll"));
		// A single kill by id does the same for one boss and leaves the map empty.
		out = run("do Cid da boss spawn troll", "do console da boss kill troll", "tick 10");
		assertTrue(out.contains("[Dan bossbar] hidden") && out.contains("Killed: &ctroll"), out);
		assertTrue(DungeonSystem.getInstance().getBosses().isEmpty());
	}
}
