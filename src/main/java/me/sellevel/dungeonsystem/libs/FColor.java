package me.sellevel.dungeonsystem.libs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Colour codes in messages: "&" codes, and "&#rrggbb" hex colours.
 */
public class FColor {
	
	/**
	 * Matches "&#" plus six hex digits, e.g. "&#ff8800".
	 */
	private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
	
	/** Translates "&" colour codes; null gives "". */
	public static String msgColor(String text) {
		if (text == null) {
			return "";
		}
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
	/** Like msgColor, and "&#rrggbb" becomes the server's hex form "§x§r§r§g§g§b§b". */
	public static String hexColor(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = HEX.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			StringBuilder code = new StringBuilder("§x");
			// Lower-cased, so "&#FF8800" becomes "§x§f§f§8§8§0§0".
			for (char c : m.group(1).toLowerCase().toCharArray()) {
				code.append('§').append(c);
			}
			// The replacement holds no $ or \, so appendReplacement takes it literally.
			m.appendReplacement(sb, code.toString());
		}
		m.appendTail(sb);
		return msgColor(sb.toString());
	}
	
	/** Like msgColor, with hex colours (either form) dropped. */
	public static String unHex(String text) {
		if (text == null) {
			return "";
		}
		// Both hex forms are stripped before translation, so none is left as stray colour codes.
		return msgColor(text.replaceAll("&#[0-9a-fA-F]{6}", "").replaceAll("§[xX](§[0-9a-fA-F]){6}", ""));
	}
}
