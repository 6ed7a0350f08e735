// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    private boolean visible = true;

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }
    public void setVisible(boolean b) { visible = b; }
}
