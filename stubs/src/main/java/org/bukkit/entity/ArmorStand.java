// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import org.bukkit.Location;

/** Its visibility shows nowhere on the console. */
public class ArmorStand extends LivingEntity {
    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }
    public void setVisible(boolean b) {}
}
