// Stand-in for the Citizens API, written for this project: only the members the plug-in and the console host call.
package net.citizensnpcs.api.npc;

/**
 * A class with a public constructor here; in Citizens, NPC is an interface.
 */
public class NPC {
    private final int id;

    public NPC(int id) { this.id = id; }
    public int getId() { return id; }
    @Override public String toString() { return "NPC#" + id; }
}
