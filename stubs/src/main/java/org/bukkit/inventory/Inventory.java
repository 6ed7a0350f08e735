// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;

/** Slots hold the stored stacks (set copies in; get and getContents give the live stacks); empty slots are null. */
public class Inventory {
    private final ItemStack[] items;
    final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) {
        ItemStack s = items[slot];
        if (s != null && (s.getType() == Material.AIR || s.getAmount() <= 0)) items[slot] = s = null;
        return s;
    }
    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }
    public ItemStack[] getContents() {
        ItemStack[] c = new ItemStack[items.length];
        for (int i = 0; i < c.length; i++) c[i] = getItem(i);
        return c;
    }
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a];
            if (item == null || item.getType() == Material.AIR) continue;
            int amount = item.getAmount(), max = item.getMaxStackSize();
            for (int i = 0; i < items.length && amount > 0; i++) {
                ItemStack s = getItem(i);
                if (s != null && s.isSimilar(item) && s.getAmount() < max) {
                    int n = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + n);
                    amount -= n;
                }
            }
            for (int i = firstEmpty(); i >= 0 && amount > 0; i = firstEmpty()) {
                ItemStack s = item.clone();
                s.setAmount(Math.min(amount, max));
                items[i] = s;
                amount -= s.getAmount();
            }
            if (amount > 0) { ItemStack s = item.clone(); s.setAmount(amount); left.put(a, s); }
        }
        return left;
    }
}
