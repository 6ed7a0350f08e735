/*
 * Keeps each spawned boss's bar in step with its health on a repeating server task. Once the
 * entity is gone, it removes the boss from the plugin's registry, whose inner maps are keyed by
 * boss id and then by entity.
 */
package me.sellevel.dungeonsystem.bosses;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

public class BossesManager {
	private static final BossesManager instance = new BossesManager();

	public static BossesManager getBossesManager() {
		return instance;
	}

	/** Every 10 ticks: bar progress = health / max health; once the boss is gone, clean up. */
	public void BossAlive(Bosses b) {
		// One task per call, so BossAlive should run once per spawned boss. The task stops itself
		// through cancel() below.
		new BukkitRunnable() {
			@Override
			public void run() {
				LivingEntity e = b.getEntity();
				if (e == null || e.isDead() || !e.isValid()) {
					b.getBossBar().removeAll();
					HashMap<LivingEntity, Bosses> map = DungeonSystem.getInstance().getBosses().get(b.getId());
					if (map != null) {
						map.remove(e);
						if (map.isEmpty()) {
							// An id with no live bosses left is dropped entirely.
							DungeonSystem.getInstance().getBosses().remove(b.getId());
						}
					}
					cancel();
					return;
				}
				double max = e.getMaxHealth();
				// The clamp keeps the value in the 0..1 range a boss bar accepts, and a max of 0
				// gives 0 instead of a division. For example, 15 of 20 health gives 0.75.
				b.getBossBar().setProgress(max > 0 ? Math.max(0, Math.min(1, e.getHealth() / max)) : 0);
			}
		}.runTaskTimer(DungeonSystem.getInstance(), 10, 10);
	}
}
