// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.boss;

public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
