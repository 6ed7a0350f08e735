// Stand-in for MMOItems, written for this project: only the members the plug-in and the console
// host call, with a registry of types and items that the console host fills.
package net.Indyuce.mmoitems;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public class MMOItems {
    public static MMOItems plugin = new MMOItems();
    private final TypeManager types = new TypeManager();
    private final ItemManager items = new ItemManager();

    public static void reset() { plugin = new MMOItems(); }
    public TypeManager getTypes() { return types; }
    public ItemManager getItems() { return items; }

    public static class Type {
        private final String id;
        Type(String id) { this.id = id; }
        public String getId() { return id; }
    }

    public static class TypeManager {
        private final Map<String, Type> types = new LinkedHashMap<>();
        public Type get(String id) { return types.get(id); }
        public Type register(String id) { return types.computeIfAbsent(id, Type::new); }
    }

    public static class ItemManager {
        private final Map<String, ItemStack> items = new LinkedHashMap<>();
        /** Registry: the item of that type and id. */
        public void register(Type type, String id, ItemStack item) { items.put(type.getId() + ":" + id, item.clone()); }
        /** null when the type is null or the item unknown. */
        public MMOItem getMMOItem(Type type, String id) {
            ItemStack i = type == null ? null : items.get(type.getId() + ":" + id);
            return i == null ? null : new MMOItem(i);
        }
    }

    public static class MMOItem {
        private final ItemStack item;
        MMOItem(ItemStack item) { this.item = item; }
        public Builder newBuilder() { return new Builder(item); }
    }

    public static class Builder {
        private final ItemStack item;
        Builder(ItemStack item) { this.item = item; }
        public ItemStack build() { return item.clone(); }
    }
}
