package me.sellevel.dungeonsystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest {

	@Test
	void helpPageTwoReachesTheConsole() {
		String out = run("do console da help 2");
		assertTrue(out.contains("(2/5)"), out);
	}

	@Test
	void playerWithoutAdminIsRefused() {
		String out = run("join Alex", "do Alex da list");
		assertTrue(out.contains("[Alex]") && out.contains("permission"), out);
		assertTrue(!out.contains("DUNGEONS LIST"), out);
	}
}
