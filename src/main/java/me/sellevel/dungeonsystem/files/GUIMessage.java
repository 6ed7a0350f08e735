package me.sellevel.dungeonsystem.files;

import java.util.ArrayList;
import java.util.List;

import me.sellevel.dungeonsystem.libs.FColor;

/**
 * gui.yml: names and lores of the menu items, colour-translated.
 */
public class GUIMessage extends YamlFile {
	
	public GUIMessage() {
		super("gui.yml");
	}
	
	public String getString(String path) {
		// A missing path shows the path itself, so an absent key is visible in the menu.
		return FColor.msgColor(getConfig().getString(path, path));
	}
	
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// A missing path gives an empty list.
		for (String s : getConfig().getStringList(path)) {
			list.add(FColor.msgColor(s));
		}
		return list;
	}
	
	/** The lines with %value% replaced; a null or empty value shows as NONE. */
	public List<String> getStringList(String path, String value) {
		// Every %value% in each line gets the same text.
		String v = value == null || value.isEmpty() ? "NONE" : value;
		List<String> list = new ArrayList<>();
		for (String s : getConfig().getStringList(path)) {
			list.add(FColor.msgColor(s.replace("%value%", v)));
		}
		return list;
	}
}
