/*
 * Drives /da mob and the mob editor menus by clicking slots and typing chat answers as an op
 * player. Values are checked in the live mob config and, after the final save, in mobs.yml on
 * disk. The tests cover creating, spawning, killing and removing custom mobs. They also cover the
 * floors and the min/max rule of the step buttons, the checks on chat input, and the drop, debuff
 * and equipment keys.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /da mob and the mob editors: MobGUI, Mob_SettingGUI, DropCommand_GUI, DebuffGUI, DropsGUI, EquipGUI. */
public class MobTest extends ServerTest {

	/**
	 * Returns the plugin's live mob config, so the checks see values as soon as an editor click
	 * changes them, without reading mobs.yml.
	 */
	private static FileConfiguration mobs() {
		return DungeonSystem.getInstance().getMobManager().getConfig();
	}

	@Test
	void mobCommandsCreateSpawnKillAndRemove() {
		// A second create with the same id is refused, and spawning from the console is refused
		// because it needs a player's location. Spawned mobs carry the DUNGEONS_SYSTEM meta.
		String out = run("join Ann op", "do Ann da mob create grunt", "do Ann da mob create grunt", "do console da mob spawn grunt",
				"do Ann da mob spawn grunt", "entities");
		assertTrue(out.contains("Created &egrunt") && out.contains("That id already exists"), out);
		assertTrue(out.contains("Only a player can do that") && out.contains("ZOMBIE name=grunt health=20.0/20.0 meta=[DUNGEONS_SYSTEM]"), out);
		out = run("do console da mob kill grunt", "do console da mob kill nope", "do Ann da mob remove grunt", "do console da reload", "do Ann da mob edit grunt");
		// After the remove and a reload, the edit command opens no menu ("view:" is absent).
		assertTrue(out.contains("Killed: &c1") && out.contains("Removed &egrunt") && !out.contains("view:"), out);
		// Killing an unknown id and editing the removed one both report a missing id.
		assertEquals(2, out.split("That id does not exist", -1).length - 1, out);
	}

	@Test
	void killallCountsOnlyDungeonMobs() {
		// The first killall clears mobs left by earlier tests, so the later count is exactly the
		// two spawned here.
		run("do console da mob killall", "join Bob op", "do Bob da mob create a1", "do Bob da mob create b1", "do Bob da mob spawn a1", "do Bob da mob spawn b1",
				"spawn COW world 5 64 5");
		String out = run("do console da mob killall", "entities");
		// The cow has no dungeon tag and survives the killall.
		assertTrue(out.contains("Killed: &c2") && out.contains("COW name=-"), out);
	}

	@Test
	void editorPathIsSavedAndSpawned() {
		String out = run("join Cid op", "do Cid da mob create orc_lord", "do Cid da mob edit orc_lord", "click Cid 4", "chat Cid cancel", "tick 5", "show Cid");
		assertTrue(out.contains("Mob ID: &eorc_lord"), out);
		// Slot 19 takes the mob type from chat, as the lore of slot 4 then shows.
		out = run("click Cid 19", "chat Cid armor_stand", "tick 5", "show Cid");
		assertTrue(out.contains("4: BARRIER x1 \"orc_lord\" [&a Mob ID: &eorc_lord | &a Type: &eARMOR_STAND"), out);
		// The single left click on slot 20 is what leaves health at the 21 asserted below. The
		// debuff answers POISON, 5 and 2 are saved as "POISON;100;2", so 5 seconds becomes 100
		// ticks at 20 per second.
		out = run("click Cid 20 left", "click Cid 19",
				"chat Cid skeleton", "tick 5", "click Cid 25", "chat Cid POISON", "chat Cid 5", "chat Cid 2", "tick 5",
				"click Cid 24", "click Cid 15", "click Cid 14", "chat Cid say hi", "chat Cid 50", "tick 5", "click Cid 22", "show Cid");
		assertTrue(out.contains("view: Drops") && out.contains("Commands Drop: &e1"), out);
		out = run("click Cid 22", "click Cid 30", "click Cid 0", "click Cid 1", "click Cid 3", "click Cid 8", "give Cid IRON_HELMET",
				"click Cid 32", "click Cid 12", "show Cid", "click Cid 22", "show Cid", "click Cid 49");
		// The held iron helmet is put into the equipment slot and shown as the current helmet.
		assertTrue(out.contains("12: IRON_HELMET x1 \"&bHelmet\" [&fCurrent: &aIRON_HELMET"), out);
		assertTrue(out.contains("Show Name: &etrue | &a Baby: &etrue | &a Glowing: &etrue | &a Silent: &cfalse"), out);
		// Slot 49 saves the mob and reports it.
		assertTrue(out.contains("&fHELMET: &aAVAILABLE") && out.contains("Saved custom mob id orc_lord!"), out);
		// Reading mobs.yml again from disk proves the save reached the file, not only the live
		// config.
		FileConfiguration f = YamlConfiguration.loadConfiguration(new File(folder, "mobs.yml"));
		assertEquals("SKELETON", f.getString("orc_lord.type"));
		assertEquals(21, f.getInt("orc_lord.health"));
		assertEquals("[POISON;100;2]", f.getStringList("orc_lord.debuff").toString());
		assertEquals("[say hi;50]", f.getStringList("orc_lord.drop.cmd.list").toString());
		assertEquals(Material.IRON_HELMET, f.getItemStack("orc_lord.equipments.helmet").getType());

		// The spawned mob uses the saved type and health, so it has 21 of 21 health.
		assertTrue(run("do Cid da mob spawn orc_lord", "entities").contains("SKELETON name=orc_lord health=21.0/21.0 meta=[DUNGEONS_SYSTEM]"));
		assertTrue(run("do console da mob kill orc_lord").contains("Killed: &c1"));
	}

	@Test
	void stepsStopAtTheirFloors() {
		run("join Dan op", "do Dan da mob create imp", "do Dan da mob edit imp");
		// Each step that would pass its floor is refused, and the value stays at the last one
		// allowed.
		String out = run("click Dan 20 shift_right", "click Dan 20 shift_right", "click Dan 21 right", "click Dan 21 right",
				"click Dan 21 right", "click Dan 21 shift_right", "click Dan 23 shift_right", "click Dan 23 shift_right",
				"click Dan 23 right", "click Dan 23 right", "click Dan 23 right");
		assertTrue(out.contains("Max Health can't less than 1") && out.contains("Follow Range can't less than 4"), out);
		// The damage floor refuses both the third right click and the shift right click.
		assertEquals(2, out.split("Damage can't less than 0", -1).length - 1, out);
		assertEquals(10, mobs().getInt("imp.health"));
		assertEquals(0, mobs().getInt("imp.damage"));
		assertEquals(4, mobs().getInt("imp.followrange"));
	}

	@Test
	void commandDropKeepsMinAtMostMax() {
		run("join Eve op", "do Eve da mob create elf", "do Eve da mob edit elf", "click Eve 24", "click Eve 15");
		// Left raises and right lowers; min (slot 12) may not exceed max (slot 13). From 0/0: min
		// up refused, max down refused, max to 1, min to 1, min up refused, max down refused, min
		// to 0, min down refused, ending at 0/1.
		String out = run("click Eve 12", "click Eve 13 right", "click Eve 13", "click Eve 12", "click Eve 12", "click Eve 13 right",
				"click Eve 12 right", "click Eve 12 right");
		assertTrue(out.contains("Minimum Commands Drop can't more than 0") && out.contains("Maximum Commands Drop can't less than 0"), out);
		assertTrue(out.contains("Minimum Commands Drop can't more than 1") && out.contains("Maximum Commands Drop can't less than 1"), out);
		assertTrue(out.contains("Minimum Commands Drop can't less than 0"), out);
		assertEquals(0, mobs().getInt("elf.drop.cmd.min"));
		assertEquals(1, mobs().getInt("elf.drop.cmd.max"));
		// Right-clicking the empty command list reports NONE. "lots" is refused as a chance, and
		// 33.333 is accepted and shown rounded to 33.33%.
		out = run("click Eve 14 right", "click Eve 14", "chat Eve give @p gem", "chat Eve lots", "chat Eve 33.333", "tick 5",
				"click Eve 14", "chat Eve drop me", "chat Eve cancel", "tick 5", "show Eve");
		assertTrue(out.contains("Commands drop is NONE") && out.contains("Invalid input 'lots'"), out);
		assertTrue(out.contains("[&f- &7give @p gem &a(33.33%)"), out);
		// The second command entry is cancelled, so "drop me" is not saved and the chat answers
		// are not broadcast.
		assertFalse(out.contains("drop me") || out.contains("[chat]"), out);
	}

	@Test
	void debuffStepsCheckEachInputAndRightClickDropsTheLast() {
		run("join Fay op", "do Fay da mob create bat", "do Fay da mob edit bat");
		// FIRE is refused as an unknown effect and "wither" is accepted in lower case. A duration
		// of 0 and a strength of "x" are refused. The second entry is ended with "exit", so SLOW
		// is not saved.
		String out = run("click Fay 25", "chat Fay FIRE", "chat Fay wither", "chat Fay 0", "chat Fay 3", "chat Fay x", "chat Fay 1", "tick 5",
				"click Fay 25", "chat Fay SLOW", "chat Fay exit", "tick 5", "show Fay");
		assertTrue(out.contains("Debuff FIRE not exists") && out.contains("Invalid input '0'") && out.contains("Invalid input 'x'"), out);
		assertTrue(out.contains("&f- WITHER | 3 (seconds) | Strength 1"), out);
		// The 3 seconds are stored as 60 ticks.
		assertEquals("[WITHER;60;1]", mobs().getStringList("bat.debuff").toString());
		// A right click removes the last debuff. A second one on the empty list reports NONE.
		out = run("click Fay 25 right", "click Fay 25 right");
		assertTrue(mobs().getStringList("bat.debuff").isEmpty() && out.contains("is NONE"), out);
	}

	@Test
	void dropsAndEquipmentsEditTheirKeys() {
		run("join Gus op", "give Gus DIAMOND 1 Gem", "do Gus da item add gem", "do Gus da mob create ant", "do Gus da mob edit ant", "click Gus 24");
		String out = run("click Gus 11", "click Gus 11 shift_left", "click Gus 11 right", "click Gus 11 right", "click Gus 13",
				"chat Gus nothing", "chat Gus gem", "chat Gus 150", "chat Gus 25", "tick 5", "show Gus");
		// Going below 0 XP is refused, and a chance of 150 is refused.
		assertTrue(out.contains("XP Drops can't less than 0") && out.contains("Invalid input '150'"), out);
		assertTrue(out.contains("[&f- &7gem &a(25%)"), out);
		// The XP drop key keeps its stored text after the steps.
		assertEquals("0;0.1", mobs().getString("ant.drop.exp"));
		// Slot 10 of the equipment menu takes the diamond held from the setup as the hand item.
		run("click Gus 22", "click Gus 32", "click Gus 10");
		assertEquals(Material.DIAMOND, mobs().getItemStack("ant.equipments.hand").getType());
		run("click Gus 10 right");
		// A right click clears the hand equipment to an empty string rather than removing the key.
		assertEquals("", mobs().getString("ant.equipments.hand"));
		// The dungeon item "gem" is removed again, so it does not stay in item.yml for other tests
		// on the shared server.
		run("do Gus da item remove gem");
	}
}
