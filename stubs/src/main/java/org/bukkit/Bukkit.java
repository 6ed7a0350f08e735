// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit;

import java.util.*;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server: static state in memory, reset by the console host. */
public final class Bukkit {
    private static final List<String> output = new ArrayList<>();
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final Map<String, World> worlds = new LinkedHashMap<>();
    private static final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private static BukkitScheduler scheduler;
    private static PluginManager pluginManager;
    private static ScoreboardManager scoreboardManager;
    private static ConsoleCommandSender console;
    private static int nextEntityId;

    private Bukkit() {}
    static { reset(); }

    /** A fresh server: world "world", no players, no plug-ins, tick 0. */
    public static void reset() {
        output.clear(); players.clear(); worlds.clear(); commands.clear();
        scheduler = new BukkitScheduler(); pluginManager = new PluginManager();
        scoreboardManager = new ScoreboardManager(); console = new ConsoleCommandSender();
        nextEntityId = 1;
        worlds.put("world", new World("world"));
    }

    /** Records one printed line, § shown as &. */
    public static void print(String line) { output.add(line.replace(ChatColor.COLOR_CHAR, '&')); }
    /** The lines printed since the last call. */
    public static List<String> takeOutput() { List<String> l = new ArrayList<>(output); output.clear(); return l; }
    public static int nextEntityId() { return nextEntityId++; }

    public static Player addPlayer(String name, boolean op) {
        Player p = new Player(name, new Location(getWorld("world"), 0, 64, 0));
        p.setOp(op);
        players.put(name.toLowerCase(), p);
        return p;
    }

    public static Player getPlayerExact(String name) { return name == null ? null : players.get(name.toLowerCase()); }
    /** Exact name first, else the online player whose name starts with it (shortest wins). */
    public static Player getPlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null || name == null) return p;
        for (Player o : players.values())
            if (o.getName().toLowerCase().startsWith(name.toLowerCase()) && (p == null || o.getName().length() < p.getName().length())) p = o;
        return p;
    }
    public static Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }
    public static List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    /**
     * The lookup is case-sensitive and null gives null, whereas a real server lowercases the name
     * and rejects null.
     */
    public static World getWorld(String name) { return name == null ? null : worlds.get(name); }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        return new Inventory(size, title);
    }

    public static BukkitScheduler getScheduler() { return scheduler; }
    public static ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public static PluginManager getPluginManager() { return pluginManager; }
    /**
     * Always this fixed string, whatever server the plug-in would run on.
     */
    public static String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    public static ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * Colour, style and flags are ignored; only the title is kept.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new BossBar(title); }

    public static void registerCommand(PluginCommand c) {
        commands.put(c.getName().toLowerCase(), c);
        for (String a : c.getAliases()) commands.putIfAbsent(a.toLowerCase(), c);
    }
    public static PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Runs "label args..." (a leading / is dropped); an unknown label tells the sender "Unknown command". */
    public static boolean dispatchCommand(CommandSender sender, String line) {
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ");
        PluginCommand c = getPluginCommand(parts[0]);
        if (c == null) { sender.sendMessage("Unknown command"); return false; }
        return c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
