// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.scoreboard;

import java.util.*;

public class Objective {
    private final Scoreboard board;
    private String displayName;
    private DisplaySlot slot;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String displayName) { this.board = board; this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String d) { displayName = d; }
    public DisplaySlot getDisplaySlot() { return slot; }
    /** Takes the slot from any other objective of the board. */
    public void setDisplaySlot(DisplaySlot s) {
        if (s != null) for (Objective o : board.objectives.values()) if (o.slot == s) o.slot = null;
        slot = s;
    }
    public Score getScore(String entry) { return new Score(this, entry); }
}
