// Stand-in for the Parties plug-in's API, written for this project: only the members the plug-in and the console host call.
package parties.api;

import java.util.*;

public class Party {
    private final String leader;
    private final List<String> members;

    Party(String leader, List<String> members) { this.leader = leader; this.members = members; }
    public String getLeader() { return leader; }
    /** Names, the leader included. */
    public List<String> getMembers() { return new ArrayList<>(members); }
}
