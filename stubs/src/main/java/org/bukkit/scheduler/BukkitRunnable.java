// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that can schedule itself once and cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    void setTask(BukkitTask t) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        task = t;
    }
    private BukkitTask scheduledTask() { if (task == null) throw new IllegalStateException("Not scheduled yet"); return task; }

    public synchronized void cancel() { scheduledTask().cancel(); }

    public BukkitTask runTaskTimer(Plugin p, long delay, long period) { return Bukkit.getScheduler().runTaskTimer(p, this, delay, period); }
}
