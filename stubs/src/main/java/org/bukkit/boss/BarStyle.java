// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.boss;

public enum BarStyle { SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20 }
