/*
 * Builds a 27-slot "Equipments" menu that shows the six equipment items of the mob or boss a
 * player is editing, and writes clicks on it back into that entity's configuration. Both open and
 * click read the player's getCustom() entry and split it on ";" into a type (custom[0]) and an id
 * (custom[1]). config uses the type to pick the boss or mob file, and back uses it to pick the
 * editor to return to. Button index i sits in slot 10+i and maps to NAMES[i] and
 * MobManager.EQUIPMENTS[i], so these three must stay in the same order.
 */
package me.sellevel.dungeonsystem.setup.mobs;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.bosses.BossesGUI;
import me.sellevel.dungeonsystem.files.MobManager;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The six equipments.* of the mob or boss in getCustom(): set from the main hand, right-click clears. */
public class EquipGUI implements Listener {
    /**
     * click finds a button by matching these exact display names, so each must be unique and
     * different from the "§aBack" and "§b" names.
     */
    private static final String[] NAMES = {"§bHand", "§bOffhand", "§bHelmet", "§bChestplate", "§bLeggings", "§bBoots"};

    public static void open(Player p) {
        Inventory inv = Bukkit.createInventory(null, 27, "Equipments");
        // The entry must hold at least "type;id". For example "BOSS;king" reads bosses through
        // config and the id king.
        String[] custom = DungeonSystem.getInstance().getCustom().get(p).split(";");
        FileConfiguration config = config(custom[0]);
        // Filling comes first so that every slot the loop and the back button leave alone keeps a
        // pane.
        fill(inv);
        for (int i = 0; i < 6; i++) {
            // A null item means nothing is set and a barrier is shown instead. Otherwise a clone
            // is renamed, so the stack MobManager.item returned is not edited.
            ItemStack item = MobManager.item(config, custom[1], MobManager.EQUIPMENTS[i]);
            FItem button = item == null ? new FItem(Material.BARRIER) : new FItem(item.clone());
            // For example i = 2 puts "§bHelmet" into slot 12.
            inv.setItem(10 + i, button.setName(NAMES[i])
                    .addLore("§fCurrent: " + (item == null ? "§cNONE" : "§a" + item.getType()))
                    .addLore("")
                    .addLore("§7§oClick to set the item in your main hand")
                    .addLore("§7§oRight-click to clear").toItemStack());
        }
        // click recognises this button only by its name "§aBack".
        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aBack").addLore("").addLore("§7§oClick to back").toItemStack());
        p.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // The title is the only check, so any view titled "Equipments" is handled here.
        if (!e.getView().getTitle().equals("Equipments")) {
            return;
        }
        // The click is cancelled before anything else, so no item can be taken or dropped in this
        // menu, including filler panes.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        // Any exception ends the handler without a message, for example a click with no current
        // item. The click stays cancelled.
        try {
            String[] custom = DungeonSystem.getInstance().getCustom().get(p).split(";");
            FileConfiguration config = config(custom[0]);
            // Filler panes are named "§b", which matches neither Back nor NAMES, so clicking one
            // does nothing.
            String name = e.getCurrentItem().getItemMeta().getDisplayName();
            if (name.equals("§aBack")) {
                back(p, custom[0], custom[1]);
                return;
            }
            for (int i = 0; i < 6; i++) {
                if (!name.equals(NAMES[i])) {
                    continue;
                }
                // For example id king and i = 2 gives "king.equipments." followed by
                // EQUIPMENTS[2].
                String path = custom[1] + ".equipments." + MobManager.EQUIPMENTS[i];
                // Right and shift-right clear the slot; every other click type, left included,
                // sets it.
                if (e.getClick() == ClickType.RIGHT || e.getClick() == ClickType.SHIFT_RIGHT) {
                    config.set(path, "");
                } else {
                    ItemStack hand = p.getInventory().getItemInMainHand();
                    // With an empty main hand the player only gets a message. The config is
                    // untouched and the menu is not rebuilt.
                    if (hand == null || hand.getType() == Material.AIR) {
                        p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cHold an item in your main hand");
                        return;
                    }
                    // Storing a clone keeps later changes to the held stack out of the config.
                    config.set(path, hand.clone());
                }
                // Rebuilding the menu makes each button's lore show the value just written.
                open(p);
            }
        } catch (Exception ignored) {}
    }

    /** The config of a getCustom() type: "BOSS" -> bosses.yml, else mobs.yml. */
    static FileConfiguration config(String type) {
        // Only the exact string "BOSS" selects bosses; every other type goes to the mob manager.
        if (type.equals("BOSS")) {
            return DungeonSystem.getInstance().getBossManager().getConfig();
        }
        return DungeonSystem.getInstance().getMobManager().getConfig();
    }

    /** Back to the editor of a getCustom() type. */
    static void back(Player p, String type, String id) {
        if (type.equals("BOSS")) {
            BossesGUI.setup(p, id);
        } else {
            MobGUI.setup(p, id);
        }
    }

    /** The "§b" pane filler of the mob and boss menus. */
    public static void fill(Inventory inv) {
        // On versions whose string starts with "1_12", the legacy pane material is looked up by
        // name at runtime.
        Material pane = DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? Material.valueOf("STAINED_GLASS_PANE") : Material.WHITE_STAINED_GLASS_PANE;
        // Every slot is overwritten, including any item already placed there.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, new FItem(pane).setName("§b").toItemStack());
        }
    }
}
