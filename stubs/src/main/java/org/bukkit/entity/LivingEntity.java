// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.attribute.*;
import org.bukkit.inventory.EntityEquipment;

/** Health follows GENERIC_MAX_HEALTH; setHealth clamps to 0..max. */
public class LivingEntity extends Entity {
    private double health;
    private Player killer;
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    protected EntityEquipment equipment = new EntityEquipment(null);

    public LivingEntity(EntityType type, Location location, java.util.UUID uuid) {
        super(type, location, uuid);
        for (Attribute a : Attribute.values()) attributes.put(a, new AttributeInstance(a.defaultValue(type)));
        health = getMaxHealth();
    }
    public LivingEntity(EntityType type, Location location) { this(type, location, java.util.UUID.randomUUID()); }

    public double getHealth() { return Math.min(health, getMaxHealth()); }
    /**
     * Out-of-range values are clamped to 0..max here, unlike Bukkit's setHealth, which throws
     * IllegalArgumentException below 0 or above the maximum health.
     */
    public void setHealth(double h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    public void damage(double amount) { setHealth(getHealth() - amount); }

    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public EntityEquipment getEquipment() { return equipment; }
    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }
}
