// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * One tick loop on the caller's thread: tasks run only when tick() advances the clock. A task runs
 * max(delay, 1) ticks after it was scheduled, so a task scheduled during a tick runs on a later tick;
 * repeating tasks then run every max(period, 1) ticks.
 */
public class BukkitScheduler {
    private long currentTick;
    private int nextId = 1;
    /**
     * No locking here, unlike Bukkit's scheduler, which takes new tasks from any thread.
     */
    private final List<Task> tasks = new ArrayList<>();

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable r, long delay, long period) {
            this.owner = owner; runnable = r; this.period = period;
            nextRun = currentTick + Math.max(delay, 1);
        }
        public int getTaskId() { return id; }
        public void cancel() { cancelled = true; tasks.remove(this); }
    }

    private BukkitTask add(Plugin plugin, Runnable r, long delay, long period) {
        if (plugin == null || r == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        Task t = new Task(plugin, r, delay, period);
        if (r instanceof BukkitRunnable br) br.setTask(t);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(period, 1)); }

    public void cancelTasks(Plugin p) { for (Task t : new ArrayList<>(tasks)) if (t.owner == p) t.cancel(); }

    /** Advances one tick and runs the tasks due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (t.nextRun <= currentTick) due.add(t);
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.nextRun = currentTick + t.period; else tasks.remove(t);
            try {
                t.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.print("[console] Task #" + t.id + " for " + t.owner.getName() + " generated an exception: " + e);
                e.printStackTrace();
            }
        }
    }
    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }
}
