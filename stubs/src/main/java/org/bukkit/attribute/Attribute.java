// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.attribute;

import org.bukkit.entity.EntityType;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_ATTACK_DAMAGE, GENERIC_MOVEMENT_SPEED, GENERIC_FOLLOW_RANGE, GENERIC_ARMOR, GENERIC_KNOCKBACK_RESISTANCE;

    /** The stand-in's base value for an entity of that type. */
    public double defaultValue(EntityType type) {
        return switch (this) {
            // Max health is 20 for every type here, unlike Minecraft.
            case GENERIC_MAX_HEALTH -> 20;
            case GENERIC_ATTACK_DAMAGE -> type == EntityType.PLAYER ? 1 : 2;
            case GENERIC_MOVEMENT_SPEED -> type == EntityType.PLAYER ? 0.1 : 0.25;
            case GENERIC_FOLLOW_RANGE -> 32;
            default -> 0;
        };
    }
}
