package me.sellevel.dungeonsystem.files;

import java.util.Set;

/** bosses.yml: the custom bosses, keyed like mobs.yml plus a boss bar. */
public class BossManager extends YamlFile {

	public BossManager() {
		super("bosses.yml");
	}

	public Set<String> getBoss() {
		return getConfig().getKeys(false);
	}

	/**
	 * Writes the mob defaults, then the boss bar keys, then saves; existing keys of that id are
	 * overwritten.
	 */
	public void createBoss(String id) {
		MobManager.writeDefaults(getConfig(), id);
		getConfig().set(id + ".bossbar.enable", true);
		getConfig().set(id + ".bossbar.range", 30);
		getConfig().set(id + ".bossbar.color", "RED");
		save();
	}
}
