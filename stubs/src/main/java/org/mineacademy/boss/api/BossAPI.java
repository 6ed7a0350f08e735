// Stand-in for the Boss plug-in's API, written for this project: only the members the plug-in and
// the console host call, with a registry of boss entities that the console host fills.
package org.mineacademy.boss.api;

import java.util.*;
import org.bukkit.entity.Entity;

public final class BossAPI {
    private static final Map<UUID, String> bosses = new HashMap<>();

    private BossAPI() {}
    public static void reset() { bosses.clear(); }
    /** Registry: the entity becomes a boss of that name. */
    public static void setBoss(Entity entity, String name) { bosses.put(entity.getUniqueId(), name); }

    public static boolean isBoss(Entity entity) { return entity != null && bosses.containsKey(entity.getUniqueId()); }
    /** null when the entity is no boss. */
    public static SpawnedBoss getBoss(Entity entity) { return isBoss(entity) ? new SpawnedBoss(new Boss(bosses.get(entity.getUniqueId()))) : null; }

    public static class Boss {
        private final String name;
        Boss(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public static class SpawnedBoss {
        private final Boss boss;
        SpawnedBoss(Boss boss) { this.boss = boss; }
        public Boss getBoss() { return boss; }
    }
}
