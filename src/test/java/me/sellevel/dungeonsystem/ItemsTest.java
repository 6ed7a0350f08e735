/*
 * Tests the /da item and /da ticket commands, which save the item in a player's hand under an id,
 * list the ids, give copies and remove them. Items go to item.yml and tickets to ticket.yml. The
 * assertions read both the command output and the files, and they check that the two lists are
 * kept apart and survive a reload.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

/** /da item and /da ticket: one ItemManager on item.yml and on ticket.yml. */
public class ItemsTest extends ServerTest {

	@Test
	void bareCommandsShowTheirHelp() {
		// A bare subcommand prints its usage lines instead of acting.
		String out = run("do console da item", "do console da ticket");
		assertTrue(out.contains("/da item add <id>") && out.contains("/da item give <player> <id> [amount]"), out);
		assertTrue(out.contains("/da ticket remove <id>") && out.contains("/da ticket list"), out);
	}

	@Test
	void itemAddSavesTheHandAtOnceAndGiveHandsItOut() throws Exception {
		String out = run("join Steve op", "give Steve DIAMOND_SWORD 1 Blade", "do Steve da item add blade",
				"do console da item list", "do console da item give Steve blade");
		assertTrue(out.contains("[Steve]") && out.contains("&eblade"), out);
		// The list prints each id followed by a space.
		assertTrue(out.contains("ITEMS LIST\n[console] blade \n"), out);
		assertTrue(out.contains("Give &eblade &bx1 &ato Steve"), out);
		assertTrue(run("items Steve").contains("1: DIAMOND_SWORD x1 \"Blade\""));
		String file = Files.readString(new File(folder, "item.yml").toPath());
		// The item is written to item.yml at once, without a reload or save command, with its
		// type, amount and name.
		assertTrue(file.contains("blade:\n  type: DIAMOND_SWORD\n  amount: 1\n  name: Blade"), file);
	}

	@Test
	void ticketGiveWithAnAmountStacksThatMany() {
		String out = run("join Tina op", "give Tina PAPER 1 Gold Ticket", "do Tina da ticket add gold",
				"do console da ticket list", "do console da ticket give Tina gold 5", "items Tina");
		assertTrue(out.contains("TICKETS LIST\n[console] gold \n"), out);
		assertTrue(out.contains("Give &egold &bx5 &ato Tina"), out);
		// The held ticket plus 5 given stack into one slot: 1 + 5 = 6.
		assertTrue(out.contains("0: PAPER x6 \"Gold Ticket\"\n"), out);
		// Tickets do not show up in the item list.
		assertFalse(run("do console da item list").contains("gold"));
	}

	@Test
	void badIdsPlayersAndAmountsAreRefused() {
		run("join Ursa op", "give Ursa STICK 1 Rod", "do Ursa da ticket add rod");
		// None of these seven commands may give anything.
		String out = run("do console da ticket give Ursa nope", "do console da ticket give Ursa nope 2",
				"do console da ticket give Nobody rod", "do console da ticket give Nobody rod 2",
				"do console da ticket give Ursa rod two", "do console da ticket remove nope", "do console da item add rod");
		assertFalse(out.contains("Give"), out);
		// "&enope" appears once for each of the three commands naming that id, so splitting gives
		// 3 + 1 parts.
		assertTrue(out.split("&enope").length == 3 + 1, out);
		// The two commands naming an absent player each report "not online".
		assertTrue(out.split("not online").length == 2 + 1, out);
		assertTrue(out.contains("&etwo &cis not a number!"), out);
		assertTrue(out.contains("&enope &cdoes not exists!"), out);
		// Adding from the console is refused because there is no hand to take the item from.
		assertTrue(out.contains("Only a player"), out);
		// The inventory still holds only the original stick.
		assertTrue(run("items Ursa").equals("inventory: Ursa\n0: STICK x1 \"Rod\"\n"));
	}

	@Test
	void removeThenListLeavesTheOthersNewestFirst() {
		run("join Rex op", "give Rex APPLE 1 Apple", "do Rex da item add r1", "do Rex da item add r2", "do Rex da item add r3");
		// The list shows the newest id first.
		assertTrue(run("do console da item list").contains("r3 r2 r1 "));
		// The reload between remove and list shows the removal was written to the file. Giving the
		// removed id afterwards gives nothing.
		String out = run("do console da item remove r2", "do console da reload", "do console da item list", "do console da item give Rex r2");
		assertTrue(out.contains("&er2 &cremoved!"), out);
		assertTrue(out.contains("r3 r1 ") && !out.contains("r3 r2"), out);
		assertFalse(out.contains("Give"), out);
	}

	@Test
	void itemsSurviveAReloadAsTheFileHoldsThem() throws Exception {
		run("join Vera op", "give Vera GOLD_INGOT 4 Coin", "do Vera da item add coin");
		// Appends an item written by hand to item.yml. The lore entry '7' is quoted so YAML reads
		// it as a string.
		Files.writeString(new File(folder, "item.yml").toPath(),
				"relic:\n  type: EMERALD\n  amount: 1\n  name: §aRelic\n  lore:\n  - Old\n  - '7'\n", StandardOpenOption.APPEND);
		String out = run("do console da reload", "do console da item give Vera coin 2", "do console da item give Vera relic", "items Vera");
		// The 4 coins held plus 2 given make 6 in the same slot.
		assertTrue(out.contains("0: GOLD_INGOT x6 \"Coin\"\n"), out);
		// The section-sign colour in the hand-written name is listed with "&", and the lore lines
		// appear in file order.
		assertTrue(out.contains("1: EMERALD x1 \"&aRelic\" [Old | 7]"), out);
	}
}
