/*
 * Shows and edits the drops of the mob or boss chosen in getCustom(): XP changes with each click,
 * item drops are added in two chat steps (item id, then chance) and removed from the end of the
 * list, and Commands opens DropCommand_GUI. The getCustom() value is split at ';': its first part
 * goes to EquipGUI.config to get the config, and its second is the id whose keys are edited. The
 * chat step is kept in setup and the chosen item id in item, both keyed by player UUID. Each
 * change reopens the menu so it shows the config.
 */
package me.sellevel.dungeonsystem.setup.mobs;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

/** Drops of the mob or boss in getCustom(): drop.exp "amount;rate" and drop.list "<item id>;<chance>". */
public class DropsGUI implements Listener {
    // player uuid -> "itemdrop" (waiting for the item id) or "percent" (waiting for the chance)
    private final HashMap<String, String> setup = new HashMap<>();
    // player uuid -> item id typed before the chance
    private final HashMap<String, String> item = new HashMap<>();

    public static void drops(Player p) {
        Inventory inv = Bukkit.createInventory(null, 27, "Drops");
        String[] custom = DungeonSystem.getInstance().getCustom().get(p).split(";");
        FileConfiguration config = EquipGUI.config(custom[0]);
        String id = custom[1];
        EquipGUI.fill(inv);
        // A missing drop.exp reads as amount 0 and rate 0.
        String[] exp = config.getString(id + ".drop.exp", "0;0").split(";");
        inv.setItem(11, new FItem(Material.GOLD_NUGGET).setName("§bXP Drops")
                .addLore("§fAmount: §a" + exp[0])
                .addLore("§fRate: §a" + FNum.rd(exp[1]) * 100.0 + "%")
                .addLore("")
                .addLore("§7§oLeft-click to increase amount [+1]")
                .addLore("§7§oRight-click to decrease amount [-1]")
                .addLore("")
                .addLore("§7§oShift-LeftClick to increase rate [+10%]")
                .addLore("§7§oShift-RightClick to decrease rate [-10%]").toItemStack());
        List<String> lore = new LinkedList<>();
        for (String s : config.getStringList(id + ".drop.list")) {
            // Each entry is "<item id>;<chance>": "sword;12.5" shows as "- sword (12.5%)".
            lore.add("§f- §7" + s.split(";")[0] + " §a(" + s.split(";")[1] + "%)");
        }
        if (lore.isEmpty()) {
            lore.add("§f- NONE");
        }
        lore.add("");
        lore.add("§7§oLeft-click to add");
        lore.add("");
        lore.add("§7§oRight-click to remove");
        inv.setItem(13, new FItem(Material.CHEST).setName("§bItems Drop").setLore(lore).toItemStack());
        // The command block material is chosen by the server version string.
        inv.setItem(15, new FItem(DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? Material.valueOf("COMMAND") : Material.COMMAND_BLOCK).setName("§bCommands")
                .addLore("&a Commands Drop: &e" + config.getStringList(id + ".drop.cmd.list").size())
                .addLore("")
                .addLore("§7§oClick to edit").toItemStack());
        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aBack").addLore("").addLore("§7§oClick to back").toItemStack());
        p.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        if (!e.getView().getTitle().equals("Drops")) {
            return;
        }
        // Cancelled first, so no item can be moved in this menu whatever happens below.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        // Any exception, such as a click on an empty slot, ends the handling silently with the
        // click already cancelled.
        try {
            String[] custom = DungeonSystem.getInstance().getCustom().get(p).split(";");
            FileConfiguration config = EquipGUI.config(custom[0]);
            String id = custom[1];
            String name = e.getCurrentItem().getItemMeta().getDisplayName();
            if (name.equals("§bXP Drops")) {
                String[] exp = config.getString(id + ".drop.exp", "0;0").split(";");
                int amount = FNum.ri(exp[0]);
                double rate = FNum.rd(exp[1]);
                if (e.getClick() == ClickType.LEFT) {
                    amount++;
                } else if (e.getClick() == ClickType.RIGHT) {
                    // The amount never goes below 0; a right-click at 0 only sends a message.
                    if (amount == 0) {
                        p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cXP Drops can't less than 0");
                    } else {
                        amount--;
                    }
                } else if (e.getClick() == ClickType.SHIFT_LEFT) {
                    // Each shift-click moves the rate by 10%, held between 0 and 1.
                    rate = Math.min(1, rate + 0.1);
                } else if (e.getClick() == ClickType.SHIFT_RIGHT) {
                    rate = Math.max(0, rate - 0.1);
                }
                // Rounded to one decimal, so repeated steps stay on 0.0, 0.1 ... 1.0.
                config.set(id + ".drop.exp", amount + ";" + Math.round(rate * 10) / 10.0);
                drops(p);
            }
            if (name.equals("§bItems Drop")) {
                if (e.getClick() == ClickType.LEFT) {
                    // The step is set before the menu closes, so the next chat message is taken as
                    // the item id.
                    setup.put(p.getUniqueId().toString(), "itemdrop");
                    p.sendMessage("");
                    p.sendMessage("§a" + id + " §f| §eCustom §f|§b Items Drop");
                    p.sendMessage("");
                    p.sendMessage("§aType the item id (from /da item list) in your chat:");
                    p.sendMessage("");
                    p.sendMessage("§fType §e'cancel' §fto exit");
                    p.sendMessage("");
                    p.closeInventory();
                }
                if (e.getClick() == ClickType.RIGHT) {
                    List<String> list = config.getStringList(id + ".drop.list");
                    if (list.size() > 0) {
                        // Only the last added entry is removed; entries cannot be removed one by
                        // one from the middle.
                        list.remove(list.size() - 1);
                        config.set(id + ".drop.list", list);
                        drops(p);
                    } else {
                        p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cItems drop is NONE");
                    }
                }
            }
            if (name.equals("§bCommands")) {
                DropCommand_GUI.open(p);
            }
            if (name.equals("§aBack")) {
                EquipGUI.back(p, custom[0], id);
            }
        } catch (Exception ignored) {}
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uuid = p.getUniqueId().toString();
        if (!setup.containsKey(uuid)) {
            return;
        }
        String c = e.getMessage();
        e.setCancelled(true);
        e.setMessage("");
        // Cancelling at either step clears both maps and reopens the menu.
        if (c.equalsIgnoreCase("cancel") || c.equalsIgnoreCase("exit") || c.equalsIgnoreCase(" ")) {
            setup.remove(uuid);
            item.remove(uuid);
            Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> drops(p), 5L);
            return;
        }
        if (setup.get(uuid).equals("itemdrop")) {
            String id = ChatColor.stripColor(c).trim();
            // An unknown id keeps the item step, so the player can type again.
            if (!DungeonSystem.getInstance().getItemManager().hasItem(id)) {
                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + DungeonSystem.getInstance().getLang().COMMAND_ITEM_NOT_FOUND().replace("%item%", id));
                return;
            }
            item.put(uuid, id);
            // The next message will be read as the chance.
            setup.put(uuid, "percent");
            p.sendMessage("");
            p.sendMessage("§aEnter the chance to drop this item from 0.00% to 100%");
            p.sendMessage("");
            p.sendMessage("§fType §e'cancel' §fto exit");
            p.sendMessage("");
            return;
        }
        try {
            // The chance is a percent from 0 to 100, unlike the XP rate, which is stored from 0 to
            // 1.
            double chance = FNum.rd(ChatColor.stripColor(c).trim());
            if (chance < 0 || chance > 100) {
                throw new NumberFormatException();
            }
            String[] custom = DungeonSystem.getInstance().getCustom().get(p).split(";");
            FileConfiguration config = EquipGUI.config(custom[0]);
            List<String> list = config.getStringList(custom[1] + ".drop.list");
            // The chance keeps at most two decimals and drops trailing zeros: 12.5 is stored as
            // "12.5" and 100 as "100".
            list.add(item.get(uuid) + ";" + new DecimalFormat("##.##").format(chance));
            config.set(custom[1] + ".drop.list", list);
            setup.remove(uuid);
            item.remove(uuid);
            Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> drops(p), 5L);
        } catch (Exception ex) {
            p.sendMessage("");
            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cInvalid input '" + c + "'! Enter a number from 0.0 to 100.0");
        }
    }
}
