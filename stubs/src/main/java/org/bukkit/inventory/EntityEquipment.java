// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory;

/** A player's main hand is slot 0 of its inventory; the other slots show nowhere on the console. */
public class EntityEquipment {
    private final PlayerInventory inventory;

    public EntityEquipment(PlayerInventory inventory) { this.inventory = inventory; }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        // Other slots are dropped here; Bukkit stores the off hand and armour.
        if (slot == EquipmentSlot.HAND && inventory != null) inventory.setItem(0, item);
    }
    public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
    public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
    public void setHelmet(ItemStack i) { setItem(EquipmentSlot.HEAD, i); }
    public void setChestplate(ItemStack i) { setItem(EquipmentSlot.CHEST, i); }
    public void setLeggings(ItemStack i) { setItem(EquipmentSlot.LEGS, i); }
    public void setBoots(ItemStack i) { setItem(EquipmentSlot.FEET, i); }
}
