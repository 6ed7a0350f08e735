// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.scoreboard;

import java.util.*;

/** Objectives and teams by name; at most one objective per display slot. */
public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria) { return registerNewObjective(name, criteria, name); }
    /**
     * The criteria argument is ignored in this stub, unlike Bukkit, which keeps it with the
     * objective and rejects a null name or criteria.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective o = new Objective(this, displayName);
        objectives.put(name, o);
        return o;
    }
    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives.values()) if (o.getDisplaySlot() == slot) return o;
        return null;
    }
    public void clearSlot(DisplaySlot slot) { Objective o = getObjective(slot); if (o != null) o.setDisplaySlot(null); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team t = new Team(this);
        teams.put(name, t);
        return t;
    }
    public Team getTeam(String name) { return teams.get(name); }
    public Team getEntryTeam(String entry) {
        for (Team t : teams.values()) if (t.hasEntry(entry)) return t;
        return null;
    }

    public Set<String> getEntries() {
        Set<String> s = new LinkedHashSet<>();
        for (Objective o : objectives.values()) s.addAll(o.scores.keySet());
        return s;
    }
}
