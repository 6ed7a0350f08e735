// Stand-in for the Citizens API, written for this project: only the members the plug-in and the console host call.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class NPCClickEvent extends Event implements Cancellable {
    private final NPC npc;
    private final Player clicker;
    private boolean cancelled;

    protected NPCClickEvent(NPC npc, Player clicker) { this.npc = npc; this.clicker = clicker; }
    public NPC getNPC() { return npc; }
    public Player getClicker() { return clicker; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean c) { cancelled = c; }
}
