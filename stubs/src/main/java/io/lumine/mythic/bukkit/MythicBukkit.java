// Stand-in for MythicMobs 5, written for this project: only the members the plug-in and the console
// host call. Its registry (mob types, items, active mobs) is shared with the MythicMobs 4 stand-in.
package io.lumine.mythic.bukkit;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public class MythicBukkit {
    private static final MythicBukkit INSTANCE = new MythicBukkit();
    private final MobManager mobs = new MobManager();
    private final ItemManager items = new ItemManager();

    public static MythicBukkit inst() { return INSTANCE; }
    public static void reset() { INSTANCE.mobs.types.clear(); INSTANCE.mobs.active.clear(); INSTANCE.items.items.clear(); }
    public MobManager getMobManager() { return mobs; }
    public ItemManager getItemManager() { return items; }

    public static class MobManager {
        private final Map<String, String> types = new LinkedHashMap<>();
        private final Map<UUID, String> active = new HashMap<>();

        /** Registry: a mob type id and its display name. */
        public void registerMobType(String id, String displayName) { types.put(id, displayName); }
        /** Registry: the entity becomes an active mob of that type. */
        public void setActiveMob(UUID entity, String typeId) { active.put(entity, typeId); }

        public boolean isActiveMob(UUID entity) { return active.containsKey(entity); }
        public String getActiveMobType(UUID entity) { return active.get(entity); }
        public String getMobDisplayName(String typeId) { return types.get(typeId); }
    }

    public static class ItemManager {
        private final Map<String, ItemStack> items = new LinkedHashMap<>();

        public void registerItem(String id, ItemStack item) { items.put(id, item.clone()); }
        public ItemStack getItemStack(String id) { ItemStack i = items.get(id); return i == null ? null : i.clone(); }
    }
}
