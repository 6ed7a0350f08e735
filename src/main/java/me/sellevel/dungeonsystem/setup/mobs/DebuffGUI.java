/*
 * Takes a player through three chat answers after MobGUI puts them in setup: a debuff type from
 * TYPES, a duration in seconds and a strength. The answers so far are kept in entry, and whether
 * that value holds a ";" tells which step comes next. The last answer appends
 * "TYPE;ticks;strength" to the mob's debuff list in the mob manager's config. finish clears both
 * maps and reopens MobGUI's menu on the main thread, while an invalid answer keeps the current
 * step.
 */
package me.sellevel.dungeonsystem.setup.mobs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FNum;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/** The chat steps of MobGUI's Debuff button: type, seconds, strength -> "TYPE;ticks;strength". */
public class DebuffGUI implements Listener {
    // player uuid -> "<mob id>_debuff", put by MobGUI
    public static HashMap<String, String> setup = new HashMap<>();
    // player uuid -> the entry typed so far: "TYPE" or "TYPE;ticks"
    private final HashMap<String, String> entry = new HashMap<>();

    private static final List<String> TYPES = Arrays.asList("BLINDNESS", "HUNGER", "POISON", "SLOW", "SLOW_DIGGING", "WEAKNESS", "WITHER");

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uid = p.getUniqueId().toString();
        if (!setup.containsKey(uid)) {
            return;
        }
        String c = e.getMessage();
        e.setCancelled(true);
        e.setMessage("");
        String value = setup.get(uid);
        // Strips the "_debuff" suffix to get the mob id MobGUI.setup expects.
        String id = value.endsWith("_debuff") ? value.substring(0, value.length() - "_debuff".length()) : value;
        if (c.equalsIgnoreCase("cancel") || c.equalsIgnoreCase("exit") || c.equalsIgnoreCase(" ")) {
            finish(p, uid, id);
            return;
        }
        String typed = entry.get(uid);
        if (typed == null) {
            // Case does not matter: "poison" is stored as "POISON".
            String type = c.trim().toUpperCase();
            if (!TYPES.contains(type)) {
                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cDebuff " + c + " not exists");
                return;
            }
            entry.put(uid, type);
            prompt(p, id, "§aType the debuff duration (seconds) in your chat:");
            return;
        }
        int n;
        try {
            n = FNum.ri(c.trim());
            // Seconds must be at least 1, strength at least 0.
            if (n < (typed.contains(";") ? 0 : 1)) {
                throw new NumberFormatException();
            }
        } catch (Exception ex) {
            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cInvalid input '" + c + "'! Enter a whole number" + (typed.contains(";") ? "" : " above 0"));
            return;
        }
        if (!typed.contains(";")) {
            // Seconds become ticks at 20 a second: 3 gives 60, so entry becomes "POISON;60".
            entry.put(uid, typed + ";" + (n * 20));
            prompt(p, id, "§aType the debuff strength in your chat:");
            return;
        }
        FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
        List<String> list = config.getStringList(id + ".debuff");
        // Appended, never replacing an entry: "POISON;60" with strength 1 adds "POISON;60;1".
        list.add(typed + ";" + n);
        config.set(id + ".debuff", list);
        finish(p, uid, id);
    }

    private void prompt(Player p, String id, String text) {
        p.sendMessage("");
        p.sendMessage("§a" + id + " §f| §eCustom §f|§b Debuff");
        p.sendMessage("");
        p.sendMessage(text);
        p.sendMessage("");
        p.sendMessage("§fType §e'cancel' §fto exit");
        p.sendMessage("");
    }

    private void finish(Player p, String uid, String id) {
        setup.remove(uid);
        entry.remove(uid);
        // Reopened five ticks later on the main thread, since this chat handler may run off it.
        Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> MobGUI.setup(p, id), 5);
    }
}
