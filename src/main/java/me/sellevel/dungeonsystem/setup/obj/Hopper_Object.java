/*
 * Builds and handles a 27-slot chest GUI for editing a stage's interact-hopper objective, stored
 * as "location;type;item;amount". object() loads the stored objective into static defaults shared
 * by all players, clears a player's pending edits when they switch stage, and shows each field's
 * pending value or default. click() decodes the arena and stage from the title and changes type
 * and amount directly by clicking. For location or item, it closes the GUI and records a prompt in
 * setup, which select() and chat() fill before reopening the editor a few ticks later. Save writes
 * all four fields to the arena config and returns to the stage editor.
 */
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

public class Hopper_Object implements Listener {
    /**
     * Open prompt per player UUID, as "<arena>_<kind>_<stage>" with kind hopperloc or hopperitem.
     * While an entry exists, select() cancels that player's interactions and chat() swallows their
     * messages.
     */
    HashMap<String, String> setup = new HashMap<>();
    /**
     * Unsaved edits per player UUID for the four objective fields; a missing entry falls back to
     * the matching default.
     */
    static HashMap<String, String> locationValues = new HashMap<>();
    static HashMap<String, String> typeValues = new HashMap<>();
    static HashMap<String, String> itemValues = new HashMap<>();
    static HashMap<String, String> amountValues = new HashMap<>();
    /** The "<arena> <stage>" each player's pending edits belong to. */
    static HashMap<String, String> editing = new HashMap<>();
    /**
     * The fallbacks are static and shared across all players and arenas. Each open sets them from
     * the stored objective, or to "NONE" when the stage has none.
     */
    static String defaultLocation = "NONE";
    static String defaultType = "NONE";
    static String defaultItem = "NONE";
    static String defaultAmount = "NONE";

    /**
     * Type cycle order used by Set Type; unlike the deliver editor, it has no displayname type.
     */
    List<String> hopper_types = Arrays.asList("dungeon", "mythicmobs", "material");

    /**
     * Opens the editor for one arena stage. The title is the only state click() gets back, parsed
     * as arena then stage, so the arena name must not contain spaces for that round trip to work.
     * The arena must also be loaded in getArenasData().
     */
    public static void object(Player player, String arena_name, int stage) {
        Inventory inv = Bukkit.createInventory(null, 27, "Edit object " + arena_name + " " + stage);

        String uuid = player.getUniqueId().toString();

        // Blank panes fill all slots first, and the buttons then overwrite slots 11, 12, 14, 15
        // and 22. The panes' name "§b" matches no handler.
        for (int slot = 0; slot <= 26; slot++)
            if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12"))
                inv.setItem(slot, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
            else
                inv.setItem(slot, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());

        ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);
        // Defaults are reset before loading, so a stage without an objective, or with an empty
        // one, shows "NONE". The stored string needs at least four ';'-separated fields; "world 10
        // 64 -5;material;DIAMOND;3" gives location "world 10 64 -5" and amount 3.
        defaultLocation = defaultType = defaultItem = defaultAmount = "NONE";
        if (af.getConfig().contains("stage." + stage + ".object") && !af.getConfig().getString("stage." + stage + ".object").equals("")) {
            String f = af.getConfig().getString("stage." + stage + ".object");

            defaultLocation = f.split(";")[0];
            defaultType = f.split(";")[1];
            defaultItem = f.split(";")[2];
            defaultAmount = f.split(";")[3];
        }
        // Pending edits made for another stage are dropped.
        if (!(arena_name + " " + stage).equals(editing.put(uuid, arena_name + " " + stage))) {
            // editing.put hands back the previous key: null on a first open, or a different stage,
            // clears the edits. Reopening the same stage after a prompt keeps them.
            locationValues.remove(uuid);
            typeValues.remove(uuid);
            itemValues.remove(uuid);
            amountValues.remove(uuid);
        }

        // Button display names are the keys click() matches on. Each Current line shows the
        // pending value or, failing that, the default.
        inv.setItem(11, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName("§aLocation").addLore("§fCurrent: §a" + (locationValues.get(uuid) == null ? defaultLocation : locationValues.get(uuid))).addLore("§7Left-click to hopper to get hopper location.").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Type").addLore("§fCurrent: §a" + (typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid))).addLore("§7- Dungeon type: will use item id in 'item.yml' file").addLore("§7- MythicMobs type: will use mythicmobs item id").addLore("§7- Material type: will use material of item").addLore("").addLore("§7§oClick to change").toItemStack());
        inv.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Item").addLore("§fCurrent: §a" + (itemValues.get(uuid) == null ? defaultItem : itemValues.get(uuid))).addLore("§7Item will drop to Hopper").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(15, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Amount").addLore("§fCurrent: §a" + (amountValues.get(uuid) == null ? defaultAmount : amountValues.get(uuid))).addLore("§7Item amount need to drop").addLore("").addLore("§7§oClick to set").toItemStack());

        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave").addLore("").addLore("§7§oClick to save this objectives").toItemStack());

        player.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // Any title containing "Edit object " is locked, whatever the stage type; "Edit object
        // castle 2" decodes to arena "castle" and stage 2.
        if (e.getView().getTitle().contains("Edit object ")) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            String uuid = p.getUniqueId().toString();

            String title = e.getView().getTitle().split("Edit object ")[1];
            String arena_name = title.split(" ")[0];
            int stage = FNum.ri(title.split(" ")[1]);

            ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);

            try {
                // Only interact-hopper stages are handled here. Exceptions in the block, for
                // example from a click on an empty slot, are discarded, so the click simply does
                // nothing.
                if (af.getConfig().getString("stage." + stage + ".type").equals("interact-hopper")) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aLocation")) {
                        // A left click starts a block-selection prompt handled by select(). A
                        // right click drops the pending location so the button shows the stored
                        // default again, and other click types do nothing.
                        if (e.getClick() == ClickType.LEFT) {
                            p.sendMessage("");
                            p.sendMessage("§a" + arena_name + " §f| §eEditor §f|§b Object §f|§e Wall-Break");
                            p.sendMessage("");
                            p.sendMessage("§aLeft-click hopper block to set hopper location.");
                            p.sendMessage("");
                            p.sendMessage("§fType §e'cancel' §fto exit");
                            p.sendMessage("");
                            // The inventory is closed so the player can left-click a block in the
                            // world, which is the only input select() acts on.
                            setup.put(uuid, arena_name + "_hopperloc_" + stage);
                            p.closeInventory();
                        }

                        if (e.getClick() == ClickType.RIGHT) {
                            locationValues.remove(uuid);
                            object(p, arena_name, stage);
                        }
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Type")) {
                        // Advances from the pending or stored type; with neither, indexOf is -1, so
                        // the first click picks "dungeon".
                        int index = hopper_types.indexOf(typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid));
                        // Wraps round: from "material" at index 2, size 3 equals index + 1, so the
                        // next type is "dungeon".
                        if (hopper_types.size() == index + 1)
                            typeValues.put(uuid, hopper_types.get(0));
                        else
                            typeValues.put(uuid, hopper_types.get(index + 1));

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
                        // chat() stores the next message verbatim as the item value.
                        setup.put(uuid, arena_name + "_hopperitem_" + stage);
                        p.closeInventory();
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Amount")) {
                        // Counting starts from the stored defaultAmount, or from 1, when no amount has been
                        // edited yet. For example, the first left click on 1 gives 2. A right click
                        // at 1 is refused, so the amount stays at least 1.
                        int m = 1;
                        if (amountValues.containsKey(uuid))
                            m = FNum.ri(amountValues.get(uuid));
                        else if (!defaultAmount.equals("NONE"))
                            m = FNum.ri(defaultAmount);

                        // Worked example with a stored amount of 5 and no edit: a left click
                        // stores 6 and a right click stores 4. Shift and other click types change
                        // nothing but still reopen the GUI.
                        if (e.getClick() == ClickType.LEFT)
                            amountValues.put(uuid, String.valueOf(m + 1));

                        if (e.getClick() == ClickType.RIGHT) {
                            if (m == 1)
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cItem amount can't less than 1");
                            else
                                amountValues.put(uuid, String.valueOf(m - 1));
                        }

                        object(p, arena_name, stage);
                    }

                    // Save sets the value only in the arena's loaded config, then returns to the
                    // stage editor rather than this GUI.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
                        // Fields that were never edited fall back to the defaults and may be saved as
                        // "NONE".
                        af.getConfig().set("stage." + stage + ".object", (locationValues.get(uuid) == null ? defaultLocation : locationValues.get(uuid)) + ";" +
                                (typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid)) + ";" +
                                (itemValues.get(uuid) == null ? defaultItem : itemValues.get(uuid)) + ";" +
                                (amountValues.get(uuid) == null ? defaultAmount : amountValues.get(uuid)));

                        // Pending edits are cleared on Save, or when another stage is opened.
                        locationValues.remove(uuid);
                        typeValues.remove(uuid);
                        itemValues.remove(uuid);
                        amountValues.remove(uuid);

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

        if (setup.containsKey(uuid)) {
            String text = e.getMessage();

            // Prompt answers are cancelled and blanked so they do not appear in public chat.
            e.setCancelled(true);
            e.setMessage("");

            // cancel, exit or a single space ends either prompt. The arena is the key minus its
            // last two '_'-separated parts, and the stage is the text after the last '_':
            // "my_arena_hopperloc_4" gives "my_arena" and 4.
            if (text.equalsIgnoreCase("cancel") || text.equalsIgnoreCase("exit") || text.equalsIgnoreCase(" ")) {
                String arena_name = setup.get(uuid).replaceAll("_[^_]+_[^_]+$", "");
                int stage = FNum.ri(setup.get(uuid).replaceAll(".*_", ""));
                setup.remove(uuid);

                // Chat events can arrive off the main thread, so the editor is reopened as a
                // scheduled task five ticks later.
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
                return;
            }

            // Only the item prompt is answered by chat. Messages during a location prompt are
            // swallowed, and that prompt stays open until a block is clicked or cancel is typed.
            if (setup.get(uuid).contains("_hopperitem_")) {
                String arena_name = setup.get(uuid).split("_hopperitem_")[0];
                int stage = FNum.ri(setup.get(uuid).split("_hopperitem_")[1]);

                itemValues.put(uuid, text);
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
            // While a prompt is open, every interaction by that player is cancelled, so the
            // clicked block is not broken or used.
            if (setup.containsKey(p.getUniqueId().toString())) {
                e.setCancelled(true);
                // Any left-clicked block is recorded without checking its material. The location
                // is saved as the world name and block coordinates separated by spaces, for
                // example "world 10 64 -5".
                if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
                    String uuid = p.getUniqueId().toString();
                    String arena_name = setup.get(uuid).split("_hopperloc_")[0];
                    int stage = FNum.ri(setup.get(uuid).split("_hopperloc_")[1]);

                    Location l = e.getClickedBlock().getLocation();
                    locationValues.put(uuid, l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());

                    // Removing the prompt here ends the interaction lock before the editor reopens
                    // five ticks later.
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
