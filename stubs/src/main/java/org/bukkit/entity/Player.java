// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/** An online player: what it receives is printed as "[Name] text" (titles and action bars as "[Name title]" / "[Name actionbar]"). */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final String name;
    private boolean op, sneaking;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        location.getWorld().addEntity(this);
    }

    @Override public String getName() { return name; }
    @Override public String toString() { return "CraftPlayer{name=" + name + "}"; }

    @Override public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) Bukkit.print("[" + name + "] " + line);
    }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Bukkit.print("[" + name + " title] " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }
    public void sendActionBar(String message) { Bukkit.print("[" + name + " actionbar] " + message); }

    /**
     * Only this object's flag changes; Bukkit also updates the server's operator list.
     */
    public void setOp(boolean op) { this.op = op; }
    /** A permission set on the player, else its plugin.yml default (an op has every undeclared one). */
    @Override public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase());
        return set != null ? set : Bukkit.getPluginManager().hasDefaultPermission(node, op);
    }
    public void setPermission(String node, boolean value) { permissions.put(node.toLowerCase(), value); }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean b) { sneaking = b; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard board) {
        if (board == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        scoreboard = board;
    }
}
