/*
 * Builds a 54-slot "Custom Mobs" chest menu for one custom mob, reading its settings from the mob
 * manager's configuration, and applies the player's clicks and chat replies back to that
 * configuration. The static setup method draws the menu. The click handler matches the clicked
 * item by display name. It then either changes a number in place and redraws, hands off to another
 * menu, or closes the menu and records a pending chat step in the setup map. The chat handler
 * takes that step, writes the name or type and reopens the menu. Edits stay in the loaded
 * configuration until the Save item calls the manager's save.
 */
package me.sellevel.dungeonsystem.setup.mobs;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

/**
 * Listener for clicks in the menu titled "Custom Mobs" and for the chat replies those clicks ask
 * for; it must be registered as a listener for either handler to run.
 */
public class MobGUI implements Listener {
    /**
     * Pending chat steps keyed by player UUID string, with values of the form "<mobId>_display" or
     * "<mobId>_type". A player has an entry only between clicking the name or type item and
     * sending the next chat line. Both handlers remove it.
     */
    HashMap<String, String> setup = new HashMap<>();
    /**
     * Opens a fresh menu each call, so it also serves as the redraw after every change. Every
     * value shown is read from the configuration at call time, so a change made just before the
     * call appears at once. A missing string key such as ".drop.exp" or ".type" would make this
     * method throw before the menu opens.
     */
    public static void setup(Player p, String id) {
        Inventory inv = Bukkit.createInventory(null, 54, "Custom Mobs");
        FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
        // Every slot is first filled with a blank-named pane; the specific items below overwrite
        // their slots, and the rest stay as filler.
        for (int i = 0; i < 54; i++) {
            // On servers whose version string starts with "1_12" the legacy material names are
            // looked up by string through Material.valueOf. Other servers use the per-colour pane
            // constant.
            if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12")) {
                inv.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
            } else {
                inv.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
            }
        }
        // The barrier is the fallback icon when no matching spawn egg is found.
        FItem egg = new FItem(Material.BARRIER);
        if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12")) {
            egg = new FItem(Material.valueOf("EGG"));
        } else {
            // Golems have no spawn egg of the form TYPE_SPAWN_EGG, so a polar bear egg is shown
            // for them instead. Any other type that lacks such an egg keeps the barrier.
            if (!config.getString(id + ".type").equalsIgnoreCase("IRON_GOLEM") && !config.getString(id + ".type").equalsIgnoreCase("SNOW_GOLEM")) {
                // The egg name is built from the stored type, so "ZOMBIE" looks up
                // ZOMBIE_SPAWN_EGG. getMaterial returns null for a missing name, which keeps the
                // barrier.
                Material spawnEgg = Material.getMaterial(config.getString(id + ".type") + "_SPAWN_EGG");
                if (spawnEgg != null) egg = new FItem(spawnEgg);
            } else {
                egg = new FItem(Material.valueOf("POLAR_BEAR_SPAWN_EGG"));
            }
        }
        // The mob's icon carries a summary of its stats. Its name is the stored display text run
        // through FColor.hexColor, which the click handler compares against to spot a click on
        // this item.
        egg.setName(FColor.hexColor(config.getString(id + ".display")))
                .addLore("&a Mob ID: &e" + id)
                .addLore("&a Type: &e" + config.getString(id + ".type"))
                .addLore("&a Max Health: &e" + config.getInt(id + ".health"))
                .addLore("&a Damage: &e" + config.getInt(id + ".damage"))
                .addLore("&a Speed: &e" + config.getDouble(id + ".speed"))
                .addLore("&a Follow Range: &e" + config.getInt(id + ".followrange"))
                .addLore("&a Debuff: &e" + config.getStringList(id + ".debuff").size())
                .addLore("")
                .addLore("§7§oClick to change Custom Name");
        inv.setItem(4, egg.toItemStack());
        // Each button name here, such as "§bType", is matched exactly by the click handler, so
        // changing one text means changing its check there too.
        inv.setItem(19, new FItem(Material.ANVIL).setName("§bType")
                .addLore("§fCurrent: §a" + config.getString(id + ".type"))
                .addLore("")
                .addLore("§7§oClick to edit").toItemStack());
        inv.setItem(20, new FItem(Material.APPLE).setName("§bMax Health")
                .addLore("§fCurrent: §a" + config.getInt(id + ".health"))
                .addLore("")
                .addLore("§7§oLeft-click to increase [+1]")
                .addLore("§7§oShift-LeftClick to increase [+10]")
                .addLore("")
                .addLore("§7§oRight-click to decrease [-1]")
                .addLore("§7§oShift-RightClick to decrease [-10]").toItemStack());
        inv.setItem(21, new FItem(Material.IRON_SWORD).setName("§bDamage")
                .addLore("§fCurrent: §a" + config.getInt(id + ".damage"))
                .addLore("")
                .addLore("§7§oLeft-click to increase [+1]")
                .addLore("§7§oShift-LeftClick to increase [+10]")
                .addLore("")
                .addLore("§7§oRight-click to decrease [-1]")
                .addLore("§7§oShift-RightClick to decrease [-10]").toItemStack());
        inv.setItem(22, new FItem(Material.IRON_BOOTS).setName("§bSpeed")
                .addLore("§fCurrent: §a" + config.getDouble(id + ".speed"))
                .addLore("")
                .addLore("§7§oLeft-click to increase")
                .addLore("")
                .addLore("§7§oRight-click to decrease").toItemStack());
        inv.setItem(23, new FItem(Material.IRON_HELMET).setName("§bFollow Range")
                .addLore("§fCurrent: §a" + config.getInt(id + ".followrange"))
                .addLore("")
                .addLore("§7§oLeft-click to increase [+1]")
                .addLore("§7§oShift-LeftClick to increase [+10]")
                .addLore("")
                .addLore("§7§oRight-click to decrease [-1]")
                .addLore("§7§oShift-RightClick to decrease [-10]").toItemStack());
        inv.setItem(24, new FItem(Material.ENDER_CHEST).setName("§bDrops")
                .addLore("&a Items Drop: &e" + config.getStringList(id + ".drop.list").size())
                .addLore("&a Commands Drop: &e" + (config.contains(id + ".drop.cmd.list") ? config.getStringList(id + ".drop.cmd.list").size() : 0))
                .addLore("&a XP Drops: &e" + config.getString(id + ".drop.exp").split(";")[0] + " (Rate: " + FNum.rd(config.getString(id + ".drop.exp").split(";")[1]) * 100.0 + "%)")
                .addLore("")
                .addLore("§7§oClick to edit").toItemStack());
        // Each debuff entry is "name;time;strength". The time value after FNum.ri is divided by
        // 20, the ticks per second, for the seconds column. Entries with fewer than three fields
        // throw here.
        List<String> list = config.getStringList(id + ".debuff");
        List<String> lore = new LinkedList<>();
        for (String d : list) {
            String name = d.split(";")[0];
            String time = d.split(";")[1];
            String strength = d.split(";")[2];
            lore.add("§f- " + name + " | " + FNum.ri(time)/20 + " (seconds) | Strength " + strength);
        }
        lore.add("");
        lore.add("§7§oClick to edit");
        inv.setItem(25, new FItem(Material.GOLDEN_APPLE).setName("§bDebuff").setLore(lore).toItemStack());
        inv.setItem(30, new FItem(Material.BEACON).setName("§bSetting")
                .addLore("&a Show Name: " + (config.getBoolean(id + ".option.showname") ? "&etrue" : "&cfalse"))
                .addLore("&a Baby: " + (config.getBoolean(id + ".option.baby") ? "&etrue" : "&cfalse"))
                .addLore("&a Glowing: " + (config.getBoolean(id + ".option.glow") ? "&etrue" : "&cfalse"))
                .addLore("&a Silent: " + (config.getBoolean(id + ".option.silent") ? "&etrue" : "&cfalse"))
                .addLore("&a No Sun Burn: " + (config.getBoolean(id + ".option.nosunburn") ? "&etrue" : "&cfalse"))
                .addLore("&a Default Drops: " + (config.getBoolean(id + ".drop.default") ? "&etrue" : "&cfalse"))
                .addLore("")
                .addLore("§7§oClick to edit")
                .addLore("").toItemStack());
        // An equipment slot counts as empty only when its stored string is exactly empty.
        inv.setItem(32, new FItem(Material.ARMOR_STAND).setName("§bEquipments")
                .addLore("§fHAND: " + (config.getString(id + ".equipments.hand").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("§fOFFHAND: " + (config.getString(id + ".equipments.offhand").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("§fHELMET: " + (config.getString(id + ".equipments.helmet").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("§fCHESTPLATE: " + (config.getString(id + ".equipments.chestplate").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("§fLEGGINGS: " + (config.getString(id + ".equipments.leggings").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("§fBOOTS: " + (config.getString(id + ".equipments.boots").equals("") ? "§cNONE" : "§aAVAILABLE"))
                .addLore("")
                .addLore("§7§oClick to edit").toItemStack());
        // Save sits in the bottom middle slot, 49; the click handler finds it by its name, not its
        // slot.
        inv.setItem(49, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
                .addLore("")
                .addLore("§7§oClick to save all").toItemStack());
        p.openInventory(inv);
    }

    /**
     * Each click in a menu with this title is cancelled so no item can be taken or moved. Which
     * action runs depends only on the clicked item's display name and the click type.
     */
    @EventHandler
    public void click(InventoryClickEvent e) {
        if (e.getView().getTitle().equals("Custom Mobs")) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            String uid = p.getUniqueId().toString();
            // The mob id is the second ";"-separated field of the player's entry in the plugin's
            // custom map. That entry has to be set before the menu is clicked, or this line throws
            // and the catch ends the click.
            String id = DungeonSystem.getInstance().getCustom().get(p).split(";")[1];
            FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
            // Any exception raised while reading the clicked item or handling it is dropped. Such
            // a click then ends with only the cancel applied.
            try {
                // Colour codes are stripped from both sides, so a name stored with colour codes
                // still matches the icon built from it.
                if (ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).equals(ChatColor.stripColor(FColor.hexColor(config.getString(id + ".display"))))) {
                    // Closing the menu and storing "<id>_display" hands the next chat line to the
                    // chat handler below.
                    setup.put(uid, id + "_display");
                    p.sendMessage("");
                    p.sendMessage("§a" + id + " §f| §eCustom §f|§b Custom Name");
                    p.sendMessage("");
                    p.sendMessage("§aType custom name in your chat:");
                    p.sendMessage("");
                    p.sendMessage("§fType §e'cancel' §fto exit");
                    p.sendMessage("");
                    p.closeInventory();
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bType")) {
                    setup.put(uid, id + "_type");
                    p.sendMessage("");
                    p.sendMessage("§a" + id + " §f| §eCustom §f|§b Mob Type");
                    p.sendMessage("");
                    p.sendMessage("§aType mob type in your chat:");
                    p.sendMessage("");
                    p.sendMessage("§fType §e'cancel' §fto exit");
                    p.sendMessage("");
                    p.closeInventory();
                }
                // Max Health floor is 1, and a step that would cross it is refused, not clamped.
                // From 5, shift-right gives 5 - 10 = -5, which is below 1, so the value stays 5
                // and the player is told.
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bMax Health")) {
                    int health = config.getInt(id + ".health");
                    if (e.getClick() == ClickType.LEFT) {
                        config.set(id + ".health", health + 1);
                    }
                    if (e.getClick() == ClickType.RIGHT) {
                        if (health == 1) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cMax Health can't less than 1");
                        } else {
                            config.set(id + ".health", health - 1);
                        }
                    }
                    if (e.getClick() == ClickType.SHIFT_LEFT) {
                        config.set(id + ".health", health + 10);
                    }
                    if (e.getClick() == ClickType.SHIFT_RIGHT) {
                        if (health - 10 < 1) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cMax Health can't less than 1");
                        } else {
                            config.set(id + ".health", health - 10);
                        }
                    }
                    // Redrawing reopens the menu so the lore shows the new number; the value is
                    // only in memory until Save.
                    setup(p, id);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bDamage")) {
                    int damage = config.getInt(id + ".damage");
                    if (e.getClick() == ClickType.LEFT) {
                        config.set(id + ".damage", damage + 1);
                    }
                    if (e.getClick() == ClickType.RIGHT) {
                        // Damage floor is 0. From 7, shift-right would give -3, so it is refused
                        // and 7 stays.
                        if (damage == 0) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cDamage can't less than 0");
                        } else {
                            config.set(id + ".damage", damage - 1);
                        }
                    }
                    if (e.getClick() == ClickType.SHIFT_LEFT) {
                        config.set(id + ".damage", damage + 10);
                    }
                    if (e.getClick() == ClickType.SHIFT_RIGHT) {
                        if (damage - 10 < 0) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cDamage can't less than 0");
                        } else {
                            config.set(id + ".damage", damage - 10);
                        }
                    }
                    setup(p, id);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bSpeed")) {
                    double speed = config.getDouble(id + ".speed");
                    // Speed has only single steps of 0.01. Shift-clicks match neither branch and
                    // just redraw.
                    if (e.getClick() == ClickType.LEFT) {
                        config.set(id + ".speed", speed + 0.01);
                    }
                    if (e.getClick() == ClickType.RIGHT) {
                        // Refused at 0.01; the half-step margin also catches a value that repeated
                        // steps of 0.01 left a little above or below it.
                        if (speed - 0.01 < 0.005) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cSpeed can't less than 0.01");
                        } else {
                            config.set(id + ".speed", speed - 0.01);
                        }
                    }
                    setup(p, id);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bFollow Range")) {
                    int fr = config.getInt(id + ".followrange");
                    if (e.getClick() == ClickType.LEFT) {
                        config.set(id + ".followrange", fr + 1);
                    }
                    if (e.getClick() == ClickType.RIGHT) {
                        // Follow Range floor is 4. From 12, shift-right would give 2, so it is
                        // refused and 12 stays. Plain right-click stops at exactly 4.
                        if (fr == 4) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cFollow Range can't less than 4");
                        } else {
                            config.set(id + ".followrange", fr - 1);
                        }
                    }
                    if (e.getClick() == ClickType.SHIFT_LEFT) {
                        config.set(id + ".followrange", fr + 10);
                    }
                    if (e.getClick() == ClickType.SHIFT_RIGHT) {
                        if (fr - 10 < 4) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cFollow Range can't less than 4");
                        } else {
                            config.set(id + ".followrange", fr - 10);
                        }
                    }
                    setup(p, id);
                }
                // Drops, Setting and Equipments open their own menus, which take over from here.
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bDrops")) {
                    DropsGUI.drops(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bSetting")) {
                    Mob_SettingGUI.open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bDebuff")) {
                    // A left-click starts a debuff chat step stored in DebuffGUI's map, not in
                    // this class's, so this class's chat handler does not answer it.
                    if (e.getClick() == ClickType.LEFT) {
                        p.sendMessage("");
                        p.sendMessage("§a" + id + " §f| §eCustom §f|§b Debuff");
                        p.sendMessage("");
                        p.sendMessage("§aType a debuff type in your chat:");
                        p.sendMessage("");
                        p.sendMessage("§e1. BLINDNESS");
                        p.sendMessage("§e2. HUNGER");
                        p.sendMessage("§e3. POISON");
                        p.sendMessage("§e4. SLOW");
                        p.sendMessage("§e5. SLOW_DIGGING");
                        p.sendMessage("§e6. WEAKNESS");
                        p.sendMessage("§e7. WITHER");
                        p.sendMessage("");
                        p.sendMessage("§fType §e'cancel' §fto exit");
                        p.sendMessage("");
                        DebuffGUI.setup.put(uid, id + "_debuff");
                        p.closeInventory();
                    }
                    // A right-click removes the most recently added debuff entry and redraws; with
                    // no entries it only sends a message.
                    if (e.getClick() == ClickType.RIGHT) {
                        List<String> list = config.getStringList(id + ".debuff");
                        if (list.size() > 0) {
                            list.remove(list.size() - 1);
                            config.set(id + ".debuff", list);
                            setup(p, id);
                        } else {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cItems drop is NONE");
                        }
                    }
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§bEquipments")) {
                    EquipGUI.open(p);
                }
                if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
                    // Only this path writes the edits through the mob manager's save. Closing the
                    // menu any other way leaves them in the loaded configuration only.
                    DungeonSystem.getInstance().getMobManager().save();
                    p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§aSaved custom mob id " + id + "!");
                    p.closeInventory();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Takes over the next chat line of a player with a pending step. The message is cancelled and
     * blanked so it is not broadcast. Each outcome removes the step, so only one line is consumed.
     */
    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uid = p.getUniqueId().toString();
        if (setup.containsKey(uid)) {
            String chat = e.getMessage();
            e.setCancelled(true);
            e.setMessage("");
            // "cancel", "exit" or a single space ends the step without changing the config.
            if (chat.equalsIgnoreCase("cancel") || chat.equalsIgnoreCase("exit") || chat.equalsIgnoreCase(" ")) {
                // Stripping the last "_" and what follows it recovers the mob id, e.g.
                // "boss_zombie_type" gives "boss_zombie".
                String id = setup.get(uid).replaceAll("_[^_]+$", "");
                setup.remove(uid);
                // AsyncPlayerChatEvent can fire off the main thread, so the menu is reopened
                // through the scheduler, which runs the task on the server thread 5 ticks later.
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> setup(p, id), 5);
                return;
            }
            FileConfiguration config = DungeonSystem.getInstance().getMobManager().getConfig();
            if (setup.get(uid).contains("_display")) {
                String id = setup.get(uid).split("_display")[0];
                // The raw chat text is stored as the display name; colour codes in it are applied
                // only when the menu renders it through FColor.hexColor.
                config.set(id + ".display", chat);
                setup.remove(uid);
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> setup(p, id), 5);
            } else if (setup.get(uid).contains("_type")) {
                String id = setup.get(uid).split("_type")[0];
                // Input is upper-cased before the check, so "zombie" is accepted as ZOMBIE. The
                // type is stored only when EntityType.valueOf knows the name.
                String name = chat.toUpperCase();
                try {
                    EntityType.valueOf(name);
                    config.set(id + ".type", name);
                    setup.remove(uid);
                    Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> setup(p, id), 5);
                } catch (IllegalArgumentException ex) {
                    // An unknown type also ends the step: the menu reopens with the old type, and
                    // the player has to click Type again to retry.
                    p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "EntityType " + name + " not exists");
                    setup.remove(uid);
                    Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> setup(p, id), 5);
                }
            }
        }
    }
}
