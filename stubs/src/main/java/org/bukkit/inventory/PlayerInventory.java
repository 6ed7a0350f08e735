// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 36 slots; the main hand is slot 0 (off hand and armour are in the entity's equipment). */
public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(36, "Inventory"); }

    /**
     * Always slot 0 here; Bukkit uses the player's held hotbar slot.
     */
    public ItemStack getItemInMainHand() { ItemStack s = getItem(0); return s != null ? s : new ItemStack(Material.AIR); }
}
