/*
 * Wraps one boss id of the BossManager configuration: it builds the boss bar when created, spawns
 * and tags the entity, and later removes both. Settings are read from the current BossManager on
 * every call, so changes made there show up without a new Bosses object. The bar's title and color
 * are the exception, since they are fixed at construction.
 */
package me.sellevel.dungeonsystem.bosses;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.MobManager;
import me.sellevel.dungeonsystem.libs.FColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.FixedMetadataValue;

/** One spawned (or about to be spawned) boss of bosses.yml, with its own boss bar. */
public class Bosses {
	private final String id;
	private final BossBar bossBar;
	private LivingEntity entity;

	public Bosses(String id) {
		this.id = id;
		// BarColor.valueOf throws when the color key is missing or is not a constant name, so
		// construction fails for such a boss.
		bossBar = Bukkit.createBossBar(getName(), BarColor.valueOf(getConfig().getString(id + ".bossbar.color")), BarStyle.SOLID);
	}

	private FileConfiguration getConfig() {
		return DungeonSystem.getInstance().getBossManager().getConfig();
	}

	public String getId() {
		return id;
	}

	public BossBar getBossBar() {
		return bossBar;
	}

	public boolean isBossBar() {
		return getConfig().getBoolean(id + ".bossbar.enable");
	}

	public double getBossBarRange() {
		return getConfig().getDouble(id + ".bossbar.range");
	}

	public LivingEntity spawn(Location loc) {
		entity = MobManager.spawn(getConfig(), id, loc);
		// The tag carries the boss id, so the entity can be mapped back to its config entry.
		entity.setMetadata("DUNGEONS_BOSS", new FixedMetadataValue(DungeonSystem.getInstance(), id));
		return entity;
	}

	public String getName() {
		return FColor.hexColor(getConfig().getString(id + ".display", id));
	}

	public LivingEntity getEntity() {
		return entity;
	}

	/** Removes the entity and empties the bar; the getBosses() entry is dropped by BossAlive. */
	public void remove() {
		if (entity != null) {
			entity.remove();
		}
		bossBar.removeAll();
	}
}
