package me.sellevel.dungeonsystem.libs;

/**
 * The head textures of the menu icons.
 */
public enum SkullLib {
	
	/**
	 * ClassesGUI uses GREEN for add, LEFT for previous and back, and PAPER for next.
	 */
	PLAYER, CLOCK, STAGE, PAPER, OVERWORLD, SAVE, GREEN, MINUS, PLUS, LEFT;
	
	// The texture values are missing art: each is a blank placeholder.
	public String get() {
		return "";
	}
}
