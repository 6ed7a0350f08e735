// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.entity;

public interface Ageable {
    void setBaby();
}
