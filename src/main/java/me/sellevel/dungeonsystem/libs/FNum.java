package me.sellevel.dungeonsystem.libs;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Number parsing for commands and chat input; bad input throws NumberFormatException.
 */
public class FNum {
	
	public static int ri(String text) {
		// Leading and trailing spaces are allowed.
		return Integer.parseInt(text.trim());
	}
	
	public static double rd(String text) {
		return Double.parseDouble(text.trim());
	}
	
	/** A random number from min to max, both included. */
	public static int randomInt(int min, int max) {
		// max + 1 because nextInt's bound is exclusive; e.g. (1, 3) can give 1, 2 or 3. max must
		// be at least min.
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}
}
