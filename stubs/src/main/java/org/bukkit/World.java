// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;

/** A world: its entities and the blocks that were set. */
public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> l = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity le) l.add(le);
        return l;
    }

    /** Spawns a living entity: an ArmorStand for ARMOR_STAND, else a Mob (Ageable). */
    public Entity spawnEntity(Location loc, EntityType type) {
        if (type == null || !type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        Location at = loc.clone();
        at.setWorld(this);
        Entity e = type == EntityType.ARMOR_STAND ? new ArmorStand(at) : new Mob(type, at);
        addEntity(e);
        return e;
    }
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); }
    public void removeEntity(Entity e) { entities.remove(e); }

    /**
     * The same Block object comes back for a coordinate every time, so its type stays set; Bukkit
     * hands out a fresh Block each call.
     */
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z)); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override public String toString() { return "World{name=" + name + "}"; }
}
