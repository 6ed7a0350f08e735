/*
 * Builds a nine-slot menu that shows and flips the on/off settings of one mob or boss, and handles
 * clicks in it. open reads which entity the player is editing from the plugin's custom map, picks
 * the boss or mob config, and draws each setting's current boolean. click reads the same entry,
 * flips the matching key and calls open again so the lore shows the new value. Both methods rely
 * on the menu title and button names matching exactly between them.
 */
package me.sellevel.dungeonsystem.setup.mobs;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.bosses.BossesGUI;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class Mob_SettingGUI implements Listener {
    /**
     * Expects the player's custom entry in the form "TYPE;id", and index 1 of the split throws
     * when it has no ';'. For example "BOSS;king" makes the buttons read keys such as
     * "king.option.baby" from the boss config.
     */
    public static void open(Player p) {
        Inventory inv = Bukkit.createInventory(null, 9, "Setting Mob");
        String custom = DungeonSystem.getInstance().getCustom().get(p);
        String type = custom.split(";")[0];
        String id = custom.split(";")[1];
        // The mob config is the fallback, so a type other than BOSS or MOB reads and writes the
        // mob config.
        FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
        if (type.equals("BOSS")) {
            config = DungeonSystem.getInstance().getBossManager().getConfig();
        } else if (type.equals("MOB")) {
            config = DungeonSystem.getInstance().getMobManager().getConfig();
        }
        // getBoolean gives false for a key that is not set, so an unset option shows as false.
        inv.setItem(0, new FItem(Material.BOOK).setName("§bAlways Show Name").addLore("§fCurrent: " + (config.getBoolean(id + ".option.showname") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change").toItemStack());
        // On servers whose version string starts with 1_12, the legacy material names are looked
        // up by name at run time, because the Material enum this code compiles against has
        // ZOMBIE_HEAD and INK_SAC instead. The silent and no-sun-burn buttons use the same
        // pattern.
        FItem item = DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? new FItem(Material.valueOf("SKULL_ITEM")).setData(2) : new FItem(Material.ZOMBIE_HEAD);
        item.setName("§bBaby").addLore("§fCurrent: §a" + (config.getBoolean(id + ".option.baby") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change");
        inv.setItem(1, item.toItemStack());
        item = DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? new FItem(Material.COAL) : new FItem(Material.INK_SAC);
        item.setName("§bSilent").addLore("§fCurrent: §a" + (config.getBoolean(id + ".option.silent") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change");
        inv.setItem(2, item.toItemStack());
        inv.setItem(3, new FItem(Material.GLOWSTONE_DUST).setName("§bGlowing").addLore("§fCurrent: §a" + (config.getBoolean(id + ".option.glow") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change").addLore("").toItemStack());
        item = DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? new FItem(Material.valueOf("DOUBLE_PLANT")) : new FItem(Material.SUNFLOWER);
        item.setName("§bNo Sun Burn").addLore("§fCurrent: §a" + (config.getBoolean(id + ".option.nosunburn") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change");
        inv.setItem(4, item.toItemStack());
        // This button toggles a key under drop rather than option, and slots 6 and 7 stay empty.
        inv.setItem(5, new FItem(Material.LEATHER).setName("§bDefault Drops").addLore("§fCurrent: §a" + (config.getBoolean(id + ".drop.default") ? "§atrue" : "§cfalse")).addLore("").addLore("§7§oClick to change").toItemStack());
        // The Back button carries the save skull, but a click on it only returns to the entity's
        // setup menu and writes nothing.
        inv.setItem(8, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aBack").addLore("").addLore("§7§oClick to back").toItemStack());
        p.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // The menu is recognised only by its exact title, so any inventory with this title is
        // handled and cancelled here.
        if (e.getView().getTitle().equals("Setting Mob")) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            String custom = DungeonSystem.getInstance().getCustom().get(p);
            String type = custom.split(";")[0];
            String id = custom.split(";")[1];
            FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
            if (type.equals("BOSS")) {
                config = DungeonSystem.getInstance().getBossManager().getConfig();
            } else if (type.equals("MOB")) {
                config = DungeonSystem.getInstance().getMobManager().getConfig();
            }
            // Each button is found by its display name, which must match the text set in open
            // exactly, colour codes included. A click on an empty slot or on an item without meta
            // throws inside this block and is swallowed, so it does nothing.
            try {
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bAlways Show Name")) {
                    // An unset key reads false, so the first click stores true. The change is made
                    // on the FileConfiguration held by the manager, and open then redraws the menu
                    // from it.
                    if (config.getBoolean(id + ".option.showname")) {
                        config.set(id + ".option.showname", false);
                    } else {
                        config.set(id + ".option.showname", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bBaby")) {
                    if (config.getBoolean(id + ".option.baby")) {
                        config.set(id + ".option.baby", false);
                    } else {
                        config.set(id + ".option.baby", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bSilent")) {
                    if (config.getBoolean(id + ".option.silent")) {
                        config.set(id + ".option.silent", false);
                    } else {
                        config.set(id + ".option.silent", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bGlowing")) {
                    if (config.getBoolean(id + ".option.glow")) {
                        config.set(id + ".option.glow", false);
                    } else {
                        config.set(id + ".option.glow", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bNo Sun Burn")) {
                    if (config.getBoolean(id + ".option.nosunburn")) {
                        config.set(id + ".option.nosunburn", false);
                    } else {
                        config.set(id + ".option.nosunburn", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bDefault Drops")) {
                    if (config.getBoolean(id + ".drop.default")) {
                        config.set(id + ".drop.default", false);
                    } else {
                        config.set(id + ".drop.default", true);
                    }
                    open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aBack")) {
                    if (type.equals("BOSS")) {
                        BossesGUI.setup(p, id);
                    } else if (type.equals("MOB")) {
                        MobGUI.setup(p, id);
                    }
                }
            } catch (Exception ignored) {}
        }
    }
}
