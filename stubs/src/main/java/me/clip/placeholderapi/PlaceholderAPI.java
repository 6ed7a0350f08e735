// Stand-in for PlaceholderAPI, written for this project: only the members the plug-in and the console host call.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

/** Expands %player_name%. */
public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    /**
     * Any other placeholder stays as written here, while PlaceholderAPI expands those of every
     * registered expansion.
     */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        if (player != null && player.getName() != null) text = text.replace("%player_name%", player.getName());
        return text;
    }
}
