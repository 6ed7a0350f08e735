// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import org.bukkit.Location;

/** What World.spawnEntity makes for every type but ARMOR_STAND. Its age shows nowhere on the console. */
public class Mob extends LivingEntity implements Ageable {
    public Mob(EntityType type, Location location) { super(type, location); }
    /**
     * Ignored here; in Bukkit, setBaby makes the entity young.
     */
    public void setBaby() {}
}
