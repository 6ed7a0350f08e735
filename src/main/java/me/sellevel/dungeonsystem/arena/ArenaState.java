/*
 * Phases an arena moves through during one run.
 */
package me.sellevel.dungeonsystem.arena;

public enum ArenaState {
	WAITING, STARTING, INGAME, ENDING
}
