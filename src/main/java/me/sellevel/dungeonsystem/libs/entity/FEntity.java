package me.sellevel.dungeonsystem.libs.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class FEntity {
	
	/** The living entities of the location's world within radius blocks of it. */
	public static List<LivingEntity> getNearbyLivingEntity(Location location, double radius) {
		List<LivingEntity> list = new ArrayList<>();
		for (LivingEntity e : location.getWorld().getLivingEntities()) {
			// The bound is inclusive, so an entity exactly radius blocks away is kept. Every
			// living entity of the world is tested, so the cost follows the world's entity count,
			// not the radius.
			if (e.getLocation().distance(location) <= radius) {
				list.add(e);
			}
		}
		return list;
	}
}
