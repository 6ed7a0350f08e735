// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.scoreboard;

import java.util.*;

/** An entry belongs to at most one team of its board. */
public class Team {
    private final Scoreboard board;
    private String prefix = "";
    private final Set<String> entries = new LinkedHashSet<>();

    Team(Scoreboard board) { this.board = board; }

    public String getPrefix() { return prefix; }
    /**
     * A null prefix throws NullPointerException here, where Bukkit throws
     * IllegalArgumentException.
     */
    public void setPrefix(String p) { prefix = Objects.requireNonNull(p, "Prefix cannot be null"); }
    public void addEntry(String entry) {
        for (Team t : board.teams.values()) t.entries.remove(entry);
        entries.add(entry);
    }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
}
