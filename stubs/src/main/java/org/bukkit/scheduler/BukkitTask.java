// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.scheduler;


public interface BukkitTask {
    int getTaskId();
    boolean isCancelled();
    void cancel();
}
