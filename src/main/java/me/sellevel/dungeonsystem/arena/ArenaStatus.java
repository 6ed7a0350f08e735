/*
 * OPEN or CLOSE; CLOSE makes ArenaManager's loop end the run.
 */
package me.sellevel.dungeonsystem.arena;

public enum ArenaStatus {
	OPEN, CLOSE
}
