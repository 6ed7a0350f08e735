// Stand-in for the Parties plug-in's API, written for this project: only the members the plug-in
// and the console host call, with a registry of parties that the console host fills.
package parties.api;

import java.util.*;

public final class Parties {
    private static final Map<String, Party> byPlayer = new HashMap<>();

    private Parties() {}
    public static void reset() { byPlayer.clear(); }
    /** Registry: a party of the leader and the members; each of them now belongs to this party (getParty). */
    public static Party createParty(String leader, List<String> members) {
        List<String> all = new ArrayList<>();
        all.add(leader);
        for (String m : members) if (!all.contains(m)) all.add(m);
        Party p = new Party(leader, all);
        for (String m : all) byPlayer.put(m.toLowerCase(), p);
        return p;
    }
    /** The player's party (by name, any case), or null. */
    public static Party getParty(String playerName) { return playerName == null ? null : byPlayer.get(playerName.toLowerCase()); }
}
