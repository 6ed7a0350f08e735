// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory.meta;

import java.util.*;

/** Display name and lore. getDisplayName gives "" when unset, getLore null when unset. */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public boolean isEmpty() { return displayName == null && lore == null; }
    @Override public ItemMeta clone() {
        try { ItemMeta m = (ItemMeta) super.clone(); m.setLore(lore); return m; } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore); }
    @Override public String toString() { return "name=" + displayName + ", lore=" + lore; }
}
