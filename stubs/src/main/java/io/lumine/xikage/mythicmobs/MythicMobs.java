// Stand-in for MythicMobs 4, written for this project: only the members the plug-in and the console
// host call. It shares the registry of the MythicMobs 5 stand-in.
package io.lumine.xikage.mythicmobs;

import io.lumine.mythic.bukkit.MythicBukkit;

public class MythicMobs {
    private static final MythicMobs INSTANCE = new MythicMobs();

    public static MythicMobs inst() { return INSTANCE; }
    public MythicBukkit.MobManager getMobManager() { return MythicBukkit.inst().getMobManager(); }
    public MythicBukkit.ItemManager getItemManager() { return MythicBukkit.inst().getItemManager(); }
}
