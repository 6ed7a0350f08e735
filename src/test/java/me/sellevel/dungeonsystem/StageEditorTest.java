/*
 * Drives the stage editor through the shared console host: each test opens an arena's stage menu
 * as an op player, clicks menu slots, answers chat prompts, fires block or NPC clicks, runs
 * scheduler ticks, and then checks the printed menu or the stage's object string. All tests in the
 * class share one host, so each uses its own player and arena name, and "join" of a name already
 * online would fail.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /da editstage, StageGUI and the objective editors of setup/obj. */
public class StageEditorTest extends ServerTest {

	/** A fresh arena with one stage of the given type, its editor open on the player. */
	static void stage(String p, String arena, String type) {
		// The player must not be online yet, because the host refuses a second join of the same
		// name; after these lines the stage menu of stage 1 is open on the player.
		run("join " + p + " op", "do console da create " + arena, "do " + p + " da set " + arena + " type " + type + " 1");
	}

	static String object(String p) {
		// Clicks slot 22, prints the menu, and keeps only the text between "Current: &a" and " |"
		// in the item whose name ends in Object; if nothing matches, replaceAll leaves the whole
		// output, so the caller's equals check fails instead of throwing.
		return run("click " + p + " 22", "show " + p).replaceAll("(?s).*Object\" \\[&fCurrent: &a([^|]*) \\|.*", "$1");
	}

	@Test
	void stageListPagesAndBack() {
		run("join Ann op", "do console da create Pages", "do Ann da editstage Pages");
		// The arena starts with one stage and each click on slot 50 adds one, giving 46; page 1
		// holds 45 of them, so Stage 46 lands in slot 0 of page 2.
		for (int i = 0; i < 45; i++) {
			run("click Ann 50");
		}
		String out = run("show Ann");
		assertTrue(out.contains("view: Stages Pages #2") && out.contains("0: PLAYER_HEAD x1 \"&aStage 46\""), out);
		out = run("click Ann 45", "show Ann");
		assertTrue(out.contains("Stages Pages #1") && out.contains("Stage 45") && out.contains("Next Page"), out);
		// Slot 0 opens stage 1 from page 1, then 22 and 48 lead back to the arena's editing view,
		// where the count must still be 46.
		out = run("click Ann 0", "show Ann", "click Ann 22", "click Ann 48", "show Ann");
		assertTrue(out.contains("view: Stage Pages 1") && out.contains("view: Editing Pages") && out.contains("Stages: &f46"), out);
	}

	@Test
	void killMobEditorSavesThroughTheSetupMenu() throws Exception {
		stage("Bob", "Dark_Cave", "kill-mob");
		assertTrue(run("click Bob 15", "click Bob 13", "chat Bob cancel", "tick 5", "show Bob").contains("view: Edit object Dark_Cave 1"));
		// "ten" must be refused with a message and the prompt kept open, so the following "10" is
		// still taken as the amount.
		String out = run("click Bob 12", "click Bob 12", "click Bob 13", "chat Bob Zombie", "tick 5",
				"click Bob 14", "chat Bob ten", "chat Bob 10", "tick 5");
		assertTrue(out.contains("ten is not a number!"), out);
		assertTrue(object("Bob").equals("boss;Zombie;10"));
		// Only after going back through slots 22, 48 and 53 is the object expected in the arena
		// file, so the editor alone does not write it.
		run("click Bob 22", "click Bob 48", "click Bob 53");
		assertTrue(ArenaEditorTest.yml("Dark_Cave").contains("object: boss;Zombie;10"));
	}

	@Test
	void interactBlockShowsAndSavesBlockThenLocation() {
		stage("Cid", "Block", "interact-block");
		String out = run("click Cid 15", "click Cid 12", "block Cid world 5 64 5 STONE", "tick 5", "click Cid 14", "show Cid");
		assertTrue(out.contains("Block Type: &aSTONE | &fLocation: &aworld 5 64 5"), out);
		assertTrue(object("Cid").equals("STONE;2.5;world 5 64 5"));
	}

	@Test
	void deliverTakesTheNpcFromALeftClick() {
		stage("Dan", "Deliver", "deliver-item");
		// Citizens must be enabled first, since the host refuses npc lines without it; the left
		// click on NPC 7 supplies the id that starts the object.
		run("plugin Citizens", "click Dan 15", "click Dan 11", "npc Dan 7 left", "tick 5", "click Dan 12", "click Dan 12",
				"click Dan 12", "click Dan 14", "chat Dan DIAMOND", "tick 5", "click Dan 15", "chat Dan 3", "tick 5");
		assertTrue(object("Dan").equals("7;material;DIAMOND;3"));
	}

	@Test
	void blockPickedEditorsSaveTheirFormats() {
		stage("Eve", "Picks", "interact-hopper");
		run("click Eve 15", "click Eve 11", "block Eve world 1 60 1 HOPPER", "tick 5", "click Eve 12", "click Eve 14",
				"chat Eve IRON_INGOT", "tick 5", "click Eve 15", "click Eve 15");
		assertTrue(object("Eve").equals("world 1 60 1;dungeon;IRON_INGOT;3"));
		run("do Eve da set Picks type open-chest 1", "click Eve 15", "click Eve 12", "block Eve world 2 60 2 CHEST",
				"tick 5", "click Eve 14");
		assertTrue(object("Eve").equals("world 2 60 2;2.5"));
		String out = run("do Eve da set Picks type shoot-block 1", "click Eve 15", "block Eve world 9 70 9 TARGET", "tick 5",
				"show Eve");
		assertTrue(out.contains("Current: &aworld 9 70 9;TARGET"), out);
	}

	@Test
	void positionEditorsKeepTheirFloors() {
		stage("Fay", "Spots", "capture");
		String out = run("tp Fay world 7 64 8", "click Fay 15", "click Fay 11", "click Fay 12", "click Fay 12 right",
				"click Fay 12 right", "click Fay 14", "click Fay 14 right", "click Fay 14 right", "click Fay 15 right");
		// Each right click past a floor must print its message and leave the value alone: range
		// stays at 2.0 and required players at 1.
		assertTrue(out.contains("Range can't less than 2") && out.contains("Require players can't less than 1"), out);
		assertTrue(object("Fay").equals("world 7 64 8;2.0;1;19"));
		run("do Fay da set Spots type reach-location 1", "click Fay 15", "click Fay 12", "click Fay 13", "click Fay 14",
				"chat Fay &aExit Gate", "tick 5");
		assertTrue(object("Fay").equals("world 7 64 8;2.5;&aExit Gate"));
	}

	@Test
	void editorStartsFromTheStageItOpens() {
		// Two clicks on slot 13 raise the radius from 2.0 to 3.0 in 0.5 steps.
		stage("Ivy", "North", "reach-location");
		run("tp Ivy world 3 64 3", "click Ivy 15", "click Ivy 12", "click Ivy 13", "click Ivy 13");
		assertTrue(object("Ivy").equals("world 3 64 3;3.0;NONE"));
		run("click Ivy 15", "tp Ivy world 4 64 4", "click Ivy 12", "do console da create South",
				"do Ivy da set South type reach-location 1", "click Ivy 15");
		// Opening a different arena's stage must start the editor from that stage's empty object,
		// not from North's values.
		assertTrue(object("Ivy").equals("NONE;NONE;NONE"));
		run("do Ivy da editstage North", "click Ivy 0", "click Ivy 15", "click Ivy 13");
		// Reopening North resumes from its 3.0, so one more click gives 3.5.
		assertTrue(object("Ivy").equals("world 3 64 3;3.5;NONE"));
	}

	@Test
	void talkNpcPromptRefusesBadInput() {
		stage("Gus", "Talk", "talk-npc");
		// Both a non-number and a zero second part are refused; only 7;40 is stored.
		String out = run("click Gus 15", "chat Gus seven", "chat Gus 7;0", "chat Gus 7;40", "tick 5", "show Gus");
		assertTrue(out.contains("seven is not") && out.contains("7;0 is not") && out.contains("Current: &a7;40"), out);
		// Cancel keeps the stored value, and the chat line is swallowed, so the host prints no
		// [chat] line for it.
		out = run("click Gus 15", "chat Gus cancel", "tick 5", "show Gus");
		assertTrue(out.contains("Current: &a7;40") && !out.contains("[chat]"), out);
	}

	@Test
	void onlyTheEditorOfTheStageTypeActs() {
		stage("Hal", "Shared", "deliver-item");
		String out = run("click Hal 15", "click Hal 12", "show Hal");
		assertTrue(out.contains("NPC ID") && out.contains("Current: &adungeon"), out);
		assertFalse(out.contains("\"&aLocation\""), out);
		out = run("do Hal da set Shared type interact-hopper 1", "click Hal 15", "click Hal 12", "show Hal");
		assertTrue(out.contains("\"&aLocation\"") && !out.contains("NPC ID"), out);
		// An arena whose stage has no type must refuse to open an objective editor.
		out = run("do console da create Bare", "do Hal da editstage Bare", "click Hal 0",
				"click Hal 15");
		assertTrue(out.contains("Set the type first"), out);
	}
}
