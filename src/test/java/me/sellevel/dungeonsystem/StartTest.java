/*
 * Checks that help page 2 and the version reach the console, that an op gets the Dungeon Wand, and
 * that a player without admin permission is refused the list.
 */
package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest {

	@Test
	void helpPageTwoReachesTheConsole() {
		String out = run("do console da help 2");
		assertTrue(out.contains("(2/5)"), out);
		assertTrue(run("do console da version").contains("Server version: 1_20\n[console] &aPlugin version: 1.0"));
		assertTrue(run("join Wendy op", "do Wendy da wand", "items Wendy").contains("0: STICK x1 \"&aDungeon Wand\""));
	}

	@Test
	void playerWithoutAdminIsRefused() {
		String out = run("join Alex", "do Alex da list");
		assertTrue(out.contains("[Alex]") && out.contains("permission"), out);
		assertTrue(!out.contains("DUNGEONS LIST"), out);
	}
}
