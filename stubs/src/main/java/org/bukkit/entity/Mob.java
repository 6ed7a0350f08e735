// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

/** What World.spawnEntity makes for every type but ARMOR_STAND. */
public class Mob extends LivingEntity implements Ageable {
    private boolean adult = true;

    public Mob(EntityType type, Location location) { super(type, location); }
    public void setBaby() { adult = false; }
}
