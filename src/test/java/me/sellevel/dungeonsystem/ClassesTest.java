/*
 * Tests the class editor, the class list, and "classes choose". makeClass builds a class through
 * the editor's chat prompt and the main-hand item. Each test then checks menu listings, players'
 * inventories, or classes.yml on disk. slotOf finds the slot number to click from a "show"
 * listing.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** /da classes: the class editor (ClassesGUI), the class list (ChooseGUI) and classes choose. */
public class ClassesTest extends ServerTest {

	/** Opens the editor, makes the class through New Class and the chat, then adds the main-hand item. */
	private static String makeClass(String p, String cls) {
		// Slot 49 opens the name prompt and slot 48 adds the held item. "tick 5" follows the chat
		// answer before the next click.
		return run("do " + p + " da classes", "click " + p + " 49", "chat " + p + " " + cls, "tick 5", "click " + p + " 48", "show " + p);
	}

	/** The slot of the line that holds the text, in a show output. */
	private static String slotOf(String show, String text) {
		for (String line : show.split("\n")) {
			if (line.contains(text)) {
				// Returns the text before the first ':' of the first line that matches, which is
				// the slot number.
				return line.substring(0, line.indexOf(':'));
			}
		}
		throw new AssertionError(text + " not in " + show);
	}

	@Test
	void consoleGetsOnlyPlayerForTheMenus() {
		String out = run("do console da classes", "do console da classes list");
		// Splitting without -1 drops trailing empty pieces. Both messages have text after them, so
		// the count stays exact.
		assertEquals(2, out.split("Only a player").length - 1, out);
	}

	@Test
	void editorMakesAClassAndKeepsItsItemsInTheFile() throws Exception {
		run("join Steve op", "give Steve IRON_AXE 1 Axe");
		String out = makeClass("Steve", "Knight");
		assertTrue(out.contains("view: Class Items: Knight (54 slots)\n0: IRON_AXE x1 \"Axe\""), out);
		String file = Files.readString(new File(folder, "classes.yml").toPath());
		// Items in the file are numbered from '1'.
		assertTrue(file.contains("Knight:\n  items:\n    '1':\n      type: IRON_AXE"), file);
		out = run("click Steve 50", "show Steve");
		assertTrue(out.contains("\"&eKnight\" [&fItems: &a1 |"), out);
		// Right-clicking the item in slot 0 removes it, both from the menu and from the file.
		out = run("click Steve " + slotOf(out, "&eKnight"), "click Steve 0 right", "show Steve");
		assertFalse(out.contains("IRON_AXE"), out);
		assertFalse(Files.readString(new File(folder, "classes.yml").toPath()).contains("IRON_AXE"));
		// After a reload the class is still listed, but with 0 items.
		assertTrue(run("do console da reload", "do Steve da classes", "show Steve").contains("\"&eKnight\" [&fItems: &a0 |"));
	}

	@Test
	void newClassPromptAndAddItemRefuseBadInput() {
		run("join Gil op", "give Gil BREAD 1 Bread");
		makeClass("Gil", "Cook");
		// An existing name is refused and "cancel" ends the prompt, so "hello" reaches public chat
		// and no class is created.
		String out = run("do Gil da classes", "click Gil 49", "chat Gil Cook", "chat Gil cancel", "chat Gil hello", "tick 5", "show Gil");
		assertTrue(out.contains("Class Cook already exists!"), out);
		assertTrue(out.contains("[chat] Gil hello") && out.contains("view: Classes Editor"), out);
		assertFalse(out.contains("Created class"), out);
		run("join Hal op");
		out = makeClass("Hal", "Monk");
		// Hal holds nothing, so the new class's item view has no slot lines.
		assertTrue(out.contains("Hold an item in your main hand") && !out.contains("\n0: "), out);
	}

	@Test
	void classFromTheListEqualsClassesChoose() {
		run("join Ann op", "give Ann ARROW 16 Arrows");
		makeClass("Ann", "Ranger");
		run("join Bea op", "join Cal op", "give Bea DIRT 1", "give Cal DIRT 1");
		String list = run("do Bea da classes list", "show Bea");
		assertTrue(list.contains("view: Choose Class") && list.contains("\"&eRanger\" [&fItems: &a1 |"), list);
		String out = run("click Bea " + slotOf(list, "&eRanger"), "do console da classes choose Cal Ranger");
		assertTrue(out.contains("[Bea]") && out.contains("[Cal]") && out.contains("You have forced Cal to receive the Ranger class"), out);
		String bea = run("items Bea"), cal = run("items Cal");
		assertTrue(bea.contains("1: ARROW x16 \"Arrows\""), bea);
		// Choosing from the list and forcing the class with the command give the same items, apart
		// from the player name.
		assertEquals(bea.replace("Bea", "Cal"), cal);
		// Picking a class from the list closes the menu.
		assertTrue(run("show Bea").contains("no menu open"));
		// a player who is not online
		out = run("do console da classes choose Zed Ranger");
		assertEquals("[console] &8[&6Dungeon&8] &r&cThat player is not online.\n", out);
	}

	@Test
	void chooseRefusesAnUnknownClass() {
		String out = run("join Dan op", "do console da classes choose Dan Wizard", "items Dan");
		// An unknown class gives nothing and sends no message to Dan.
		assertTrue(out.contains("Class Wizard does not exist!") && out.contains("(empty)") && !out.contains("[Dan]"), out);
	}
}
