// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** In YAML an ItemStack is the map {type, amount, name, lore} (name and lore only when set). */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
    public ItemStack(Material type, int amount, short durability) { this.type = type; this.amount = amount; this.durability = durability; }
    public ItemStack(ItemStack other) { this(other.type, other.amount, other.durability); setItemMeta(other.meta); }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setDurability(short d) { durability = d; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
    /** A copy (null for AIR): changes need setItemMeta. */
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone(); }
    /**
     * This always returns true and never checks whether the meta suits the type, unlike Bukkit,
     * which returns false when the meta cannot be applied.
     */
    public boolean setItemMeta(ItemMeta m) { meta = m == null || m.isEmpty() ? null : m.clone(); return true; }

    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && o.durability == durability && Objects.equals(o.hasItemMeta() ? o.meta : null, hasItemMeta() ? meta : null);
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && isSimilar(s) && s.amount == amount; }
    @Override public int hashCode() { return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null); }
    @Override public ItemStack clone() { return new ItemStack(this); }
    @Override public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }

    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        m.put("amount", amount);
        if (meta != null && meta.hasDisplayName()) m.put("name", meta.getDisplayName());
        if (meta != null && meta.hasLore()) m.put("lore", meta.getLore());
        return m;
    }
    /** The ItemStack a map stands for, or null when the map is not one. */
    public static ItemStack deserialize(Map<?, ?> m) {
        if (!(m.get("type") instanceof String t) || Material.getMaterial(t) == null || !(m.get("amount") instanceof Number n)) return null;
        // Any key besides these four makes this return null, unlike Bukkit's deserialize, which
        // reads the keys it knows and ignores the rest.
        for (Object k : m.keySet()) if (!List.of("type", "amount", "name", "lore").contains(k)) return null;
        ItemStack s = new ItemStack(Material.getMaterial(t), n.intValue());
        ItemMeta meta = s.getItemMeta();
        if (m.get("name") != null) meta.setDisplayName(m.get("name").toString());
        if (m.get("lore") instanceof List<?> l) {
            List<String> lore = new ArrayList<>();
            for (Object o : l) lore.add(String.valueOf(o));
            meta.setLore(lore);
        }
        s.setItemMeta(meta);
        return s;
    }
}
