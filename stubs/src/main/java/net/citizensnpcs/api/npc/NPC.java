// Stand-in for the Citizens API, written for this project: only the members the plug-in calls.
package net.citizensnpcs.api.npc;

public class NPC {
    private final int id;
    private String name;

    public NPC(int id, String name) { this.id = id; this.name = name; }
    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    @Override public String toString() { return "NPC#" + id; }
}
