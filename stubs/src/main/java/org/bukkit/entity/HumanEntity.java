// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.inventory.*;

/** Owns a 36-slot inventory and the view it has open (a 5-slot "Crafting" view when no menu is open). */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory();
    private final InventoryView craftingView = new InventoryView(new Inventory(5, "Crafting"), inventory, this);
    private InventoryView view = craftingView;

    public HumanEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
        equipment = new EntityEquipment(inventory);
    }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    /** True while a menu (not the player's own crafting view) is open. */
    public boolean hasMenuOpen() { return view != craftingView; }

    public InventoryView openInventory(Inventory inv) {
        view = new InventoryView(inv, inventory, this);
        return view;
    }
    /**
     * Fires no InventoryCloseEvent here, unlike Bukkit's closeInventory.
     */
    public void closeInventory() { view = craftingView; }
}
