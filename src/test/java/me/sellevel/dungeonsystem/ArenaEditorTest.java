/*
 * Tests the arena editor opened by "da edit". Each test runs a script through run and checks both
 * the printed output and the arena's YAML file, read back by yml. The tests cover the chat
 * prompts, the plus and minus steps with their limits, location and toggle buttons, and whether
 * saving turns the arena on or off. A further test covers refusals for unknown arenas and arenas
 * that are running.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** /da edit and the SetupGUI menu with its chat prompts (ChatListener). */
public class ArenaEditorTest extends ServerTest {

	/**
	 * Returns the raw text of arenas/<arena>.yml in the test folder. ArenaSectionsTest reuses it,
	 * and the assertions match exact YAML lines.
	 */
	static String yml(String arena) throws Exception {
		return Files.readString(new File(folder, "arenas/" + arena + ".yml").toPath());
	}

	@Test
	void chatPromptsWriteTheArena() throws Exception {
		// Each prompt is answered in chat, with "tick 5" before the next click. "abc" is refused
		// and "30" is then accepted. "cancel" ends the prompt on slot 20 without writing anything.
		// "gold" is refused here because no ticket of that name exists yet.
		String out = run("join Ann op", "do console da create Rogue", "do Ann da edit Rogue",
				"click Ann 0", "chat Ann &cRogue", "tick 5", "click Ann 18", "chat Ann abc", "chat Ann 30", "tick 5",
				"click Ann 20", "chat Ann cancel", "tick 5", "click Ann 4", "chat Ann perm;vip", "tick 5",
				"click Ann 8", "chat Ann give <player> APPLE 1", "tick 5", "click Ann 1", "chat Ann gold");
		assertTrue(out.contains("abc is not a number!") && out.contains("Ticket gold not found"), out);
		// No "[chat]" line means every answer was taken by a prompt and none reached public chat.
		assertFalse(out.contains("[chat]"), out);
		// Once the ticket gold is registered, the same answer is accepted and shows as the current
		// value.
		out = run("give Ann PAPER 1 Gold", "do Ann da ticket add gold", "chat Ann gold", "tick 5", "show Ann", "click Ann 53");
		assertTrue(out.contains("view: Editing Rogue") && out.contains("Current: &fgold"), out);
		String y = yml("Rogue");
		assertTrue(y.contains("name: '&cRogue'") && y.contains("cooldown: 30") && y.contains("ticket: gold"), y);
		assertTrue(y.contains("requirement:\n- perm;vip") && y.contains("finish-command:\n- give <player> APPLE 1"), y);
		// The cancelled prompt left no expire key in the file.
		assertFalse(y.contains("expire"), y);
	}

	@Test
	void stepsStopAtTheirLimits() {
		run("join Bob op", "do console da create Steps", "do Bob da edit Steps");
		// Left and right clicks push values against their bounds, and each refused step prints a
		// message.
		String out = run("click Bob 2 right", "click Bob 2 left", "click Bob 3 right", "click Bob 3 right",
				"click Bob 3 right", "click Bob 2 left", "click Bob 22 right", "click Bob 22", "click Bob 22 right");
		assertTrue(out.contains("can't less than 1") && out.contains("Minimum players can't less than 2"), out);
		assertTrue(out.contains("can't more than 2") && out.contains("Lives can't less than 0"), out);
		// Twelve right-clicks are enough to reach the respawn floor of 5. Only the last run's
		// output is kept, and it must hold the refusal.
		for (int i = 0; i < 12; i++) {
			out = run("click Bob 23 right");
		}
		assertTrue(out.contains("Time respawn can't less than 5"), out);
		out = run("show Bob");
		// The final values (2, 2, 0 and 5) show that a refused step leaves its value unchanged.
		assertTrue(out.contains("Minimum Players\" [&7Current: &f2") && out.contains("Maximum Players\" [&7Current: &f2"), out);
		assertTrue(out.contains("Lives\" [&7Current: &f0") && out.contains("Respawn Time\" [&7Current: &f5 "), out);
	}

	@Test
	void locationsAndTogglesOnAbsentKeys() throws Exception {
		// The teleport sets the position used by the location button. Clicking slot 47 and then
		// right-clicking it leaves finish as an empty string, and slot 35 clicked twice ends at
		// false.
		run("join Cid op", "do console da create Toggles", "do Cid da edit Toggles", "tp Cid world 10.5 65 -3.25",
				"click Cid 45", "click Cid 47", "click Cid 47 right", "click Cid 33", "click Cid 35", "click Cid 35", "click Cid 7",
				"click Cid 53");
		String y = yml("Toggles");
		// The fractional coordinates are kept as given, with yaw and pitch written as 0.
		assertTrue(y.contains("lobby: world 10.5 65 -3.25 0 0") && y.contains("finish: ''"), y);
		assertTrue(y.contains("keepitem: true") && y.contains("respawnloc: false") && y.contains("reward-msg: true"), y);
	}

	@Test
	void saveWithAnEmptyStageLeavesTheArenaOff() throws Exception {
		// Saving while a stage is empty writes enable: false. The start command then answers "does
		// not exist", as it does for an unknown arena.
		run("join Dan op", "do console da create Half", "do Dan da edit Half", "click Dan 51", "click Dan 53");
		assertTrue(yml("Half").contains("enable: false"));
		String out = run("do console da status Half", "do console da start Half");
		assertTrue(out.contains("Status: &cFalse") && out.contains("does not exist"), out);
		// a complete arena goes live; a new empty stage takes it down again
		run("do Dan da edit Half", "click Dan 26", "click Dan 0", "do Dan da set Half type talk-npc 1", "click Dan 15", "chat Dan 3", "tick 5",
				"click Dan 22", "click Dan 48", "click Dan 51", "click Dan 53");
		out = run("do console da status Half");
		// WAITING in the status shows the complete arena went live after the save.
		assertTrue(yml("Half").contains("enable: true") && out.contains("GameState: &fWAITING"), out);
		run("do Dan da edit Half", "click Dan 26", "click Dan 50", "click Dan 48", "click Dan 53");
		out = run("do console da status Half", "do console da start Half");
		assertTrue(yml("Half").contains("enable: false") && out.contains("does not exist"), out);
	}

	@Test
	void editCommandsRefuseUnknownAndRunningArenas() {
		String out = run("join Eve op", "join Fay", "do Eve da edit Nope", "do Eve da editstage Nope");
		// Splitting with limit -1 keeps empty pieces, so three pieces means exactly two messages.
		assertTrue(out.split("does not exist", -1).length == 3, out);
		run("do console da create Live", "do Eve da edit Live", "click Eve 26", "click Eve 0",
				"do Eve da set Live type talk-npc 1", "click Eve 15", "chat Eve 3", "tick 5", "click Eve 22", "click Eve 48",
				"click Eve 51", "click Eve 53", "do console da join Fay Live", "do console da start Live");
		out = run("do Eve da edit Live", "do Eve da editstage Live", "show Eve");
		// Both edit commands are refused while the run is live, and no menu opens.
		assertTrue(out.split("is running", -1).length == 3 && out.contains("no menu open"), out);
	}
}
