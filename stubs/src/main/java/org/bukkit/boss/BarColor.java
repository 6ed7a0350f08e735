// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
