/*
 * Builds a 27-slot chest menu for editing the command drops of the mob or boss a player is
 * customising, and handles its clicks and chat replies. Each handler reads the player's selection
 * from the plugin's custom map as "TYPE;id", which picks the boss or mob config and the key prefix
 * under ".drop.cmd". Clicks change the min/max counts or remove the last command in place, then
 * reopen the menu. A left-click on the command item closes the menu and starts a two-step chat
 * dialogue, tracked per player UUID in two maps, that collects a command and then a chance before
 * appending "command;chance" to the list.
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

/**
 * Both handlers share the two maps below, so the click and chat events must reach the same
 * instance for the dialogue to carry over.
 */
public class DropCommand_GUI implements Listener {

    // player uuid -> current chat input step
    private final HashMap<String, String> setup = new HashMap<>();
    // player uuid -> command typed before the chance is entered
    private final HashMap<String, String> command = new HashMap<>();

    /**
     * Reads the selection and config afresh on each call, so reopening after a change shows the
     * value just written; a selection string without ';' makes the split index throw.
     */
    public static void open(Player p) {
        Inventory inventory = Bukkit.createInventory(null, 27, "Commands Drop");

        String values = DungeonSystem.getInstance().getCustom().get(p);
        String type = values.split(";")[0];
        String id = values.split(";")[1];

        // Any type other than BOSS falls back to the mob config.
        FileConfiguration file = DungeonSystem.getInstance().getMobManager().getConfig();
        if(type.equals("BOSS")) {
            file = DungeonSystem.getInstance().getBossManager().getConfig();
        } else if(type.equals("MOB")) {
            file = DungeonSystem.getInstance().getMobManager().getConfig();
        }

        // Fills every slot with blank-named panes first, then overwrites slots 12, 13, 14 and 22.
        // On "1_12" servers the pane and command block materials are looked up by their string
        // names instead.
        for(int i =0;i<27;i++) {
            if(DungeonSystem.getInstance().getServerVersion().startsWith("1_12")) {
                inventory.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
            } else {
                inventory.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
            }
        }

        // getInt with default 0 shows 0 for a mob that has no min or max key yet.
        inventory.setItem(12, new FItem(FSkull.byValue(SkullLib.MINUS.get())).setName("§bMinimum Commands Drop").addLore("§fCurrent: §a"+file.getInt(id+".drop.cmd.min", 0)).addLore("").addLore("§7§oLeft-click to increase").addLore("").addLore("§7§oRight-click to decrease").toItemStack());
        inventory.setItem(13, new FItem(FSkull.byValue(SkullLib.PLUS.get())).setName("§bMaximum Commands Drop").addLore("§fCurrent: §a"+file.getInt(id+".drop.cmd.max", 0)).addLore("").addLore("§7§oLeft-click to increase").addLore("").addLore("§7§oRight-click to decrease").toItemStack());

        // A missing list key yields an empty list, which shows as "NONE".
        List<String> list = file.contains(id + ".drop.cmd.list") ? file.getStringList(id+".drop.cmd.list") : new LinkedList<>();
        List<String> lore = new LinkedList<>();

        if(!list.isEmpty()) {
            for(String entry : list) {
                // Entries are stored as "command;chance", so "broadcast hi;12.5" is shown as "-
                // broadcast hi (12.5%)".
                String cmd = entry.split(";")[0];
                String chance = entry.split(";")[1];
                lore.add("§f- §7"+cmd+" §a("+ chance +"%)");
            }
        } else {
            lore.add("§f- NONE");
        }

        lore.add("");
        lore.add("§7§oLeft-click to add");
        lore.add("");
        lore.add("§7§oRight-click to remove");

        inventory.setItem(14, new FItem(DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? Material.valueOf("COMMAND") : Material.COMMAND_BLOCK).setName("§bCommands").setLore(lore).toItemStack());
        inventory.setItem(22, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aBack").addLore("").addLore("§7§oClick to back").toItemStack());
        p.openInventory(inventory);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        if(title.equals("Commands Drop")) {
            // Cancelling keeps the player from taking or moving any item in this menu.
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();

            String values = DungeonSystem.getInstance().getCustom().get(p);
            String type = values.split(";")[0];
            String id = values.split(";")[1];

            FileConfiguration file = DungeonSystem.getInstance().getMobManager().getConfig();
            if(type.equals("BOSS")) {
                file = DungeonSystem.getInstance().getBossManager().getConfig();
            } else if(type.equals("MOB")) {
                file = DungeonSystem.getInstance().getMobManager().getConfig();
            }

            String uuid = p.getUniqueId().toString();
            try {

                // Buttons are matched by display name. A click on an empty slot or outside the
                // menu throws here and is swallowed by the catch below, so nothing happens.
                if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§bMinimum Commands Drop")) {
                    int min = file.getInt(id + ".drop.cmd.min");
                    int max = file.getInt(id + ".drop.cmd.max");

                    // Only plain LEFT and RIGHT clicks act; shift and other click types just
                    // reopen the menu unchanged.
                    if(e.getClick() == ClickType.LEFT) {
                        // Keeps min at or below max: with min 2 and max 2, a left-click only sends
                        // the warning.
                        if(min == max) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cMinimum Commands Drop can't more than "+max);
                        } else {
                            // Writes only to the in-memory config; nothing here saves it to disk.
                            file.set(id + ".drop.cmd.min", min+1);
                        }
                    }

                    if(e.getClick() == ClickType.RIGHT) {
                        if(min == 0) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cMinimum Commands Drop can't less than 0");
                        } else {
                            file.set(id + ".drop.cmd.min", min-1);
                        }
                    }

                    open(p);
                }

                if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§bMaximum Commands Drop")) {
                    int min = file.getInt(id + ".drop.cmd.min");
                    int max = file.getInt(id + ".drop.cmd.max");

                    if(e.getClick() == ClickType.LEFT) {
                        // Max has no upper bound, but a right-click cannot take it below min, so
                        // min never exceeds max.
                        file.set(id + ".drop.cmd.max", max+1);
                    }

                    if(e.getClick() == ClickType.RIGHT) {
                        if(max == min) {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cMaximum Commands Drop can't less than "+min);
                        } else {
                            file.set(id + ".drop.cmd.max", max-1);
                        }
                    }

                    open(p);
                }

                if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§bCommands")) {
                    if(e.getClick() == ClickType.LEFT) {
                        p.sendMessage("");
                        p.sendMessage("§aType the command such as 'broadcast {message}'");
                        p.sendMessage("");
                        p.sendMessage("§fType §e'cancel' §fto exit");
                        p.sendMessage("");
                        // The "_cmddrop" marker tells the chat handler that the player's next
                        // message is the command text.
                        setup.put(uuid, id + "_cmddrop");
                        p.closeInventory();
                    }

                    if(e.getClick() == ClickType.RIGHT) {
                        List<String> list = file.contains(id + ".drop.cmd.list") ? file.getStringList(id+".drop.cmd.list") : new LinkedList<>();

                        if(list.size() > 0) {
                            // Removes only the most recently added entry, so entries come off in
                            // reverse order of adding.
                            list.remove(list.size()-1);
                            file.set(id+".drop.cmd.list", list);
                            open(p);
                        } else {
                            p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cCommands drop is NONE");
                        }
                    }
                }

                if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§aBack")) DropsGUI.drops(p);
            } catch (Exception ignore) {}
        }
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uuid = p.getUniqueId().toString();

        if(setup.containsKey(uuid)) {
            String c = e.getMessage();
            // Cancelling and blanking the message keeps the typed command or chance out of public
            // chat.
            e.setCancelled(true);
            e.setMessage("");

            String values = DungeonSystem.getInstance().getCustom().get(p);
            String type = values.split(";")[0];
            String id = values.split(";")[1];

            FileConfiguration file = DungeonSystem.getInstance().getMobManager().getConfig();
            if(type.equals("BOSS")) {
                file = DungeonSystem.getInstance().getBossManager().getConfig();
            } else if(type.equals("MOB")) {
                file = DungeonSystem.getInstance().getMobManager().getConfig();
            }

            // "cancel", "exit" or a lone space ends the dialogue at either step and clears both
            // maps. The menu is reopened through the scheduler 5 ticks later because chat events
            // can arrive off the main thread.
            if(c.equalsIgnoreCase("cancel")
                    || c.equalsIgnoreCase("exit")
                    || c.equalsIgnoreCase(" ")) {
                setup.remove(uuid);
                if(command.containsKey(uuid)) command.remove(uuid);
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> open(p), 5L);
                return;
            }

            // First step: the raw text is kept as the command, and the step moves to "percent".
            if(setup.get(uuid).contains("_cmddrop")) {
                command.put(uuid, c);
                setup.put(uuid, "percent");
                p.sendMessage("");
                p.sendMessage("§aEnter the chance to run this command from 0.00% to 100%");
                p.sendMessage("");
                p.sendMessage("§fType §e'cancel' §fto exit");
                p.sendMessage("");
                return;
            }

            if(setup.get(uuid).equals("percent")) {
                try {
                    // Colour codes are stripped before parsing. An out-of-range value is thrown as
                    // a NumberFormatException so that it gets the same error message as unparsable
                    // text.
                    double chance = FNum.rd(ChatColor.stripColor(c));
                    if(chance < 0 || chance > 100) throw new NumberFormatException();
                    // "##.##" keeps at most two decimals and drops trailing zeros, so 100 becomes
                    // "100", 5.5 becomes "5.5" and 33.333 becomes "33.33".
                    String cmd = command.get(uuid) + ";" + new DecimalFormat("##.##").format(chance);
                    List<String> list = file.contains(id + ".drop.cmd.list") ? file.getStringList(id + ".drop.cmd.list") : new LinkedList<>();
                    list.add(cmd);
                    file.set(id + ".drop.cmd.list", list);
                    command.remove(uuid);
                    // Both maps are cleared only after the entry is stored, which ends the
                    // dialogue.
                    setup.remove(uuid);
                    Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> open(p), 5L);
                } catch (Exception ex) {
                    p.sendMessage("");
                    p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX()+"§cInvalid input '"+c+"'! Enter a whole number from 0.0 to 100.0");
                }

                return;
            }
        }
    }
}
