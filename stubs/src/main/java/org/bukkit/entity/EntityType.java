// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

/** Living entity types only. */
public enum EntityType {
    ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, CREEPER, HUSK, STRAY, DROWNED, ZOMBIE_VILLAGER, WITHER_SKELETON, BLAZE, PIGLIN,
    ZOMBIFIED_PIGLIN, VINDICATOR, PILLAGER, EVOKER, RAVAGER, WITCH, SLIME, MAGMA_CUBE, ENDERMAN, SILVERFISH, GHAST, COW, PIG,
    SHEEP, CHICKEN, WOLF, HORSE, VILLAGER, POLAR_BEAR, IRON_GOLEM, SNOW_GOLEM, ARMOR_STAND, PLAYER;

    public boolean isSpawnable() { return this != PLAYER; }
}
