package me.sellevel.dungeonsystem.arena;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.xikage.mythicmobs.MythicMobs;

import java.util.UUID;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FColor;

import org.bukkit.inventory.ItemStack;

/**
 * MythicMobs look-ups for version 4 or 5, by DungeonSystem.getMythicVersion().
 */
public class ArenaUtil {
	
	/**
	 * The display name of a mob type; the type id itself when it has none.
	 */
	public static String getMythicMobName(String typeId) {
		String name = null;
		// Each branch touches only that version's API. With 0, nothing is called and the fallback
		// applies.
		int v = DungeonSystem.getInstance().getMythicVersion();
		if(v == 4) {
			name = MythicMobs.inst().getMobManager().getMobDisplayName(typeId);
		} else if(v == 5) {
			name = MythicBukkit.inst().getMobManager().getMobDisplayName(typeId);
		}
		// Colour codes are applied only to a found display name. The raw type id is returned as it
		// is.
		return name == null ? typeId : FColor.msgColor(name);
	}
	
	/**
	 * The type id of an active mythic mob, null when the entity is none.
	 */
	public static String getMythicMobId(UUID uuid) {
		int v = DungeonSystem.getInstance().getMythicVersion();
		if(v == 4) {
			return MythicMobs.inst().getMobManager().getActiveMobType(uuid);
		} else if(v == 5) {
			return MythicBukkit.inst().getMobManager().getActiveMobType(uuid);
		}
		// Also null when MythicMobs is not enabled.
		return null;
	}
	
	/**
	 * A mythic item by id, null when unknown.
	 */
	public static ItemStack getMythicItem(String id) {
		int v = DungeonSystem.getInstance().getMythicVersion();
		if(v == 4) {
			return MythicMobs.inst().getItemManager().getItemStack(id);
		} else if(v == 5) {
			return MythicBukkit.inst().getItemManager().getItemStack(id);
		}
		return null;
	}
}
