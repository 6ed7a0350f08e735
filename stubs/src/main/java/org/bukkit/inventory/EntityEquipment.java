// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Six slots, stored as copies. A player's main hand is slot 0 of its inventory. */
public class EntityEquipment {
    private final ItemStack[] slots = new ItemStack[EquipmentSlot.values().length];
    private final PlayerInventory inventory;

    public EntityEquipment(PlayerInventory inventory) { this.inventory = inventory; }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (slot == EquipmentSlot.HAND && inventory != null) { inventory.setItem(0, item); return; }
        slots[slot.ordinal()] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }
    public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
    public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
    public void setHelmet(ItemStack i) { setItem(EquipmentSlot.HEAD, i); }
    public void setChestplate(ItemStack i) { setItem(EquipmentSlot.CHEST, i); }
    public void setLeggings(ItemStack i) { setItem(EquipmentSlot.LEGS, i); }
    public void setBoots(ItemStack i) { setItem(EquipmentSlot.FEET, i); }
}
