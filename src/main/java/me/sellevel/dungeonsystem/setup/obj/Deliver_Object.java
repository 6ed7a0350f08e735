/*
 * Builds and handles a 27-slot chest GUI for editing a stage's deliver-item objective, along with
 * the chat and NPC prompts it hands off to. object() loads the stored objective into the shared
 * defaults, resets a player's pending edits when they switch stage, and draws one button per field
 * showing the pending value or the default. click() reads the arena and stage back from the
 * inventory title. It either cycles the type in place or closes the GUI and records a prompt in
 * setup. clickNPC() and chat() then fill the pending value, clear the prompt and reopen the
 * editor, and Save joins the four fields into the arena config.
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

import net.citizensnpcs.api.event.NPCLeftClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;

/**
 * Editor for a deliver-item stage objective. Edits are held per player UUID for the stage being
 * edited until Save, then written as one "npc;type;item;amount" string under stage.<n>.object.
 */
public class Deliver_Object implements Listener {
    /**
     * Open prompt per player UUID, as "<arena>_<kind>_<stage>" with kind delivernpc, deliveritem
     * or deliveramount. It belongs to this listener instance, and an entry's presence is what
     * makes clickNPC() and chat() intercept that player's input.
     */
    HashMap<String, String> setup = new HashMap<>();
    /**
     * Unsaved edits per player UUID, one map per field of the objective string: NPC id, type,
     * item, amount. A missing entry means the field shows and saves the matching default below.
     */
    static HashMap<String, String> npcValues = new HashMap<>();
    static HashMap<String, String> typeValues = new HashMap<>();
    static HashMap<String, String> itemValues = new HashMap<>();
    static HashMap<String, String> amountValues = new HashMap<>();
    /** The "<arena> <stage>" each player's pending edits belong to. */
    static HashMap<String, String> editing = new HashMap<>();
    /**
     * Fallbacks for each field, loaded from the stored objective, or "NONE" when the opened stage
     * has none. They are static and shared by all players and arenas.
     */
    static String defaultNpc = "NONE";
    static String defaultType = "NONE";
    static String defaultItem = "NONE";
    static String defaultAmount = "NONE";

    /**
     * Order of the type cycle used by Set Type; the last entry wraps back to the first.
     */
    List<String> deliver_types = Arrays.asList("dungeon", "mythicmobs", "material", "displayname");

    /**
     * Builds and opens the editor for one arena stage. The title "Edit object <arena> <stage>" is
     * the only link back to this stage, since click() parses arena and stage from it. The arena
     * must be loaded in getArenasData(), because af is used without a null check.
     */
    public static void object(Player player, String arena_name, int stage) {
        Inventory inv = Bukkit.createInventory(null, 27, "Edit object " + arena_name + " " + stage);

        String uuid = player.getUniqueId().toString();

        // Fills all 27 slots with blank-named panes first, so the field buttons below overwrite
        // only slots 11, 12, 14, 15 and 22. The pane name "§b" matches no click handler. On
        // servers whose version string starts with "1_12", the legacy pane material is looked up
        // by name.
        for (int slot = 0; slot <= 26; slot++)
            if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12"))
                inv.setItem(slot, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
            else
                inv.setItem(slot, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());

        ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);
        // Defaults are reset before loading, so a stage with no objective, or an empty one, shows
        // "NONE" instead of values left from the last stage anyone opened. A stored objective
        // needs at least four ';'-separated fields, read as npc, type, item, amount; for example
        // "12;material;DIAMOND;5" gives NPC 12 and amount 5.
        defaultNpc = defaultType = defaultItem = defaultAmount = "NONE";
        if (af.getConfig().contains("stage." + stage + ".object") && !af.getConfig().getString("stage." + stage + ".object").equals("")) {
            String f = af.getConfig().getString("stage." + stage + ".object");
            defaultNpc = f.split(";")[0];
            defaultType = f.split(";")[1];
            defaultItem = f.split(";")[2];
            defaultAmount = f.split(";")[3];
        }
        // Pending edits made for another stage are dropped.
        if (!(arena_name + " " + stage).equals(editing.put(uuid, arena_name + " " + stage))) {
            // editing.put returns the previous key, so both a first open (null) and a different
            // stage clear the edits. Reopening the same stage keeps them, which is how each prompt
            // returns to the editor without losing the other fields.
            npcValues.remove(uuid);
            typeValues.remove(uuid);
            itemValues.remove(uuid);
            amountValues.remove(uuid);
        }

        // Each button shows the pending value when the player has one, otherwise the stage
        // default. click() identifies buttons only by these display names, so each name here must
        // match its handler.
        inv.setItem(11, new FItem(FSkull.byValue(SkullLib.PLAYER.get())).setName("§aNPC ID").addLore("§fCurrent: §a" + (npcValues.get(uuid) == null ? defaultNpc : npcValues.get(uuid))).addLore("§7Deliver item to this npc").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Type").addLore("§fCurrent: §a" + (typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid))).addLore("§7- Dungeon type: use item id in 'item.yml' file").addLore("§7- MythicMobs type: use mythicmobs item id").addLore("§7- Material type: use material of item").addLore("§7- Displayname type: use item custom name").addLore("").addLore("§7§oClick to change").toItemStack());
        inv.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Item").addLore("§fCurrent: §a" + (itemValues.get(uuid) == null ? defaultItem : itemValues.get(uuid))).addLore("§7Item will be delivered to npc").addLore("").addLore("§7§oClick to set").toItemStack());
        inv.setItem(15, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Amount").addLore("§fCurrent: §a" + (amountValues.get(uuid) == null ? defaultAmount : amountValues.get(uuid))).addLore("§7Item amount need to deliver").addLore("").addLore("§7§oClick to set").toItemStack());

        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave").addLore("").addLore("§7§oClick to save this objectives").toItemStack());

        player.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // Every inventory whose title contains "Edit object " is locked against item movement,
        // even when its stage type turns out not to be deliver-item. The arena is the first word
        // after that prefix and the stage the second: "Edit object castle 2" gives "castle" and 2.
        if (e.getView().getTitle().contains("Edit object ")) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            String uuid = p.getUniqueId().toString();

            String title = e.getView().getTitle().split("Edit object ")[1];
            String arena_name = title.split(" ")[0];
            int stage = FNum.ri(title.split(" ")[1]);

            ArenaFile af = DungeonSystem.getInstance().getArenasData().get(arena_name);

            try {
                // Only stages of type deliver-item are handled here. Any exception inside, such as
                // from a click on an empty slot with no item, is discarded, and the click then
                // does nothing.
                if (af.getConfig().getString("stage." + stage + ".type").equals("deliver-item")) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aNPC ID")) {
                        p.sendMessage("");
                        p.sendMessage("§a" + arena_name + " §f| §eEditor §f|§b Object §f|§e Deliver-Item");
                        p.sendMessage("");
                        p.sendMessage("§aLeft-Click on NPC to get ID");
                        p.sendMessage("");
                        // Closing the inventory hands control to clickNPC(). The GUI comes back
                        // only after an NPC is left-clicked or the player types cancel.
                        setup.put(uuid, arena_name + "_delivernpc_" + stage);
                        p.closeInventory();
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Type")) {
                        // Advances from the pending or stored type. With neither, indexOf returns -1,
                        // so the first click selects index 0, "dungeon".
                        int index = deliver_types.indexOf(typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid));
                        // Wraps at the end: from "displayname" at index 3, size 4 equals index +
                        // 1, so the next type is "dungeon".
                        if (deliver_types.size() == index + 1)
                            typeValues.put(uuid, deliver_types.get(0));
                        else
                            typeValues.put(uuid, deliver_types.get(index + 1));

                        // Reopening the same stage keeps the pending edits, so the new type shows
                        // at once.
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
                        // chat() takes the next message as the item value verbatim, colour codes
                        // included.
                        setup.put(uuid, arena_name + "_deliveritem_" + stage);
                        p.closeInventory();
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Amount")) {
                        p.sendMessage("");
                        p.sendMessage("§a" + arena_name + " §f| §eEditor §f|§b Object §f|§e Deliver-Item");
                        p.sendMessage("");
                        p.sendMessage("§aType amount in your chat:");
                        p.sendMessage("");
                        p.sendMessage("§fType §e'cancel' §fto exit");
                        p.sendMessage("");
                        // chat() passes the typed amount through FNum.ri and stores the string
                        // form of the result.
                        setup.put(uuid, arena_name + "_deliveramount_" + stage);
                        p.closeInventory();
                    }

                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
                        // Writes the objective into the arena's loaded config as
                        // npc;type;item;amount, taking each field from the pending edits or else
                        // the defaults. Untouched fields therefore keep their stored value or
                        // become "NONE".
                        af.getConfig().set("stage." + stage + ".object", (npcValues.get(uuid) == null ? defaultNpc : npcValues.get(uuid)) + ";" +
                                (typeValues.get(uuid) == null ? defaultType : typeValues.get(uuid)) + ";" +
                                (itemValues.get(uuid) == null ? defaultItem : itemValues.get(uuid)) + ";" +
                                (amountValues.get(uuid) == null ? defaultAmount : amountValues.get(uuid)));

                        // Pending edits are cleared on Save. Leaving the GUI any other way keeps
                        // them until this or another stage is opened.
                        npcValues.remove(uuid);
                        typeValues.remove(uuid);
                        itemValues.remove(uuid);
                        amountValues.remove(uuid);

                        // Returns to the stage editor rather than reopening this GUI.
                        StageGUI.editstage(p, arena_name, stage);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @EventHandler
    public void clickNPC(NPCLeftClickEvent e) {
        Player p = e.getClicker();
        String uuid = p.getUniqueId().toString();
        // Any open prompt cancels the NPC click, but only an NPC prompt records the clicked NPC's
        // id; item and amount prompts stay open.
        if (setup.containsKey(uuid)) {
            e.setCancelled(true);
            if (setup.get(uuid).contains("_delivernpc_")) {
                String arena_name = setup.get(uuid).split("_delivernpc_")[0];
                int stage = FNum.ri(setup.get(uuid).split("_delivernpc_")[1]);

                npcValues.put(uuid, String.valueOf(e.getNPC().getId()));
                setup.remove(uuid);

                // The editor reopens five ticks later from the scheduler rather than inside the
                // event handler.
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
            }
        }
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        String uuid = p.getUniqueId().toString();

        if (setup.containsKey(uuid)) {
            String text = e.getMessage();

            // Prompt answers are cancelled and blanked so they never reach public chat.
            e.setCancelled(true);
            e.setMessage("");

            // The match " " is only a single space.
            if (text.equalsIgnoreCase("cancel") || text.equalsIgnoreCase("exit") || text.equalsIgnoreCase(" ")) {
                // Cancelling works for any prompt kind. The arena is what remains after removing
                // the last two '_'-separated parts, and the stage is what follows the last '_'.
                // For example, "my_arena_deliveritem_2" gives "my_arena" and 2, so underscores in
                // arena names survive.
                String arena_name = setup.get(uuid).replaceAll("_[^_]+_[^_]+$", "");
                int stage = FNum.ri(setup.get(uuid).replaceAll(".*_", ""));
                setup.remove(uuid);

                // AsyncPlayerChatEvent may run off the main server thread, so opening the
                // inventory is scheduled as a task five ticks later instead of done here.
                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
                return;
            }

            // Text sent during an NPC prompt matches neither branch, so it is swallowed and the
            // prompt stays open.
            if (setup.get(uuid).contains("_deliveritem_")) {
                String arena_name = setup.get(uuid).split("_deliveritem_")[0];
                int stage = FNum.ri(setup.get(uuid).split("_deliveritem_")[1]);

                itemValues.put(uuid, text);
                setup.remove(uuid);

                Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                    object(p, arena_name, stage);
                }, 5L);
            } else if (setup.get(uuid).contains("_deliveramount_")) {
                String arena_name = setup.get(uuid).split("_deliveramount_")[0];
                int stage = FNum.ri(setup.get(uuid).split("_deliveramount_")[1]);
                try {
                    // Colour codes are stripped before FNum.ri is applied. If it throws, the
                    // prompt stays in setup and the player can simply type again.
                    int m = FNum.ri(ChatColor.stripColor(text));

                    amountValues.put(uuid, String.valueOf(m));
                    setup.remove(uuid);

                    Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> {
                        object(p, arena_name, stage);
                    }, 5L);
                } catch (Exception ex) {
                    p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§c" + text + " is not a number!");
                }
            }
        }
    }
}
