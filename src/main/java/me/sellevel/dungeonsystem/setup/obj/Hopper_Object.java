package me.sellevel.dungeonsystem.setup.obj;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.StageGUI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

/**
 * Editor for an interact-hopper stage objective. It uses the same per-UUID pending maps and the
 * same "location;type;item;amount" save format as Deliver_Object, under stage.<n>.object.
 */
public class Hopper_Object implements Listener {
    /**
     * Maps player UUID to the pending step "<arena>_hopperloc_<stage>" or
     * "<arena>_hopperitem_<stage>". While a key is present, block clicks and chat are captured.
     */
    HashMap<String, String> setup = new HashMap<>();
    static HashMap<String, String> value1 = new HashMap<>();
    static HashMap<String, String> value2 = new HashMap<>();
    static HashMap<String, String> value3 = new HashMap<>();
    static HashMap<String, String> value4 = new HashMap<>();
    /** The "<arena> <stage>" each player's pending edits belong to. */
    static HashMap<String, String> editing = new HashMap<>();
    /**
     * The fallbacks are static and shared across all players and arenas. Each open sets them from
     * the stored objective, or to "NONE" when the stage has none.
     */
    static String v1 = "NONE";
    static String v2 = "NONE";
    static String v3 = "NONE";
    static String v4 = "NONE";

    /**
     * Cycle order for Set Type. The displayname type that deliver stages support is not offered
     * here.
     */
    List<String> hopper_types = Arrays.asList("dungeon", "mythicmobs", "material");

    public static void object(Player player, String arena_name, int stage) {
        Inventory inv = Bukkit.createInventory(null, 27, "Edit object " + arena_name + " " + stage);

        String uuid = player.getUniqueId().toString();

        for (int slot = 0; slot <= 26; slot++)
            if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12"))
                inv.setItem(slot, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
            else
                inv.setItem(slot, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());

        ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);
        v1 = v2 = v3 = v4 = "NONE";
        // A stored objective must have four ";"-separated fields, or the splits below throw.
        if (af.getConfig().contains("stage." + stage + ".object") && !af.getConfig().getString("stage." + stage + ".object").equals("")) {
            String f = af.getConfig().getString("stage." + stage + ".object");

            v1 = f.split(";")[0];
            v2 = f.split(";")[1];
            v3 = f.split(";")[2];
            v4 = f.split(";")[3];
        }
        // Pending edits made for another stage are dropped.
        if (!(arena_name + " " + stage).equals(editing.put(uuid, arena_name + " " + stage))) {
            value1.remove(uuid);
            value2.remove(uuid);
            value3.remove(uuid);
            value4.remove(uuid);
        }

        inv.setItem(11, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName("§aLocation").addLore("§fCurrent: §a" + (value1.get(uuid) == null ? v1 : value1.get(uuid))).addLore("§7Left-click to hopper to get hopper location.").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Type").addLore("§fCurrent: §a" + (value2.get(uuid) == null ? v2 : value2.get(uuid))).addLore("§7- Dungeon type: will use item id in 'item.yml' file").addLore("§7- MythicMobs type: will use mythicmobs item id").addLore("§7- Material type: will use material of item").addLore("").addLore("§7§oClick to change").toItemStack());
        inv.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Item").addLore("§fCurrent: §a" + (value3.get(uuid) == null ? v3 : value3.get(uuid))).addLore("§7Item will drop to Hopper").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(15, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Amount").addLore("§fCurrent: §a" + (value4.get(uuid) == null ? v4 : value4.get(uuid))).addLore("§7Item amount need to drop").addLore("").addLore("§7§oClick to set").toItemStack());

        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave").addLore("").addLore("§7§oClick to save this objectives").toItemStack());

        player.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // This title is shared with Deliver_Object. The interact-hopper type check is what routes
        // the click to this class.
        if (e.getView().getTitle().contains("Edit object ")) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            String uuid = p.getUniqueId().toString();

            String title = e.getView().getTitle().split("Edit object ")[1];
            String arena_name = title.split(" ")[0];
            int stage = FNum.ri(title.split(" ")[1]);

            ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);

            // Exceptions are swallowed, so clicks on empty slots or items with no meta do nothing.
            try {
                if (af.getConfig().getString("stage." + stage + ".type").equals("interact-hopper")) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aLocation")) {
                        // A left click starts block selection in select(). A right click drops the
                        // pending location, so the stored value shows again.
                        if (e.getClick() == ClickType.LEFT) {
                            p.sendMessage("");
                            p.sendMessage("§a" + arena_name + " §f| §eEditor §f|§b Object §f|§e Wall-Break");
                            p.sendMessage("");
                            p.sendMessage("§aLeft-click hopper block to set hopper location.");
                            p.sendMessage("");
                            p.sendMessage("§fType §e'cancel' §fto exit");
                            p.sendMessage("");
                            setup.put(uuid, arena_name + "_hopperloc_" + stage);
                            p.closeInventory();
                        }

                        if (e.getClick() == ClickType.RIGHT) {
                            value1.remove(uuid);
                            object(p, arena_name, stage);
                        }
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Type")) {
                        // Advances from the pending or stored type; with neither, indexOf is -1, so
                        // the first click picks "dungeon".
                        int index = hopper_types.indexOf(value2.get(uuid) == null ? v2 : value2.get(uuid));
                        if (hopper_types.size() == (index) + 1)
                            value2.put(uuid, hopper_types.get(0));
                        else
                            value2.put(uuid, hopper_types.get((index) + 1));

                        object(p, arena_name, stage);
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Item")) {
                        p.sendMessage("");
                        p.sendMessage("§a" + arena_name + " §f| §eEditor §f|§b Object §f|§e Deliver-Item");
                        p.sendMessage("");
                        p.sendMessage("§aType item in your chat:");
                        p.sendMessage("");
                        p.sendMessage("§fType §e'cancel' §fto exit");
                        p.sendMessage("");
                        setup.put(uuid, arena_name + "_hopperitem_" + stage);
                        p.closeInventory();
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Amount")) {
                        // Counting starts from the stored v4, or from 1, when no amount has been
                        // edited yet. For example, the first left click on 1 gives 2. A right click
                        // at 1 is refused, so the amount stays at least 1.
                        int m = 1;
                        if (value4.containsKey(uuid))
                            m = FNum.ri(value4.get(uuid));
                        else if (!v4.equals("NONE"))
                            m = FNum.ri(v4);

                        if (e.getClick() == ClickType.LEFT)
                            value4.put(uuid, String.valueOf(m + 1));

                        if (e.getClick() == ClickType.RIGHT) {
                            if (m == 1)
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cItem amount can't less than 1");
                            else
                                value4.put(uuid, String.valueOf(m - 1));
                        }

                        object(p, arena_name, stage);
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
                        // Fields that were never edited fall back to v1..v4 and may be saved as
                        // "NONE".
                        af.getConfig().set("stage." + stage + ".object", (value1.get(uuid) == null ? v1 : value1.get(uuid)) + ";" +
                                (value2.get(uuid) == null ? v2 : value2.get(uuid)) + ";" +
                                (value3.get(uuid) == null ? v3 : value3.get(uuid)) + ";" +
                                (value4.get(uuid) == null ? v4 : value4.get(uuid)));

                        // Pending edits are cleared on Save, or when another stage is opened.
                        value1.remove(uuid);
                        value2.remove(uuid);
                        value3.remove(uuid);
                        value4.remove(uuid);

                        StageGUI.editstage(p, arena_name, stage);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uuid = p.getUniqueId().toString();

        if (setup.containsKey(p.getUniqueId().toString())) {
            String text = e.getMessage();

            e.setCancelled(true);
            e.setMessage("");

            if (text.equalsIgnoreCase("cancel") || text.equalsIgnoreCase("exit") || text.equalsIgnoreCase(" ")) {
                String arena_name = setup.get(uuid).replaceAll("_[^_]+_[^_]+$", "");
                int stage = FNum.ri(setup.get(uuid).replaceAll(".*_", ""));
                setup.remove(p.getUniqueId().toString());

                // The chat event is async, so the GUI is reopened on the main thread after 5
                // ticks.
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
                return;
            }

            // Location input is not taken from chat. While a location step is pending, any chat
            // other than cancel is swallowed without effect.
            if (setup.get(uuid).contains("_hopperitem_")) {
                String arena_name = setup.get(uuid).split("_hopperitem_")[0];
                int stage = FNum.ri(setup.get(uuid).split("_hopperitem_")[1]);

                value3.put(uuid, text);
                setup.remove(uuid);

                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
            }
        }
    }

    @EventHandler
    public void select(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        try {
            if (setup.containsKey(p.getUniqueId().toString())) {
                // Every interaction is cancelled while any step is pending, including the
                // item-typing step. The split below then throws and is silently ignored.
                e.setCancelled(true);
                if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
                    String uuid = p.getUniqueId().toString();
                    String arena_name = setup.get(uuid).split("_hopperloc_")[0];
                    int stage = FNum.ri(setup.get(uuid).split("_hopperloc_")[1]);

                    Location l = e.getClickedBlock().getLocation();
                    // Stored as "<world> <x> <y> <z>" using block coordinates. Any left-clicked
                    // block is accepted, not only hoppers.
                    value1.put(uuid, l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + "");

                    setup.remove(uuid);
                    Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                        object(p, arena_name, stage);
                    }, 5L);
                }
            }
        } catch (Exception ex) {
        }
    }
}
