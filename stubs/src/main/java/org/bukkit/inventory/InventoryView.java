// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Raw slots below the top inventory's size are the top's; the rest are the player's own (raw - top size). */
public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) { this.top = top; this.bottom = bottom; this.player = player; title = top.title; }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public int countSlots() { return top.getSize() + bottom.getSize(); }
    public Inventory getInventory(int rawSlot) { return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom; }
    /**
     * A plain offset here; in Bukkit the player's hotbar (0-8) comes after slots 9-35.
     */
    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }
    public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }
}
