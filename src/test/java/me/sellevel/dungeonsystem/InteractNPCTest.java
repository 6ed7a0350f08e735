/*
 * Runs deliver-item and talk-npc stages by right-clicking NPCs through test commands, with
 * Citizens, MythicMobs 4.7 and MMOItems loaded in the setup. Each stage object starts with the NPC
 * id; for deliver-item it goes on to the item source and the count. The tests check which items
 * leave the inventory, the progress and score messages, and the stage lines. The last test also
 * ends on a MythicMobs 4 kill to cover that version's mob lookup.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** deliver-item and talk-npc stages (arena/listeners/InteractNPC), and MythicMobs 4. */
public class InteractNPCTest extends ServerTest {

	/**
	 * The setup saves the emerald in hand as the dungeon item "gem", which stage 1 of Sources asks
	 * for.
	 */
	@BeforeAll
	static void arenas() throws Exception {
		// mmoitems has type and id, then the count
		arena("Sources", "scoremessage: true\nstage:\n" + stage(1, "deliver-item", "7;dungeon;gem;1") + stage(2, "deliver-item", "7;mmoitems;sword;blade;1")
				+ stage(3, "deliver-item", "7;mythicmobs;Relic;1") + stage(4, "deliver-item", "7;displayname;&bCrown;1"));
		// Count needs two diamonds and gives 3 score per delivery. Its message shows the running
		// count through %current%.
		arena("Count", "scoremessage: true\nstage:\n  '1': {type: deliver-item, object: '7;material;DIAMOND;2', score: 3, message: 'got %current%'}\n");
		// The talk-npc stage scores 4 and has two message lines using two placeholder forms. Its
		// stage 2 is a MythicMobs kill.
		arena("Talk", "scoremessage: true\nstage:\n  '1': {type: talk-npc, object: '9;10', score: 4, messages: ['&eHi %player_name%', '&eBye <player>']}\n"
				+ stage(2, "kill-mob", "mythicmobs;Skel;1"));
		run("plugin Citizens", "plugin MythicMobs 4.7", "plugin MMOItems", "join Steve op",
				"mythic mob Skel &7Skeleton", "mythic item Relic GOLD_INGOT &6Relic", "mmoitem SWORD BLADE IRON_SWORD &eBlade",
				"give Steve EMERALD 1 &aGem", "do Steve da item add gem");
	}

	/**
	 * Same shape as the kill-mob helper, but with the stage type passed in, so one builder serves
	 * both types.
	 */
	static String stage(int n, String type, String object) {
		return "  '" + n + "': {type: " + type + ", object: '" + object + "'}\n";
	}

	@Test
	void eachSourceTakesItsItem() {
		run("do console da join Steve Sources", "do console da start Sources");
		// the EMERALD "&aGem" saved with /da item add is still in hand
		String out = run("npc Steve 7 right", "items Steve");
		// Stage 1 takes the saved gem from the hand, which leaves the inventory empty.
		assertTrue(out.contains("Stage &e2") && out.contains("(empty)"), out);
		out = run("give Steve IRON_SWORD 1 &eBlade", "npc Steve 7 right");
		assertTrue(out.contains("Stage &e3"), out);
		out = run("give Steve GOLD_INGOT 1 &6Relic", "npc Steve 7 right");
		assertTrue(out.contains("Stage &e4"), out);
		// The displayname stage compares the full coloured name, so "&aCrown" stays in the
		// inventory and only "&bCrown" is taken.
		out = run("give Steve STONE 1 &aCrown", "npc Steve 7 right", "give Steve STONE 1 &bCrown", "npc Steve 7 right", "items Steve");
		assertTrue(out.contains("Dungeon completed!") && out.endsWith("0: STONE x1 \"&aCrown\"\n"), out);
	}

	@Test
	void oneItemPerClickUntilTheCount() {
		run("join Ann", "join Bob", "do console da join Ann Count", "do console da join Bob Count", "do console da start Count",
				"give Ann DIAMOND 3");
		String out = run("npc Ann 7 right", "items Ann");
		// One click takes one diamond: 3 becomes 2, the count shows "got 1", and 3 score is
		// reported.
		assertTrue(out.startsWith("[Ann title] Count | got 1\n[Ann actionbar] got 1\n") && out.contains("received &e3")
				&& out.contains("0: DIAMOND x2"), out);
		// sneaking, another NPC, a left click and a player in the death map deliver nothing
		DungeonSystem.getInstance().getArenas().get("Count").getPlayerDeaths().put(Bukkit.getPlayerExact("Bob"), 0L);
		// After the "gave" lines are stripped the output must be empty, so none of these five
		// clicks delivered or printed anything.
		assertEquals("", run("npc Ann 7 right sneak", "npc Ann 8 right", "npc Ann 7 left", "give Bob DIAMOND 1", "npc Bob 7 right")
				.replaceAll("gave .*\n", ""));
		out = run("npc Ann 7 right", "items Ann");
		// The second proper delivery reaches the count of 2 and completes the dungeon, leaving one
		// diamond.
		assertTrue(out.contains("got 2") && out.contains("Dungeon completed!") && out.contains("0: DIAMOND x1"), out);
	}

	@Test
	void talkNpcSaysItsLinesScoresOnceThenNextStage() {
		run("tick", "join Cy", "do console da join Cy Talk", "do console da start Talk");
		// Two clicks on the talk NPC give the score only once.
		String out = run("npc Cy 9 right", "npc Cy 9 right");
		assertEquals(1, out.split("received &e4").length - 1, out);
		// The lines come out over later ticks: the first on the next tick, nothing during the
		// following 9, then the second. Both placeholder forms become the player's name.
		assertEquals("[Cy] &eHi Cy\n", run("tick"));
		assertEquals("", run("tick 9"));
		out = run("tick");
		assertTrue(out.startsWith("[Cy] &eBye Cy\n") && out.contains("Stage &e2"), out);
		// stage 2: a MythicMobs 4 kill
		String n = run("spawn SKELETON world 0 64 0 mythic=Skel").replaceAll("(?s).*#(\\d+).*", "$1");
		out = run("kill Cy " + n);
		// The MythicMobs 4 skeleton is matched by its internal name and reported under its display
		// name.
		assertTrue(out.contains("1/1 &7Skeleton") && out.contains("Dungeon completed!"), out);
	}
}
