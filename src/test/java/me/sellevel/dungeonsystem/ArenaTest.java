/*
 * Tests the /da arena commands as they are run from the console, and the life of a dungeon run:
 * join, start, stage changes, stop, timeout and reset. Arenas are either written straight from
 * YAML with arena(...) or made with "da create". Outputs are matched with check, and time moves
 * forward with "tick N" at 20 ticks per second.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The /da arena commands and the run of a dungeon, as an admin drives them from the console. */
public class ArenaTest extends ServerTest {

	/**
	 * Two kill-mob stages, each needing one zombie, which gives a complete arena with two stages.
	 */
	private static final String TWO_STAGES = "stage:\n  '1':\n    type: kill-mob\n    object: mobtype;zombie;1\n"
			+ "  '2':\n    type: kill-mob\n    object: mobtype;zombie;1\n";

	/**
	 * Every part must appear. A failure names the missing part and prints the whole output.
	 */
	private static void check(String out, String... parts) {
		for (String p : parts)
			assertTrue(out.contains(p), p + " missing in:\n" + out);
	}

	@Test
	void createListAndRemove() {
		check(run("do console da create Cave"), "Dungeon &eCave &acreated.");
		assertTrue(new File(folder, "arenas/Cave.yml").exists());
		check(run("do console da create Cave"), "already exists");
		// Each arena in the list is followed by ", ".
		check(run("do console da list"), "Cave, ");
		check(run("do console da remove Cave"), "Dungeon &eCave &aremoved.");
		assertFalse(new File(folder, "arenas/Cave.yml").exists());
		assertFalse(run("do console da list").contains("Cave, "));
		check(run("do console da remove Cave"), "does not exist");
	}

	@Test
	void statusOfEveryArenaAndOfOne() throws Exception {
		arena("Tomb", TWO_STAGES);
		run("do console da create Crypt");
		// The Tomb written from YAML is enabled and waiting at 0%, while the Crypt made with
		// create is disabled.
		check(run("do console da status"), "Arena Tomb &f- &bStatus: &aTrue &f- &bGameState: WAITING", "(0%)",
				"Arena Crypt &f- &bStatus: &cFalse");
		// A created arena has one stage and a maximum of four players.
		check(run("do console da status Crypt"), "Status: &cFalse", "Players: &70/4", "Total Stage: &f1");
		check(run("do console da status Nope"), "does not exist");
	}

	@Test
	void enableAndDisableOnlyWhileWaiting() {
		run("do console da create Fort", "join Fia");
		check(run("do console da enable Fort"), "Dungeon &eFort &aenabled.");
		check(run("do console da enable Fort"), "already enabled");
		// Starting with one player makes the arena running, so disable and remove are refused
		// until it stops.
		run("do console da join Fia Fort", "do console da start Fort");
		check(run("do console da disable Fort"), "is running; wait");
		check(run("do console da remove Fort"), "is running; wait");
		// The stop does not end the run at once, and 21 ticks are enough for it to finish before
		// disable is tried.
		run("do console da stop Fort", "tick 21");
		check(run("do console da disable Fort"), "Dungeon &eFort &adisabled.");
		check(run("do console da status Fort"), "Status: &cFalse");
	}

	@Test
	void partyLeaderBringsEveryMemberAndQuit() throws Exception {
		arena("Hall", TWO_STAGES);
		// Lea leads a party with Mem and Gone, and Gone never joins the server.
		run("join Lea", "join Mem", "party Lea Mem Gone");
		String out = run("do console da join Mem Hall", "do console da status Hall");
		check(out, "Sent &eMem &ainto &eHall", "Players: &71/4");
		// Joining a member alone brings in only that member, not the leader.
		assertFalse(out.contains("[Lea]"), out);
		run("do console da quit Mem");
		out = run("do console da join Lea Hall", "do console da status Hall");
		check(out, "[Lea] &8[&6Dungeon&8] &r&aYour party leader took you into &eHall",
				"[Mem] &8[&6Dungeon&8] &r&aYour party leader took you into &eHall",
				"Players: &72/4", "Sent &eLea &ainto &eHall", "Sent &eMem &ainto &eHall");
		// Joining through the leader brings the online members and skips Gone without an error.
		assertFalse(out.contains("Gone") || out.contains("error"), out);
		check(run("do console da quit Lea"), "[Lea] &8[&6Dungeon&8] &r&cYou left the dungeon &eHall", "Took &eLea &aout of &eHall");
		check(run("do console da quit Lea"), "not in a dungeon");
		check(run("do console da quit Nobody"), "not online");
	}

	@Test
	void fullOrRunningArenaRefusesJoin() throws Exception {
		arena("Pit", "maxplayers: 2\n" + TWO_STAGES);
		run("join Ja", "join Jb", "join Jc", "do console da join Ja Pit");
		check(run("do console da join Ja Pit"), "[Ja] &8[&6Dungeon&8] &r&cYou are already in a dungeon!");
		run("do console da join Jb Pit");
		check(run("do console da join Jc Pit"), "[Jc] &8[&6Dungeon&8] &r&cThis dungeon is full!");
		// Jb leaves so the arena has room again, so the later refusal comes from the running
		// state, not from being full.
		run("do console da quit Jb", "do console da start Pit");
		check(run("do console da join Jc Pit"), "[Jc] &8[&6Dungeon&8] &r&cThat dungeon is already running.");
		check(run("do console da join Jc Nope"), "[Jc] &8[&6Dungeon&8] &r&cThat dungeon does not exist.");
	}

	@Test
	void startAtAStageThenStopEndsTheRunBackToWaiting() throws Exception {
		// ending: 2 gives a two-second countdown before players are sent out.
		arena("Rogue", "ending: 2\n" + TWO_STAGES);
		check(run("do console da start Rogue"), "There is no player in that dungeon.");
		run("join Ste", "do console da join Ste Rogue");
		check(run("do console da stop Rogue"), "&eRogue &cis not running.");
		check(run("do console da start Rogue x"), "x is not a number!");
		check(run("do console da start Rogue 2"), "[Ste] &8[&6Dungeon&8] &r&aThe dungeon has started! &7Stage &e2", "Forced &eRogue &ato start.");
		// Stage 2 of 2 is 50%, shown as ten filled bars out of twenty.
		check(run("do console da status Rogue"), "GameState: &fINGAME", "Current Stage: &f2", "▍▍▍▍▍▍▍▍▍▍&8▍▍▍▍▍▍▍▍▍▍&r &f&l50%");
		check(run("do console da start Rogue"), "already running");
		check(run("do console da stop Rogue"), "Forced &eRogue &ato stop.");
		// A forced stop leaves the state at INGAME until the next second passes.
		check(run("do console da status Rogue"), "GameState: &fINGAME");
		check(run("tick 20", "do console da status Rogue"), "[Ste] &8[&6Dungeon&8] &r&cThe dungeon has been closed! &7Leaving in &e2s", "GameState: &fENDING");
		// The ending countdown is 2 s, which is 40 ticks, so 39 ticks after the change is still
		// ENDING.
		check(run("tick 39", "do console da status Rogue"), "GameState: &fENDING");
		// The 40th tick sends the player out and resets the arena to WAITING, with no players and
		// stage 1.
		check(run("tick 1", "do console da status Rogue"), "[Ste] &8[&6Dungeon&8] &r&cYou left the dungeon &eRogue",
				"GameState: &fWAITING", "Players: &70/4", "Current Stage: &f1");
		check(run("do console da start Nope"), "does not exist");
	}

	@Test
	void expireReachingZeroEndsTheRun() throws Exception {
		// expire: 2 allows two seconds, and ending: 0 sends players out at once when time runs
		// out.
		arena("Clock", "expire: 2\nending: 0\n" + TWO_STAGES);
		run("join Tim", "do console da join Tim Clock", "do console da start Clock");
		check(run("do console da status Clock"), "Time Left: &f2");
		check(run("tick 20", "do console da status Clock"), "Time Left: &f1", "GameState: &fINGAME");
		// 41 ticks have passed in total, which takes the timer past zero.
		check(run("tick 21", "do console da status Clock"), "[Tim] &8[&6Dungeon&8] &r&cTime is up!", "You left the dungeon", "GameState: &fWAITING");
	}

	@Test
	void stagesAdvanceThroughTheNpcTalkToTheEnd() throws Exception {
		arena("Keep", "ending: 1\nstage:\n  '1':\n    type: talk-npc\n    object: '7;10'\n    messages: ['Hi <player>', 'Go']\n"
				+ "  '2':\n    type: kill-mob\n    object: mobtype;zombie;1\n");
		// The Citizens plugin is loaded first so the talk-npc stage can respond to the NPC click.
		run("plugin Citizens", "join Kim", "join Kat", "do console da join Kim Keep", "do console da join Kat Keep", "do console da start Keep");
		// Both players get the stage messages, with <player> replaced by the name of the one who
		// clicked.
		check(run("npc Kim 7 right", "tick 11"), "[Kim] Hi Kim", "[Kat] Hi Kim", "[Kat] Go", "[Kim] &8[&6Dungeon&8] &r&aStage &e2", "[Kat] &8[&6Dungeon&8] &r&aStage &e2");
		// Only the digits of the spawn output are kept, which leaves the entity id.
		String id = run("spawn ZOMBIE world 1 64 1").replaceAll("\\D", "");
		// A kill by either player counts for the party, and finishing the last stage starts the
		// one-second leave countdown.
		check(run("kill Kat " + id), "[Kim] &8[&6Dungeon&8] &r&aDungeon completed! &7Leaving in &e1s");
		check(run("tick 20", "do console da status Keep"), "[Kim] &8[&6Dungeon&8] &r&cYou left", "[Kat] &8[&6Dungeon&8] &r&cYou left", "GameState: &fWAITING");
	}

	@Test
	void quittingTheLastPlayerResetsTheRun() throws Exception {
		arena("Den", TWO_STAGES);
		run("join Quin", "do console da join Quin Den", "do console da start Den 2");
		// When the last player quits during a run, the arena goes back to WAITING at stage 1.
		check(run("do console da quit Quin", "do console da status Den"), "GameState: &fWAITING", "Current Stage: &f1");
	}

	@Test
	void setTypeClearsTheObjectAndOpensTheStageEditor() throws Exception {
		arena("Lair", TWO_STAGES);
		run("join Adm op");
		check(run("do Adm da set Lair type reach-location 3"), "That stage does not exist.");
		// Setting a type clears the stage's object to NONE and opens that stage's editor.
		check(run("do Adm da set Lair type reach-location 2", "show Adm"), "view: Stage Lair 2", "Current: &areach-location", "Current: &aNONE");
		run("join Rid", "do console da join Rid Lair", "do console da start Lair");
		check(run("do Adm da set Lair type capture 1"), "is running; wait");
	}

	@Test
	void lootchestAddTakesTheHeldItemIntoAPercentageChest() throws Exception {
		// Chest 1 is PERCENTAGE and chest 2 is RANDOM, and there is no chest 3.
		arena("Vault", TWO_STAGES + "lootchest:\n  '1':\n    type: PERCENTAGE\n  '2':\n    type: RANDOM\n");
		check(run("do console da lootchest"), "Usage: &e/da lootchest add <arena> <chest_number> <percent>");
		run("join Lou op", "give Lou DIAMOND 2 Gem");
		check(run("do Lou da lootchest add Vault 1 10"), "[Lou] &aAdded item in your hand to loot chest &e1 &awith &e10%");
		check(run("do Lou da lootchest add Vault 2 10"), "Lootchest type must be PERCENTAGE");
		check(run("do Lou da lootchest add Vault 3 10"), "Chest number not found!");
		check(run("do Lou da lootchest add Nope 1 10"), "does not exist");
		// The console is refused because the command takes the held item of a player.
		check(run("do console da lootchest add Vault 1 10"), "Only a player can do that.");
	}
}
