/*
 * Stores custom mobs in mobs.yml and builds live entities from them. writeDefaults and spawn work
 * on any FileConfiguration with the same per-id layout, which lets BossManager reuse them for
 * bosses.yml. spawnLivingEntity is the mob path: it calls spawn and then tags the entity with its
 * id.
 */
package me.sellevel.dungeonsystem.files;

import java.util.ArrayList;
import java.util.Set;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FColor;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/** mobs.yml: the custom mobs, one top-level section per mob id. */
public class MobManager extends YamlFile {
	/**
	 * These are the equipment slot names under <id>.equipments, each of which spawn() applies.
	 */
	public static final String[] EQUIPMENTS = {"hand", "offhand", "helmet", "chestplate", "leggings", "boots"};

	public MobManager() {
		super("mobs.yml");
	}

	public Set<String> getMobs() {
		return getConfig().getKeys(false);
	}

	public void createMobs(String id) {
		writeDefaults(getConfig(), id);
		save();
	}

	/** Every key the mob and boss editors read, with its starting value. */
	static void writeDefaults(FileConfiguration c, String id) {
		c.set(id + ".display", id);
		c.set(id + ".type", "ZOMBIE");
		c.set(id + ".health", 20);
		c.set(id + ".damage", 2);
		c.set(id + ".speed", 0.23);
		c.set(id + ".followrange", 16);
		c.set(id + ".debuff", new ArrayList<String>());
		c.set(id + ".drop.list", new ArrayList<String>());
		c.set(id + ".drop.exp", "0;0");
		c.set(id + ".drop.cmd.min", 0);
		c.set(id + ".drop.cmd.max", 0);
		c.set(id + ".drop.cmd.list", new ArrayList<String>());
		c.set(id + ".drop.default", true);
		// All option flags start false.
		for (String o : new String[] {"showname", "baby", "glow", "silent", "nosunburn"}) {
			c.set(id + ".option." + o, false);
		}
		for (String s : EQUIPMENTS) {
			// "" marks an empty slot; item() returns null for it, so spawn() leaves that slot
			// alone.
			c.set(id + ".equipments." + s, "");
		}
	}

	public String getName(String id) {
		// The display name may use "&#rrggbb" hex colours as well as "&" codes.
		return FColor.hexColor(getConfig().getString(id + ".display"));
	}

	public LivingEntity spawnLivingEntity(String id, Location loc) {
		LivingEntity e = spawn(getConfig(), id, loc);
		// Tags the entity with its mob id under DUNGEONS_SYSTEM. spawn() itself adds no tag.
		e.setMetadata("DUNGEONS_SYSTEM", new FixedMetadataValue(DungeonSystem.getInstance(), id));
		return e;
	}

	/** Spawns the entity that section <id> of a mob or boss config describes (no metadata). */
	public static LivingEntity spawn(FileConfiguration c, String id, Location loc) {
		// The type name is uppercased and defaults to ZOMBIE. A name that is not an EntityType
		// makes valueOf throw, and the cast assumes a living type.
		LivingEntity e = (LivingEntity) loc.getWorld().spawnEntity(loc, EntityType.valueOf(c.getString(id + ".type", "ZOMBIE").toUpperCase()));
		e.setCustomName(FColor.hexColor(c.getString(id + ".display", id)));
		// Health is raised to at least 1. Max health is set before setHealth, because Bukkit
		// rejects a health above the maximum; for example, 0 becomes 1.
		double health = Math.max(1, c.getDouble(id + ".health", 20));
		attribute(e, Attribute.GENERIC_MAX_HEALTH, health);
		e.setHealth(health);
		// With no damage key, getDouble gives 0.
		attribute(e, Attribute.GENERIC_ATTACK_DAMAGE, c.getDouble(id + ".damage"));
		attribute(e, Attribute.GENERIC_MOVEMENT_SPEED, c.getDouble(id + ".speed", 0.23));
		attribute(e, Attribute.GENERIC_FOLLOW_RANGE, c.getDouble(id + ".followrange", 16));
		e.setCustomNameVisible(c.getBoolean(id + ".option.showname"));
		// The baby option applies only to entities that are Ageable.
		if (c.getBoolean(id + ".option.baby") && e instanceof Ageable) {
			((Ageable) e).setBaby();
		}
		e.setGlowing(c.getBoolean(id + ".option.glow"));
		e.setSilent(c.getBoolean(id + ".option.silent"));
		EntityEquipment eq = e.getEquipment();
		if (eq != null) {
			ItemStack it;
			if ((it = item(c, id, "hand")) != null) eq.setItemInMainHand(it);
			if ((it = item(c, id, "offhand")) != null) eq.setItemInOffHand(it);
			if ((it = item(c, id, "helmet")) != null) eq.setHelmet(it);
			if ((it = item(c, id, "chestplate")) != null) eq.setChestplate(it);
			if ((it = item(c, id, "leggings")) != null) eq.setLeggings(it);
			if ((it = item(c, id, "boots")) != null) eq.setBoots(it);
		}
		return e;
	}

	/**
	 * Types without the given attribute are skipped instead of failing.
	 */
	private static void attribute(LivingEntity e, Attribute a, double value) {
		AttributeInstance i = e.getAttribute(a);
		if (i != null) {
			i.setBaseValue(value);
		}
	}

	/** The stored ItemStack of equipments.<slot>, null for "" (none). */
	public static ItemStack item(FileConfiguration c, String id, String slot) {
		Object o = c.get(id + ".equipments." + slot);
		// A missing or "" value means no item. Any other value is read as a stored ItemStack.
		if (o == null || "".equals(o)) {
			return null;
		}
		return c.getItemStack(id + ".equipments." + slot);
	}
}
