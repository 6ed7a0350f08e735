/*
 * Tests the portal, loot chest, spawner and item salvage editors reached from the arena editor.
 * Each test checks the menu listing printed by "show" and the arena YAML, read through
 * ArenaEditorTest.yml.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The portal, loot chest, spawner and item salvage editors opened from SetupGUI. */
public class ArenaSectionsTest extends ServerTest {

	@Test
	void portalsAreAddedAtThePlayerAndRemovedByRightClick() throws Exception {
		run("join Ann op", "do console da create Gate", "do Ann da edit Gate", "tp Ann world 3 64 4");
		// Two portals are added at the player's position, then right-clicking slot 0 removes
		// Portal 1. Portal 2 moves up to slot 0 but keeps its number.
		String out = run("click Ann 48", "click Ann 50", "click Ann 50", "click Ann 0 right", "show Ann");
		assertTrue(out.contains("0: END_PORTAL_FRAME x1 \"&aPortal 2\" [&fLocation: &aworld 3 64 4 0 0"), out);
		assertTrue(!out.contains("Portal 1"), out);
		out = run("click Ann 48", "show Ann", "click Ann 53");
		assertTrue(out.contains("view: Editing Gate") && out.contains("Portals: &f1"), out);
		// The YAML key '2' confirms that removing a portal does not renumber the ones left.
		assertTrue(ArenaEditorTest.yml("Gate").contains("portal:\n  '2':\n    location: world 3 64 4 0 0"));
	}

	@Test
	void lootChestsArePercentageAndSpawnersUseTheEditedArena() throws Exception {
		run("join Bob op", "do console da create Loot", "do Bob da edit Loot", "click Bob 49", "click Bob 50",
				"give Bob DIAMOND 3 Gem");
		String out = run("do Bob da lootchest add Loot 1 25", "click Bob 48", "click Bob 49", "show Bob");
		// A chest filled by the command shows type PERCENTAGE and one item at the default
		// location.
		assertTrue(out.contains("with &e25%") && out.contains("[&fType: &aPERCENTAGE | &fLocation: &aworld 0 64 0 0 0 | &fItems: &a1"), out);
		out = run("click Bob 48", "click Bob 50", "click Bob 50", "show Bob", "click Bob 48", "click Bob 53");
		assertTrue(out.contains("view: Spawners Loot #1") && out.contains("&aSpawner 1"), out);
		assertTrue(ArenaEditorTest.yml("Loot").contains("spawner:\n  '1':\n    location: world 0 64 0 0 0"));
	}

	@Test
	void itemSalvageComesFromTheMainHand() throws Exception {
		run("join Cid op", "do console da create Salvage", "do Cid da edit Salvage");
		String out = run("click Cid 24", "click Cid 11");
		// Setting salvage with an empty hand is refused.
		assertTrue(out.contains("Hold an item in your main hand"), out);
		out = run("give Cid DIAMOND 3 &bGem", "click Cid 11", "show Cid", "click Cid 22", "show Cid");
		// Three diamonds were held, but the stored salvage item shows as x1.
		assertTrue(out.contains("13: DIAMOND x1 \"&bGem\"") && out.contains("Item Salvage\" [&7Current: &f&bGem"), out);
		out = run("click Cid 24", "click Cid 13 right", "show Cid", "click Cid 22", "click Cid 53");
		assertTrue(!out.contains("13: DIAMOND"), out);
		// Right-clicking clears the salvage to an empty string rather than removing the key.
		assertTrue(ArenaEditorTest.yml("Salvage").contains("itemSalvage: ''"));
	}
}
