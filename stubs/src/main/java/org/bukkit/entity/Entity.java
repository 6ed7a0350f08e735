// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

/**
 * An entity with a number (getEntityId), a place in its world, a custom name and metadata. Name
 * visibility, glow, silence and gravity show nowhere on the console, so their setters keep nothing.
 */
public class Entity {
    private final int id = Bukkit.nextEntityId();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private String customName;
    private boolean dead;
    private final Map<String, List<MetadataValue>> metadata = new LinkedHashMap<>();

    public Entity(EntityType type, Location location, UUID uuid) { this.type = type; this.location = location.clone(); this.uuid = uuid; }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean teleport(Location to) {
        // A null target gives false here; Bukkit rejects a null location with an exception
        // instead.
        if (to == null || to.getWorld() == null) return false;
        if (to.getWorld() != getWorld() && isValid()) { getWorld().removeEntity(this); to.getWorld().addEntity(this); }
        location = to.clone();
        return true;
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean b) {}
    public void setGlowing(boolean b) {}
    public void setSilent(boolean b) {}
    public void setGravity(boolean b) {}

    /** Removed from its world; dead and no longer valid. */
    public void remove() { dead = true; getWorld().removeEntity(this); }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead && getWorld().getEntities().contains(this); }

    /** One value per owning plug-in, as Bukkit keeps it. */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> l = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        l.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        l.add(value);
    }
    public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    /** The metadata keys (for the console host's entity list). */
    public Set<String> getMetadataKeys() { return new LinkedHashSet<>(metadata.keySet()); }


    @Override public String toString() { return getClass().getSimpleName() + "#" + id + "{" + type + "}"; }
}
