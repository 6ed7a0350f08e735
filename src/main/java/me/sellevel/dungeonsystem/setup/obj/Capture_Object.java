/*
 * Lets a player edit the capture objective of one arena stage through a 27-slot menu, and writes
 * it into the arena's config as one semicolon-joined string. object loads the stored objective
 * into the shared defaults, drops pending edits that belong to another stage, and draws each field
 * from the pending value or the default. click reads the arena and stage back from the title,
 * changes the pending value for the clicked button and reopens the menu through object. Save joins
 * the pending values and defaults, stores them, clears the pending maps and opens the stage
 * editor.
 */
package me.sellevel.dungeonsystem.setup.obj;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.StageGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Menu for editing a capture objective of one arena stage. Unsaved edits are kept per player UUID
 * in the static maps until Save is clicked or the player opens another stage.
 */
public class Capture_Object implements Listener {
    /**
     * Pending values are keyed by UUID string and held as text: location as "world x y z", radius
     * as a decimal such as "2.5", and players and time as whole numbers.
     */
    static HashMap<String, String> locationValues = new HashMap<>();
    static HashMap<String, String> radiusValues = new HashMap<>();
    static HashMap<String, String> requirePlayersValues = new HashMap<>();
    static HashMap<String, String> timeValues = new HashMap<>();
    /** The "<arena> <stage>" each player's unsaved edits belong to. */
    static HashMap<String, String> editing = new HashMap<>();
    /**
     * These defaults are shared by all players and arenas. Each open loads them from the stage, or
     * resets them to "NONE" when it has no stored objective.
     */
    static String defaultLocation = "NONE";
    static String defaultRadius = "NONE";
    static String defaultRequirePlayers = "NONE";
    static String defaultTime = "NONE";

    /**
     * The title "Edit object <arena> <stage>" is the only place click gets its arena and stage
     * from, so arena names must not contain spaces. "Edit object castle 3" parses back to arena
     * castle and stage 3, while a name with a space pushes part of itself into the stage word.
     * arena must be a key of the arenas data, because its file is read below.
     */
    public static void object(Player p, String arena, int stage) {
        Inventory inv = Bukkit.createInventory(null, 27, "Edit object " + arena + " " + stage);
        String playerId = p.getUniqueId().toString();
        // Every slot is first filled with a blank-named pane, and the buttons then overwrite slots
        // 11, 12, 14, 15 and 22.
        for (int i = 0; i <= 26; ++i) {
            if (DungeonSystem.getInstance().getServerVersion().startsWith("1_12")) {
                inv.setItem(i, new FItem(Material.valueOf("STAINED_GLASS_PANE")).setName("§b").toItemStack());
                continue;
            }
            inv.setItem(i, new FItem(Material.WHITE_STAINED_GLASS_PANE).setName("§b").toItemStack());
        }
        ArenaFile file = DungeonSystem.getInstance().getArenasData().get(arena);
        defaultLocation = defaultRadius = defaultRequirePlayers = defaultTime = "NONE";
        // A stored objective is read only when it is present and not empty. It must have at least
        // four ';'-separated parts in the order location, radius, players, time, or the indexing
        // throws.
        if (file.getConfig().contains("stage." + stage + ".object") && !file.getConfig().getString("stage." + stage + ".object").equals("")) {
            String[] obj = file.getConfig().getString("stage." + stage + ".object").split(";");
            defaultLocation = obj[0];
            defaultRadius = obj[1];
            defaultRequirePlayers = obj[2];
            defaultTime = obj[3];
        }
        // Unsaved edits made for another stage are dropped.
        if (!(arena + " " + stage).equals(editing.put(playerId, arena + " " + stage))) {
            locationValues.remove(playerId);
            radiusValues.remove(playerId);
            requirePlayersValues.remove(playerId);
            timeValues.remove(playerId);
        }
        // In each button's lore the pending value wins over the stored default.
        inv.setItem(11, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Location").addLore("§fCurrent: §a" + (locationValues.get(playerId) == null ? defaultLocation : locationValues.get(playerId))).addLore("").addLore("§7§oLeft-click to set").addLore("").addLore("§7§oRight-click to remove").toItemStack());
        inv.setItem(12, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Radius").addLore("§fCurrent: §a" + (radiusValues.get(playerId) == null ? defaultRadius : radiusValues.get(playerId))).addLore("").addLore("§7§oLeft-click to increase").addLore("").addLore("§7§oRight-click to decrease").toItemStack());
        inv.setItem(14, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Require Players").addLore("§fCurrent: §a" + (requirePlayersValues.get(playerId) == null ? defaultRequirePlayers : requirePlayersValues.get(playerId))).addLore("").addLore("§7§oLeft-click to increase").addLore("").addLore("§7§oRight-click to decrease").toItemStack());
        inv.setItem(15, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aSet Time").addLore("§fCurrent: §a" + (timeValues.get(playerId) == null ? defaultTime : timeValues.get(playerId))).addLore("§7How long (seconds) to complete capture").addLore("").addLore("§7§oLeft-click to increase").addLore("").addLore("§7§oRight-click to decrease").toItemStack());
        inv.setItem(22, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave").addLore("").addLore("§7§oClick to save this objectives").toItemStack());
        p.openInventory(inv);
    }

    @EventHandler
    public void click(InventoryClickEvent e) {
        // This uses contains rather than equals, so any view whose title includes this text is
        // treated as this menu and cancelled.
        if (e.getView().getTitle().contains("Edit object ")) {
            e.setCancelled(true);
            Player p = (Player)e.getWhoClicked();
            String playerId = p.getUniqueId().toString();
            // The text after the prefix is split on spaces: word 0 is the arena and word 1 the
            // stage.
            String name = e.getView().getTitle().split("Edit object ")[1];
            String arena = name.split(" ")[0];
            int stage = FNum.ri(name.split(" ")[1]);
            ArenaFile file = DungeonSystem.getInstance().getArenasData().get(arena);
            try {
                // Buttons react only while the stage type is capture. If the stage has no type,
                // getString returns null and the exception is swallowed by the catch, as are
                // clicks on empty slots or items without meta.
                if (file.getConfig().getString("stage." + stage + ".type").equals("capture")) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Location")) {
                        // A left click stores the player's world and block coordinates. A right
                        // click only drops the pending location, so the lore and Save fall back to
                        // the stored one.
                        if (e.getClick() == ClickType.LEFT) {
                            locationValues.put(playerId, p.getLocation().getWorld().getName() + " " + p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ());
                            object(p, arena, stage);
                        }
                        if (e.getClick() == ClickType.RIGHT) {
                            locationValues.remove(playerId);
                            object(p, arena, stage);
                        }
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Radius")) {
                        // With no pending edit the radius starts from the stored one, else 2.0.
                        // It moves in steps of 0.5 and cannot drop below 2.0. For example, 2.0
                        // becomes 2.5 after a left click and returns to 2.0 after a right click.
                        double radius = radiusValues.containsKey(playerId) ? FNum.rd(radiusValues.get(playerId)) : defaultRadius.equals("NONE") ? 2.0 : FNum.rd(defaultRadius);
                        if (e.getClick() == ClickType.LEFT) {
                            radiusValues.put(playerId, String.valueOf(radius + 0.5));
                        }
                        if (e.getClick() == ClickType.RIGHT) {
                            // Steps of 0.5 starting from 2.0 are exact in floating point, so this
                            // equality reliably detects the lower limit.
                            if (radius == 2.0) {
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cRange can't less than 2");
                            } else {
                                radiusValues.put(playerId, String.valueOf(radius - 0.5));
                            }
                        }
                        // Reopening reloads the defaults from the file and redraws the button with
                        // the new pending value.
                        object(p, arena, stage);
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Require Players")) {
                        // Starts at the stored value, else 1, and stays between 1 and the arena's
                        // "maxplayers". The equality checks assume the value never goes past those limits.
                        int players = requirePlayersValues.containsKey(playerId) ? FNum.ri(requirePlayersValues.get(playerId)) : defaultRequirePlayers.equals("NONE") ? 1 : FNum.ri(defaultRequirePlayers);
                        // getInt gives 0 when maxplayers is unset, and the value is read again on
                        // every click.
                        int max = file.getConfig().getInt("maxplayers");
                        if (e.getClick() == ClickType.LEFT) {
                            if (players == max) {
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cRequire players can't more than " + max);
                            } else {
                                requirePlayersValues.put(playerId, String.valueOf(players + 1));
                            }
                        }
                        if (e.getClick() == ClickType.RIGHT) {
                            if (players == 1) {
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cRequire players can't less than 1");
                            } else {
                                requirePlayersValues.put(playerId, String.valueOf(players - 1));
                            }
                        }
                        object(p, arena, stage);
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSet Time")) {
                        // Starts at the stored time, else 20 seconds, steps by 1, and cannot drop
                        // below 1.
                        int time = timeValues.containsKey(playerId) ? FNum.ri(timeValues.get(playerId)) : defaultTime.equals("NONE") ? 20 : FNum.ri(defaultTime);
                        if (e.getClick() == ClickType.LEFT) {
                            timeValues.put(playerId, String.valueOf(time + 1));
                        }
                        if (e.getClick() == ClickType.RIGHT) {
                            if (time == 1) {
                                p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cCapture time can't less than 1");
                            } else {
                                timeValues.put(playerId, String.valueOf(time - 1));
                            }
                        }
                        object(p, arena, stage);
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aSave")) {
                        // Fields that were never touched are written as their defaults, which are
                        // "NONE" for a stage without a stored objective. For example, a new stage
                        // with one left click on radius saves "NONE;2.5;NONE;NONE". The string is
                        // set on the arena file's config object.
                        file.getConfig().set("stage." + stage + ".object", (locationValues.get(playerId) == null ? defaultLocation : locationValues.get(playerId)) + ";" + (radiusValues.get(playerId) == null ? defaultRadius : radiusValues.get(playerId)) + ";" + (requirePlayersValues.get(playerId) == null ? defaultRequirePlayers : requirePlayersValues.get(playerId)) + ";" + (timeValues.get(playerId) == null ? defaultTime : timeValues.get(playerId)));
                        // Clearing the pending values keeps them from showing when this stage is
                        // opened again. The editing entry is left in place.
                        locationValues.remove(playerId);
                        radiusValues.remove(playerId);
                        requirePlayersValues.remove(playerId);
                        timeValues.remove(playerId);
                        StageGUI.editstage(p, arena, stage);
                    }
                }
            }
            catch (Exception exception) {}
        }
    }
}
