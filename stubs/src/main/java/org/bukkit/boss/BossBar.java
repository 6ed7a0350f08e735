// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.boss;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Shown on the console as a player sees it: "[Name bossbar] title (NN%)" when shown or changed, "hidden" when removed. */
public class BossBar {
    private String title;
    private double progress = 1.0;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title) { this.title = title; }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        if (progress != this.progress) { this.progress = progress; players.forEach(this::show); }
    }
    public void addPlayer(Player p) { if (!players.contains(p)) { players.add(p); show(p); } }
    public void removePlayer(Player p) { if (players.remove(p)) Bukkit.print("[" + p.getName() + " bossbar] hidden"); }
    public void removeAll() { getPlayers().forEach(this::removePlayer); }
    private void show(Player p) { Bukkit.print("[" + p.getName() + " bossbar] " + title + " (" + Math.round(progress * 100) + "%)"); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
}
