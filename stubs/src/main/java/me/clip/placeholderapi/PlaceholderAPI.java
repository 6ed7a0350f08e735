// Stand-in for PlaceholderAPI, written for this project: only the members the plug-in calls.
package me.clip.placeholderapi;

import java.util.*;
import java.util.function.Function;
import org.bukkit.OfflinePlayer;

/** Expands %player_name% and the placeholders registered here (by the console host or a test). */
public final class PlaceholderAPI {
    private static final Map<String, Function<OfflinePlayer, String>> registered = new LinkedHashMap<>();

    private PlaceholderAPI() {}
    public static void reset() { registered.clear(); }
    /** placeholder is the whole token, e.g. "%server_online%". */
    public static void register(String placeholder, Function<OfflinePlayer, String> value) { registered.put(placeholder, value); }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        if (player != null && player.getName() != null) text = text.replace("%player_name%", player.getName());
        for (Map.Entry<String, Function<OfflinePlayer, String>> e : registered.entrySet())
            if (text.contains(e.getKey())) text = text.replace(e.getKey(), String.valueOf(e.getValue().apply(player)));
        return text;
    }
}
