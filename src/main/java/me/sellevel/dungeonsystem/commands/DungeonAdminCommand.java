/*
 * Handles every admin subcommand of the dungeon plugin behind one permission check. It covers
 * arena lifecycle (create, enable, disable, start, stop, remove, edit), forced joins and quits,
 * player statistics and delays, loot chest entries, bosses, custom mobs, and stored item and
 * ticket stacks. onCommand compares the argument count and the first words against a chain of
 * independent if blocks that test disjoint combinations, so at most one block runs for any input
 * and an unmatched combination sends nothing. Most blocks read or change shared plugin state: the
 * arena file map from getArenasData, the live Arena map from getArenas, the boss instance map, and
 * the edit and custom maps that the setup screens use. Four private helpers at the end walk the
 * stored player files for the server-wide resetall subcommand.
 */
package me.sellevel.dungeonsystem.commands;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.ArenaManager;
import me.sellevel.dungeonsystem.arena.ArenaState;
import me.sellevel.dungeonsystem.arena.ArenaStatus;
import me.sellevel.dungeonsystem.bosses.Bosses;
import me.sellevel.dungeonsystem.bosses.BossesGUI;
import me.sellevel.dungeonsystem.bosses.BossesManager;
import me.sellevel.dungeonsystem.classes.ChooseGUI;
import me.sellevel.dungeonsystem.classes.ClassesGUI;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.entity.FEntity;
import me.sellevel.dungeonsystem.party.PartyAPI;
import me.sellevel.dungeonsystem.playerdata.SP;
import me.sellevel.dungeonsystem.playerdata.SPlayer;
import me.sellevel.dungeonsystem.setup.SetupGUI;
import me.sellevel.dungeonsystem.setup.StageGUI;
import me.sellevel.dungeonsystem.setup.mobs.MobGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Registered as a Bukkit CommandExecutor; every path returns true, so Bukkit never prints the
 * command's usage text, and all feedback, including for mistyped subcommands, has to come from the
 * messages sent below.
 */
public class DungeonAdminCommand implements CommandExecutor {

    /**
     * Read from DungeonSystem.getInstance() when the executor is constructed, so the executor has
     * to be created after the plugin instance is available; every block reaches configs, managers
     * and shared maps through this one reference.
     */
    private final DungeonSystem plugin = DungeonSystem.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The permission check runs before any argument is read, so a sender without dungeon.admin
        // gets only the no-permission message, even for help.
        if (!sender.hasPermission("dungeon.admin")) {
            sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().NO_PERMISSIONS());
            return true;
        }

        // With no arguments the first help page is sent; the bare help word below sends the same
        // page.
        if (args.length == 0) {
            for (String s : plugin.getLang().COMMAND_DA_HELP_1()) {
                sender.sendMessage(s);
            }
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
            for (String s : plugin.getLang().COMMAND_DA_HELP_1()) {
                sender.sendMessage(s);
            }
        }
        // The page number is compared as text against 1 to 5, so "/da help 3" sends the third
        // list, while any other value, such as "6" or "03", sends nothing at all.
        if (args.length == 2 && args[0].equalsIgnoreCase("help")) {
            if (args[1].equalsIgnoreCase("1")) {
                for (String s : plugin.getLang().COMMAND_DA_HELP_1()) {
                    sender.sendMessage(s);
                }
            }
            if (args[1].equalsIgnoreCase("2")) {
                for (String s : plugin.getLang().COMMAND_DA_HELP_2()) {
                    sender.sendMessage(s);
                }
            }
            if (args[1].equalsIgnoreCase("3")) {
                for (String s : plugin.getLang().COMMAND_DA_HELP_3()) {
                    sender.sendMessage(s);
                }
            }
            if (args[1].equalsIgnoreCase("4")) {
                for (String s : plugin.getLang().COMMAND_DA_HELP_4()) {
                    sender.sendMessage(s);
                }
            }
            if (args[1].equalsIgnoreCase("5")) {
                for (String s : plugin.getLang().COMMAND_DA_HELP_5()) {
                    sender.sendMessage(s);
                }
            }
        }

        // Both class screens are opened for the sender cast to Player, so a console sender only
        // gets the only-player message; the second argument 1 is passed to ClassesGUI.open and
        // ChooseGUI.open as written.
        if (args.length == 1 && args[0].equalsIgnoreCase("classes")) {
            if (sender instanceof Player) {
                ClassesGUI.open((Player) sender, 1);
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("classes") && args[1].equalsIgnoreCase("list")) {
            if (sender instanceof Player) {
                ChooseGUI.open((Player) sender, 1);
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }

        // classes choose <player> <class> hands out a class kit directly: each key under
        // <class>.items in the classes config is read as an ItemStack and added to the online
        // target's inventory. The player lookup is checked first, so an unknown player is reported
        // before the class name is tested, and the class must match a top-level key exactly.
        if (args.length == 4 && args[0].equalsIgnoreCase("classes") && args[1].equalsIgnoreCase("choose")) {
            Player player = Bukkit.getPlayer(args[2]);
            String display = args[3];
            FileConfiguration config = plugin.getClassesConfig().getConfig();
            if (player == null) {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
            } else if (config.contains(display)) {
                for (String s2 : config.getConfigurationSection(display + ".items").getKeys(false)) {
                    // addItem returns the stacks that did not fit and that result is not used
                    // here, so a target with a full inventory receives only the part of the kit
                    // that fits.
                    player.getInventory().addItem(config.getItemStack(display + ".items." + s2));
                }
                sender.sendMessage(plugin.getLang().PREFIX() + "You have forced " + args[2] + " to receive the " + display + " class");
                player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_CLASS_RECEIVED().replace("%class%", display));
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + "Class " + display + " does not exist!");
            }
        }

        // Lists every arena file known to getArenasData; only enabled arenas are looked up in the
        // live Arena map and shown with their game state and a progress bar.
        if (args.length == 1 && args[0].equalsIgnoreCase("status")) {
            sender.sendMessage("§a=======================");
            for (String arena : plugin.getArenasData().keySet()) {
                ArenaFile af = plugin.getArenasData().get(arena);
                FileConfiguration config = af.getConfig();
                if (config.getBoolean("enable")) {
                    Arena a = plugin.getArenas().get(arena);
                    // getCurrentStage minus one counts the stages already finished; for example
                    // current stage 4 of 10 stages gives 3 of 10, which is 30 percent.
                    int stage = a.getCurrentStage() - 1;
                    int total = a.getStages();
                    double bar = (double) stage / total * 100;
                    String progress = "";
                    // Each whole 5 percent adds one bar block and any remainder under 5 adds none,
                    // so 30 percent gives 6 blocks and 100 percent gives the full 20.
                    while (bar >= 5) {
                        bar -= 5;
                        progress += "▍";
                    }
                    String black = "";
                    // Grey blocks pad the bar to 20 in total, so the 30 percent example shows 6
                    // green and 14 grey blocks; the percentage printed after it is cast to int,
                    // which drops the fraction, so 1 of 3 stages shows 33.
                    for (int i = 0; i < (20 - progress.length()); i++) {
                        black += "▍";
                    }
                    sender.sendMessage("§eArena " + arena + " §f- §bStatus: " + (config.getBoolean("enable") ? "§aTrue" : "§cFalse") + " §f- §bGameState: " + a.getArenaState() + " §f- §bProgress: §a" + progress + "§8" + black + "§r §f§l(" + (int) ((double) stage / total * 100) + "%)");
                } else {
                    // A disabled arena has no live Arena to ask, so only the enabled flag from its
                    // file is printed.
                    sender.sendMessage("§eArena " + arena + " §f- §bStatus: " + (config.getBoolean("enable") ? "§aTrue" : "§cFalse"));
                }
            }
            sender.sendMessage("§a=======================");
        }


        // status <arena> gives the detailed view of one arena; the key must match a loaded arena
        // file exactly as typed.
        if (args.length == 2 && args[0].equalsIgnoreCase("status")) {
            String arena = args[1];

            if (plugin.getArenasData().containsKey(arena)) {
                FileConfiguration config = plugin.getArenasData().get(arena).getConfig();
                sender.sendMessage("§a=======================");
                if (config.getBoolean("enable")) {
                    // For an enabled arena every figure comes from the live Arena: players present
                    // against the maximum plus their list, the current stage, the same 20-block
                    // progress bar as the overview, the total stage count and the time_expire
                    // timer value.
                    Arena a = plugin.getArenas().get(arena);
                    int stage = a.getCurrentStage() - 1;
                    int total = a.getStages();
                    double bar = (double) stage / total * 100;
                    String progress = "";
                    while (bar >= 5) {
                        bar -= 5;
                        progress += "▍";
                    }
                    String black = "";
                    for (int i = 0; i < (20 - progress.length()); i++) {
                        black += "▍";
                    }
                    sender.sendMessage("§bArena: §e" + arena);
                    sender.sendMessage("§bDisplay: " + a.getMapName());
                    sender.sendMessage("§bStatus: §aTrue");
                    sender.sendMessage("§bGameState: §f" + a.getArenaState());
                    sender.sendMessage("§bPlayers: §7" + a.getPlayers().size() + "/" + a.getMaxPlayers() + " " + a.getPlayers());
                    sender.sendMessage("§bCurrent Stage: §f" + a.getCurrentStage());
                    sender.sendMessage("§bProgress: §a" + progress + "§8" + black + "§r §f§l" + (int) ((double) stage / total * 100) + "%");
                    sender.sendMessage("§bTotal Stage: §f" + a.getStages());
                    sender.sendMessage("§bTime Left: §f" + a.getTime("time_expire"));
                } else {
                    // A disabled arena is described from its file alone: the name entry, 0 players
                    // against maxplayers, and the total stage count taken as the number of child
                    // keys under stage.
                    sender.sendMessage("§bArena: §e" + arena);
                    sender.sendMessage("§bDisplay: " + config.getString("name"));
                    sender.sendMessage("§bStatus: §cFalse");
                    sender.sendMessage("§bPlayers: §70/" + config.getInt("maxplayers"));
                    sender.sendMessage("§bTotal Stage: §f" + config.getConfigurationSection("stage").getKeys(false).size());
                }
                sender.sendMessage("§a=======================");
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // enable <arena> flips the file's enable flag to true and registers a new live Arena for
        // it; an arena that is already enabled is left untouched and only gets a notice.
        if (args.length == 2 && args[0].equalsIgnoreCase("enable")) {
            String arena = args[1];
            if (plugin.getArenasData().containsKey(arena)) {
                ArenaFile f = plugin.getArenasData().get(arena);
                FileConfiguration config = f.getConfig();
                if (config.getBoolean("enable")) {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ALREADY_ENABLE().replace("%dungeon%", arena));
                } else {
                    // Saving comes before the Arena is built from arenas/<arena>.yml in the data
                    // folder, so the file on disk already holds enable true at that point.
                    config.set("enable", true);
                    f.saveToFile();
                    File file = new File(plugin.getDataFolder() + "/arenas", arena + ".yml");
                    Arena a = new Arena(file);
                    // Putting the new Arena into getArenas is what makes the arena reachable for
                    // start, stop, edit checks and the live status view.
                    plugin.getArenas().put(arena, a);
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ENABLE().replace("%dungeon%", arena));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // disable <arena> only takes effect on an enabled arena with a live Arena in WAITING
        // state: the flag is saved as false and the live Arena is dropped from getArenas, the
        // reverse of enable.
        if (args.length == 2 && args[0].equalsIgnoreCase("disable")) {
            String arena = args[1];
            if (plugin.getArenasData().containsKey(arena)) {
                FileConfiguration config = plugin.getArenasData().get(arena).getConfig();
                if (config.getBoolean("enable")) {
                    // When the file says enabled but no live Arena is registered, this branch
                    // sends no message at all.
                    if (plugin.getArenas().containsKey(arena)) {
                        Arena a = ArenaManager.getArenaManager().getArena(arena);
                        if (a.getArenaState() == ArenaState.WAITING) {
                            config.set("enable", false);
                            plugin.getArenasData().get(arena).saveToFile();
                            plugin.getArenas().remove(arena);
                            sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_DISABLE().replace("%dungeon%", arena));
                        } else {
                            // A running arena, or one in any state other than WAITING, keeps its
                            // flag and its live Arena and the sender is told it is in game.
                            sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_INGAME());
                        }
                    }
                } else {
                    // An arena whose file is already disabled gets the same disable confirmation,
                    // so repeating the command changes nothing and reports the same message again.
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_DISABLE().replace("%dungeon%", arena));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // start <arena> forces a waiting arena with at least one player into play from the first
        // stage, which is index 0 in the call to INGAME; an empty or already running arena is
        // refused with a message.
        if (args.length == 2 && args[0].equalsIgnoreCase("start")) {
            String arena = args[1];

            if (plugin.getArenas().containsKey(arena)) {
                Arena a = ArenaManager.getArenaManager().getArena(arena);
                if (a.getPlayers().size() > 0) {
                    if (a.getArenaState() == ArenaState.WAITING) {
                        ArenaManager.getArenaManager().INGAME(a, 0);
                        sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_start").replace("%dungeon%", a.getMapName())));
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().INGAME());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.not_enough_player")));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // start <arena> <stage> takes a 1-based stage number and passes it to INGAME as a 0-based
        // index, so "/da start Rogue 3" calls INGAME(a, 2); a non-numeric stage is reported only
        // after the player count and state checks have passed.
        if (args.length == 3 && args[0].equalsIgnoreCase("start")) {
            String arena = args[1];

            if (plugin.getArenas().containsKey(arena)) {
                Arena a = ArenaManager.getArenaManager().getArena(arena);
                if (a.getPlayers().size() > 0) {
                    if (a.getArenaState() == ArenaState.WAITING) {
                        try {
                            int stage = Integer.parseInt(args[2]);
                            ArenaManager.getArenaManager().INGAME(a, stage - 1);
                            sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_start").replace("%dungeon%", a.getMapName())));
                        } catch (NumberFormatException exception) {
                            sender.sendMessage(plugin.getLang().PREFIX() + "§c" + args[2] + " is not a number!");
                        }
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().INGAME());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.not_enough_player")));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // stop <arena> only acts on a running arena, and it does so by setting the arena status to
        // CLOSE rather than removing players in this block; any other state gets the
        // not-force-stop message.
        if (args.length == 2 && args[0].equalsIgnoreCase("stop")) {
            String arena = args[1];
            if (plugin.getArenas().containsKey(arena)) {
                Arena a = ArenaManager.getArenaManager().getArena(arena);
                if (a.getArenaState() == ArenaState.INGAME) {
                    a.setArenaStatus(ArenaStatus.CLOSE);
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_stop").replace("%dungeon%", a.getMapName())));
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.not_force_stop").replace("%dungeon%", a.getMapName())));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // join <player> <arena> passes the arena name to addPlayer as typed, without checking it
        // against the arena maps in this block.
        if (args.length == 3 && args[0].equalsIgnoreCase("join")) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target != null) {
                String arena = args[2];
                PartyAPI pa = new PartyAPI(target);
                // If the target leads a party, every member is looked up by name, told about the
                // join and added, and the sender gets one confirmation per member; a member who is
                // not the leader, or a player without a party, is added alone.
                if (pa.hasParty()) {
                    if (pa.isLeader()) {
                        for (String p2 : pa.getMembers()) {
                            // Members are resolved with Bukkit.getPlayer from their stored names,
                            // so each member has to be online for the message and the addPlayer
                            // call to reach a player object.
                            Bukkit.getPlayer(p2).sendMessage(plugin.getLang().PREFIX() + plugin.getLang().PARTY_JOIN_ARENA().replace("%dungeon%", arena));
                            ArenaManager.getArenaManager().addPlayer(Bukkit.getPlayer(p2), arena);
                            sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_join").replace("%dungeon%", arena).replace("%player%", p2)));
                        }
                    } else {
                        ArenaManager.getArenaManager().addPlayer(target, arena);
                        sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_join").replace("%dungeon%", arena).replace("%player%", target.getName())));
                    }
                } else {
                    ArenaManager.getArenaManager().addPlayer(target, arena);
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_join").replace("%dungeon%", arena).replace("%player%", target.getName())));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
            }
        }

        // quit <player> removes an online player from whichever arena holds them; the arena is
        // found through isIngame and getArena, and removePlayer receives that arena's ID.
        if (args.length == 2 && args[0].equalsIgnoreCase("quit")) {
            Player player = Bukkit.getPlayer(args[1]);
            if (player != null) {
                if (ArenaManager.getArenaManager().isIngame(player)) {
                    Arena a = ArenaManager.getArenaManager().getArena(player);
                    ArenaManager.getArenaManager().removePlayer(player, a.getID());
                    sender.sendMessage(plugin.getLang().PREFIX() + FColor.msgColor(plugin.getLang().getConfig().getString("command.force_quit").replace("%dungeon%", a.getMapName()).replace("%player%", args[1])));
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().NO_IN_ARENA());
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
            }
        }

        // With nothing after it, lootchest only prints its usage text.
        if (args.length == 1 && args[0].equalsIgnoreCase("lootchest")) {
            sender.sendMessage("§7Usage: §e/da lootchest add <arena> <chest_number> <percent>");
            sender.sendMessage("§c§oAdd items that you are holding in your hand");
            sender.sendMessage("§c§oOnly applicable for lootchest percentage");
            sender.sendMessage("§b");
            sender.sendMessage("§7Example: /da lootchest add Rogue 1 10");
        }
        // lootchest add <arena> <chest_number> <percent> stores the item in the sender's main hand
        // as a weighted entry of an existing PERCENTAGE chest; for "/da lootchest add Rogue 1 10"
        // the chest path is lootchest.1, and the item and a rate of 10 go under
        // lootchest.1.items.C<random>.
        if (args.length == 5 && args[0].equalsIgnoreCase("lootchest")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (args[1].equalsIgnoreCase("add")) {
                    String arena = args[2];
                    if (plugin.getArenasData().containsKey(arena)) {
                        ArenaFile af = plugin.getArenasData().get(arena);
                        FileConfiguration config = af.getConfig();
                        try {
                            // The chest number and the percent are both parsed with FNum.ri inside
                            // the try, so either failing lands in the usage text of the catch
                            // below.
                            int number = FNum.ri(args[3]);
                            if (config.contains("lootchest." + number)) {
                                // The type is read with getString; if lootchest.<n>.type is
                                // missing the equals call throws, and like a bad number it ends in
                                // the usage text from the catch.
                                if (config.getString("lootchest." + number + ".type").equals("PERCENTAGE")) {
                                    int percent = FNum.ri(args[4]);
                                    // A fresh random key, C followed by FNum.randomInt(0, 10000),
                                    // is drawn for each add so that several items can sit under
                                    // one chest; the values are set on the loaded configuration
                                    // and this block does not call saveToFile.
                                    String value = "C" + FNum.randomInt(0, 10000);
                                    config.set("lootchest." + number + ".items." + value + ".item", player.getInventory().getItemInMainHand());
                                    config.set("lootchest." + number + ".items." + value + ".rate", percent);
                                    sender.sendMessage("§aAdded item in your hand to loot chest §e" + number + " §awith §e" + percent + "%");
                                } else {
                                    sender.sendMessage("§cLootchest type must be PERCENTAGE");
                                }
                            } else {
                                sender.sendMessage("§cChest number not found!");
                            }
                        } catch (Exception ig) {
                            sender.sendMessage("§7Usage: §e/da lootchest add <arena> <chest_number> <percent>");
                            sender.sendMessage("§c§oAdd items that you are holding in your hand");
                            sender.sendMessage("§c§oOnly applicable for lootchest percentage");
                            sender.sendMessage("§b");
                            sender.sendMessage("§7Example: /da lootchest add Rogue 1 10");
                        }
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
                    }
                } else {
                    // Any second word other than add gets this shorter usage text.
                    sender.sendMessage("§7Usage: §e/da lootchest add <arena> <percent>");
                    sender.sendMessage("§c§oAdd items that you are holding in your hand");
                    sender.sendMessage("§c§oOnly applicable for lootchest percentage");
                    sender.sendMessage("§b");
                    sender.sendMessage("§7Example: /da lootchest add Rogue 10");
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }

        // reload runs the plugin's reload steps in a fixed order: reload, then loadConfig, then
        // leaderboardUpdate, then loadArenas, and confirms only after all four have returned.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reload();
            plugin.loadConfig();
            plugin.leaderboardUpdate();
            plugin.loadArenas();
            sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().RELOAD());
        }

        // version prints the server version reported by the plugin and the version from the plugin
        // description, framed by separator lines.
        if (args.length == 1 && args[0].equalsIgnoreCase("version")) {
            sender.sendMessage("§e-----=====[|||||]=====-----");
            sender.sendMessage("");
            sender.sendMessage("§aPlugin: DungeonSystem");
            sender.sendMessage("§aServer version: " + plugin.getServerVersion());
            sender.sendMessage("§aPlugin version: " + plugin.getDescription().getVersion());
            sender.sendMessage("§aAuthor: Corvin Ashdale");
            sender.sendMessage("");
            sender.sendMessage("§e-----=====[|||||]=====-----");
        }

        // resetdelay <player> clears every dungeon delay of one online player through resetDelay
        // on that player's data.
        if (args.length == 2 && args[0].equalsIgnoreCase("resetdelay")) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target != null) {
                SP.get(target).resetDelay();
                sender.sendMessage(plugin.getLang().PREFIX() + "All players' dungeon delay is reset from the data");
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
            }
        }

        // resetdelay <player> <arena> clears a single arena delay by setting it to 0, and only
        // when hasDelay reports one; otherwise the sender is told the player has no delay for that
        // arena.
        if (args.length == 3 && args[0].equalsIgnoreCase("resetdelay")) {
            Player p = Bukkit.getPlayer(args[1]);
            String arena = args[2];
            if (p != null) {
                SPlayer sp = SP.get(p);
                if (sp.hasDelay(arena)) {
                    sp.setDelay(arena, 0L);
                    sender.sendMessage(plugin.getLang().PREFIX() + "All dungeon delay is reset from " + args[2]);
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + args[1] + " has no " + args[2] + " delay");
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
            }
        }

        // give <win|close|score> <player> <amount> adds to one online player's stored counter; an
        // unknown statistic word sends nothing.
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            if (args[1].equalsIgnoreCase("win")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        // FNum.ri parses the amount and any exception it throws is reported as not
                        // a number; the confirmation repeats the amount and player name as typed,
                        // not as parsed or resolved.
                        int i = FNum.ri(args[3]);
                        SP.get(target).addWin(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_GIVE().replace("%amount%", args[3]).replace("%d%", "win").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("close")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        int i = FNum.ri(args[3]);
                        SP.get(target).addClose(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_GIVE().replace("%amount%", args[3]).replace("%d%", "close").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("score")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        int i = FNum.ri(args[3]);
                        SP.get(target).addScore(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_GIVE().replace("%amount%", args[3]).replace("%d%", "score").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
        }

        // take mirrors give with takeWin, takeClose and takeScore and reports through the take
        // message; the same parsing and player checks apply.
        if (args.length == 4 && args[0].equalsIgnoreCase("take")) {
            if (args[1].equalsIgnoreCase("win")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        int i = FNum.ri(args[3]);
                        SP.get(target).takeWin(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_TAKE().replace("%amount%", args[3]).replace("%d%", "win").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("close")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        int i = FNum.ri(args[3]);
                        SP.get(target).takeClose(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_TAKE().replace("%amount%", args[3]).replace("%d%", "close").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("score")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    try {
                        int i = FNum.ri(args[3]);
                        SP.get(target).takeScore(i);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_TAKE().replace("%amount%", args[3]).replace("%d%", "score").replace("%player%", args[2]));
                    } catch (Exception ignored) {
                        sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[3] + " §cis not a number!");
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
        }

        // resetall <win|close|score|speedrun> rewrites every stored player file, online or not,
        // through the helpers below; the work runs inside onCommand, so the message is sent only
        // after every file has been saved.
        if (args.length == 2 && args[0].equalsIgnoreCase("resetall")) {
            if (args[1].equalsIgnoreCase("win")) {
                resetWin();
                sender.sendMessage(plugin.getLang().PREFIX() + "All players' win is deleted from the data");
            }
            if (args[1].equalsIgnoreCase("close")) {
                resetClose();
                sender.sendMessage(plugin.getLang().PREFIX() + "All players' close is deleted from the data");
            }
            if (args[1].equalsIgnoreCase("score")) {
                resetScore();
                sender.sendMessage(plugin.getLang().PREFIX() + "All players' score is deleted from the data");
            }
            if (args[1].equalsIgnoreCase("speedrun")) {
                resetSpeedrun();
                sender.sendMessage(plugin.getLang().PREFIX() + "All players' speedrun is deleted from the data");
            }
        }

        // reset <win|close|score> <player> resets one player's counter; unlike resetall it only
        // reaches players currently online, through SP.get.
        if (args.length == 3 && args[0].equalsIgnoreCase("reset")) {
            if (args[1].equalsIgnoreCase("win")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    SP.get(target).resetWin();
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_RESET().replace("%d%", "win").replace("%player%", args[2]));
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("close")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    SP.get(target).resetClose();
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_RESET().replace("%d%", "close").replace("%player%", args[2]));
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("score")) {
                Player target = Bukkit.getPlayer(args[2]);
                if (target != null) {
                    SP.get(target).resetScore();
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_RESET().replace("%d%", "score").replace("%player%", args[2]));
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            }
        }

        // clearholo <radius> removes armor stands tagged with DUNGEONS_ARMORSTAND metadata around
        // the sender, leaving untagged armor stands and other entities in place.
        if (args.length == 2 && args[0].equalsIgnoreCase("clearholo")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                try {
                    // The radius is parsed with FNum.ri and handed to
                    // FEntity.getNearbyLivingEntity; a parse failure is reported as not a number,
                    // and a successful clear sends no message.
                    int i = FNum.ri(args[1]);
                    for (LivingEntity livingEntity : FEntity.getNearbyLivingEntity(player.getLocation(), i)) {
                        if (livingEntity instanceof ArmorStand) {
                            if (livingEntity.hasMetadata("DUNGEONS_ARMORSTAND")) {
                                livingEntity.remove();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[1] + " §cis not a number!");
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }

        // Each arena key is put in front of the text built so far, so the printed order is the
        // reverse of the key iteration and a trailing separator remains; keys A then B produce "B,
        // A, ".
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            String list = "";
            for (String arena : plugin.getArenasData().keySet()) {
                list = arena + ", " + list;
            }
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
            sender.sendMessage("§a§l     DUNGEONS LIST");
            sender.sendMessage(list);
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
        }

        // The wand is a plain stick whose only mark is the display name set here.
        if (args.length == 1 && args[0].equalsIgnoreCase("wand")) {
            if (sender instanceof Player) {
                ItemStack item = new FItem(Material.STICK).setName("§aDungeon Wand").toItemStack();
                ((Player) sender).getInventory().addItem(item);
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_WAND());
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }

        // remove <arena> deletes the arena's yml file and drops the arena from the maps; an arena
        // with a live Arena may only be removed while WAITING or disabled, and one without a live
        // Arena is removed straight away.
        if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            String dungeon = args[1];
            if (plugin.getArenasData().containsKey(dungeon)) {
                if (plugin.getArenas().containsKey(dungeon)) {
                    Arena arena = plugin.getArenas().get(dungeon);
                    if (arena.getArenaState() == ArenaState.WAITING || !(arena.isEnable())) {
                        // A new ArenaFile for the same name is built only to get the file path to
                        // delete; the entries in getArenas and getArenasData are then removed so
                        // the name can be created again.
                        new ArenaFile(dungeon).getFile().delete();
                        plugin.getArenas().remove(dungeon);
                        plugin.getArenasData().remove(dungeon);
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_REMOVE().replace("%dungeon%", dungeon));
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_INGAME());
                    }
                } else {
                    new ArenaFile(dungeon).getFile().delete();
                    plugin.getArenasData().remove(dungeon);
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_REMOVE().replace("%dungeon%", dungeon));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // create <arena> registers a new arena file under a name that must not already exist in
        // getArenasData.
        if (args.length == 2 && args[0].equalsIgnoreCase("create")) {
            String name = args[1];
            if (!(plugin.getArenasData().containsKey(name))) {
                ArenaFile af = new ArenaFile(name);
                af.loadFile();
                // The new arena goes only into getArenasData, not getArenas, so it has no live
                // Arena and start and stop report it as unknown until enable builds one.
                plugin.getArenasData().put(name, af);
                for (String s : plugin.getLang().COMMAND_CREATE()) {
                    sender.sendMessage(s.replace("%dungeon%", name));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_EXISTS());
            }
        }

        // edit <arena> needs a player sender and stays silent for the console; a live Arena blocks
        // editing unless WAITING, while an arena without one can always be edited.
        if (args.length == 2 && args[0].equalsIgnoreCase("edit") && sender instanceof Player) {
            Player p = (Player) sender;
            String arena = args[1];
            if (plugin.getArenasData().containsKey(arena)) {
                Arena a = plugin.getArenas().get(arena);
                if (a != null) {
                    if (a.getArenaState() == ArenaState.WAITING) {
                        // SetupGUI.setup receives only the player, so the arena name is recorded
                        // in getEdit against the player before the screen opens.
                        plugin.getEdit().put(p, arena);
                        SetupGUI.setup(p);
                    } else {
                        p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_INGAME());
                    }
                } else {
                    plugin.getEdit().put(p, arena);
                    SetupGUI.setup(p);
                }
            } else {
                p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // editstage <arena> opens StageGUI.stage for the arena under the same WAITING rule as
        // edit, but records nothing in getEdit.
        if (args.length == 2 && args[0].equalsIgnoreCase("editstage") && sender instanceof Player) {
            Player p = (Player) sender;
            String arena = args[1];
            if (plugin.getArenasData().containsKey(arena)) {
                Arena a = plugin.getArenas().get(arena);
                if (a != null) {
                    if (a.getArenaState() == ArenaState.WAITING) {
                        StageGUI.stage(p, arena, 1);
                    } else {
                        p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_INGAME());
                    }
                } else {
                    StageGUI.stage(p, arena, 1);
                }
            } else {
                p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // set <arena> type <type> <stage> writes a stage's type in the arena file; for "/da set
        // Rogue type X 2" it sets stage.2.type to X and stage.2.object to an empty string, then
        // opens the stage editor for stage 2. The stage must already exist as a key under stage,
        // and a live Arena must be WAITING.
        if (args.length == 5 && args[0].equalsIgnoreCase("set") && sender instanceof Player) {
            String arena = args[1];
            if (plugin.getArenasData().containsKey(arena)) {
                Arena a = plugin.getArenas().get(arena);
                if (a != null) {
                    if (a.getArenaState() == ArenaState.WAITING) {
                        FileConfiguration config = plugin.getArenasData().get(arena).getConfig();
                        if (args[2].equalsIgnoreCase("type")) {
                            int stage;
                            try {
                                // Returning from the catch ends the whole command, which keeps
                                // stage from being read unassigned; no later block could match a
                                // set command anyway.
                                stage = FNum.ri(args[4]);
                            } catch (Exception ignored) {
                                sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[4] + " §cis not a number!");
                                return true;
                            }
                            if (config.contains("stage." + stage)) {
                                String type = args[3];
                                config.set("stage." + stage + ".type", type);
                                // The object entry is cleared together with the type, and both are
                                // set only on the loaded configuration.
                                config.set("stage." + stage + ".object", "");
                                StageGUI.editstage((Player) sender, arena, stage);
                            } else {
                                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_STAGE_NOT_FOUND());
                            }
                        }
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().SETTING_INGAME());
                    }
                } else {
                    // This branch repeats the steps above for an arena that has a file but no live
                    // Arena, so no state check applies.
                    FileConfiguration config = plugin.getArenasData().get(arena).getConfig();
                    if (args[2].equalsIgnoreCase("type")) {
                        int stage;
                        try {
                            stage = FNum.ri(args[4]);
                        } catch (Exception ignored) {
                            sender.sendMessage(plugin.getLang().PREFIX() + "§e" + args[4] + " §cis not a number!");
                            return true;
                        }
                        if (config.contains("stage." + stage)) {
                            String type = args[3];
                            config.set("stage." + stage + ".type", type);
                            config.set("stage." + stage + ".object", "");
                            StageGUI.editstage((Player) sender, arena, stage);
                        } else {
                            sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_STAGE_NOT_FOUND());
                        }
                    }
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_ARENA());
            }
        }

        // boss killall calls remove on every tracked boss instance in getBosses and lists each
        // boss id it walked, including ids with no live instances.
        if (args.length == 2 && args[0].equalsIgnoreCase("boss")) {
            if (args[1].equalsIgnoreCase("killall")) {
                String killed = "";
                for (String id : plugin.getBosses().keySet()) {
                    HashMap<LivingEntity, Bosses> bosses = plugin.getBosses().get(id);
                    for (LivingEntity entity : bosses.keySet()) {
                        bosses.get(entity).remove();
                    }
                    killed += id + ", ";
                }
                sender.sendMessage(plugin.getLang().PREFIX() + "§aKilled: §c" + killed);
            }
        }

        // boss create|remove|edit|spawn|kill <id> works on boss definitions in the boss manager's
        // config, looked up with getBoss().contains(id); only kill also accepts the console.
        if (args.length == 3 && args[0].equalsIgnoreCase("boss")) {
            if (args[1].equalsIgnoreCase("create")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String boss = args[2];
                    // create refuses an id that already exists, so an existing definition is never
                    // replaced by this subcommand.
                    if (plugin.getBossManager().getBoss().contains(boss)) {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_EXISTS());
                    } else {
                        plugin.getBossManager().createBoss(boss);
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_CREATED().replace("%mobid%", boss));
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("remove")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String boss = args[2];
                    if (plugin.getBossManager().getBoss().contains(boss)) {
                        // Setting the id to null drops the whole definition section and save
                        // writes it out; live instances already spawned from it are not touched by
                        // this block.
                        plugin.getBossManager().getConfig().set(boss, null);
                        plugin.getBossManager().save();
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_REMOVED().replace("%mobid%", boss));
                    } else {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("edit")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String boss = args[2];
                    if (plugin.getBossManager().getBoss().contains(boss)) {
                        // The BOSS; prefix in the shared getCustom map separates a boss edit from
                        // a mob edit, which stores MOB; in the same map.
                        plugin.getCustom().put(player, "BOSS;" + boss);
                        BossesGUI.setup(player, boss);
                    } else {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("spawn")) {
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    String boss = args[2];
                    if (plugin.getBossManager().getBoss().contains(boss)) {
                        // spawn builds a Bosses from the definition, fills its boss bar, spawns it
                        // at the sender's location, and records the entity in getBosses under the
                        // id so killall and kill can reach it later.
                        Bosses bosses = new Bosses(boss);
                        bosses.getBossBar().setProgress(1d);
                        LivingEntity entity = bosses.spawn(p.getLocation());
                        if (bosses.isBossBar()) {
                            // When the boss bar is enabled, only players standing within
                            // getBossBarRange of the sender at spawn time are added to it in this
                            // block.
                            for (LivingEntity e : FEntity.getNearbyLivingEntity(p.getLocation(), bosses.getBossBarRange())) {
                                if (e instanceof Player) {
                                    bosses.getBossBar().addPlayer((Player) e);
                                }
                            }
                        }
                        // The inner map from entity to Bosses is created on the first spawn of an
                        // id and reused afterwards, so several live copies of one boss are tracked
                        // together; BossAlive is called last, once the instance is registered.
                        HashMap<LivingEntity, Bosses> a = plugin.getBosses().containsKey(boss) ? plugin.getBosses().get(boss) : new HashMap<>();
                        a.put(entity, bosses);
                        plugin.getBosses().put(boss, a);
                        BossesManager.getBossesManager().BossAlive(bosses);
                    } else {
                        p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            // kill <id> calls remove on each tracked live instance of that boss and reports the id
            // even when none were alive.
            if (args[1].equalsIgnoreCase("kill")) {
                String boss = args[2];
                if (plugin.getBossManager().getBoss().contains(boss)) {
                    if (plugin.getBosses().containsKey(boss)) {
                        HashMap<LivingEntity, Bosses> a = plugin.getBosses().get(boss);
                        for (LivingEntity b : a.keySet()) {
                            a.get(b).remove();
                        }
                    }
                    sender.sendMessage(plugin.getLang().PREFIX() + "§aKilled: §c" + boss);
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                }
            }
        }

        // mob killall removes every living entity in every loaded world that carries
        // DUNGEONS_SYSTEM metadata and reports how many were removed.
        if (args.length == 2 && args[0].equalsIgnoreCase("mob")) {
            if (args[1].equalsIgnoreCase("killall")) {
                int kill = 0;
                for (World w : Bukkit.getWorlds()) {
                    for (LivingEntity l : w.getLivingEntities()) {
                        if (l.hasMetadata("DUNGEONS_SYSTEM")) {
                            l.remove();
                            kill++;
                        }
                    }
                }
                sender.sendMessage(plugin.getLang().PREFIX() + "§aKilled: §c" + kill);
            }
        }
        // mob create|remove|edit|spawn|kill <id> manages custom mob definitions in the mob
        // manager's config with the same shape as the boss subcommands; only kill also accepts the
        // console.
        if (args.length == 3 && args[0].equalsIgnoreCase("mob")) {
            if (args[1].equalsIgnoreCase("create")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String mob = args[2];
                    if (plugin.getMobManager().getMobs().contains(mob)) {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_EXISTS());
                    } else {
                        plugin.getMobManager().createMobs(mob);
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_CREATED().replace("%mobid%", mob));
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("remove")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String mob = args[2];
                    if (plugin.getMobManager().getMobs().contains(mob)) {
                        // Removing a definition saves the config at once but leaves mobs already
                        // spawned from it in the world, where mob killall still finds them by
                        // their metadata.
                        plugin.getMobManager().getConfig().set(mob, null);
                        plugin.getMobManager().save();
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_REMOVED().replace("%mobid%", mob));
                    } else {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("edit")) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    String mob = args[2];
                    if (plugin.getMobManager().getMobs().contains(mob)) {
                        plugin.getCustom().put(player, "MOB;" + mob);
                        MobGUI.setup(player, mob);
                    } else {
                        player.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("spawn")) {
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    String mob = args[2];
                    if (plugin.getMobManager().getMobs().contains(mob)) {
                        // Spawning goes through spawnLivingEntity at the sender's location; unlike
                        // boss spawn, nothing is tracked in a map by this class.
                        plugin.getMobManager().spawnLivingEntity(mob, p.getLocation());
                    } else {
                        p.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                    }
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
                }
            }
            if (args[1].equalsIgnoreCase("kill")) {
                String mob = args[2];
                if (plugin.getMobManager().getMobs().contains(mob)) {
                    int kill = 0;
                    for (World w : Bukkit.getWorlds()) {
                        for (LivingEntity l : w.getLivingEntities()) {
                            // An entity counts as this mob when the first value of its
                            // DUNGEONS_SYSTEM metadata, turned into a string, equals the id; for
                            // id zombie1 only entities tagged zombie1 are removed and counted.
                            if (l.hasMetadata("DUNGEONS_SYSTEM") && l.getMetadata("DUNGEONS_SYSTEM").get(0).value().toString().equals(mob)) {
                                l.remove();
                                kill++;
                            }
                        }
                    }
                    sender.sendMessage(plugin.getLang().PREFIX() + "§aKilled: §c" + kill);
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().MOB_UNKNOWN());
                }
            }
        }

        // item with nothing after it prints the item help lines.
        if (args.length == 1 && args[0].equalsIgnoreCase("item")) {
            for (String s : plugin.getLang().COMMAND_DA_ITEMS()) {
                sender.sendMessage(s);
            }
        }
        // The ids are the top-level keys of the item config, read through the section at the empty
        // path; each is put in front, so the printed order is reversed with a trailing space.
        if (args.length == 2 && args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("list")) {
            String id = "";
            for (String a : plugin.getItemManager().getConfig().getConfigurationSection("").getKeys(false)) {
                id = a + " " + id;
            }
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
            sender.sendMessage("§a§l     ITEMS LIST");
            sender.sendMessage(id);
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
        }
        // remove clears the id's entry and saves at once; an unknown id only gets a message.
        if (args.length == 3 && args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("remove")) {
            String id = args[2];
            if (plugin.getItemManager().getConfig().contains(id)) {
                plugin.getItemManager().getConfig().set(id, null);
                plugin.getItemManager().save();
                sender.sendMessage(plugin.getLang().PREFIX() + "§e" + id + " §cremoved!");
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + "§e" + id + " §cdoes not exists!");
            }
        }
        // add stores the sender's main hand stack under the id as given and saves; an existing id
        // is replaced, since no contains check runs first.
        if (args.length == 3 && args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("add")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                String id = args[2];
                ItemStack item = player.getInventory().getItemInMainHand();
                plugin.getItemManager().getConfig().set(id, item);
                plugin.getItemManager().save();
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ADD_ITEM().replace("%s%", id));
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }
        // give with four arguments hands out one stack from getItem(id); the item is checked
        // before the player, so an unknown item is reported even when the player is also unknown.
        if (args.length == 4 && args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("give")) {
            Player p = Bukkit.getPlayer(args[2]);
            String id = args[3];
            if (plugin.getItemManager().hasItem(id)) {
                if (p != null) {
                    p.getInventory().addItem(plugin.getItemManager().getItem(id));
                    sender.sendMessage(plugin.getLang().PREFIX() + "§aGive §e" + id + " §bx1 §ato " + p.getName());
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ITEM_NOT_FOUND().replace("%item%", id));
            }
        }
        // With a fifth argument the amount is parsed by FNum.ri and passed to getItem(id, amount);
        // parsing comes before the player check, so "abc" gets the only-number message even for a
        // player who is offline.
        if (args.length == 5 && args[0].equalsIgnoreCase("item") && args[1].equalsIgnoreCase("give")) {
            Player p = Bukkit.getPlayer(args[2]);
            String id = args[3];
            if (plugin.getItemManager().hasItem(id)) {
                try {
                    int amount = FNum.ri(args[4]);
                    if (p != null) {
                        p.getInventory().addItem(plugin.getItemManager().getItem(id, amount));
                        sender.sendMessage(plugin.getLang().PREFIX() + "§aGive §e" + id + " §bx" + amount + " §ato " + p.getName());
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                    }
                } catch (Exception e) {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ONLY_NUMBER().replace("%s%", args[4]));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ITEM_NOT_FOUND().replace("%item%", id));
            }
        }

        // The ticket subcommands follow the item subcommands step for step but read and write the
        // ticket manager's config.
        if (args.length == 1 && args[0].equalsIgnoreCase("ticket")) {
            for (String s : plugin.getLang().COMMAND_DA_TICKETS()) {
                sender.sendMessage(s);
            }
        }
        // Same listing as for items: top-level keys, reversed order, trailing space.
        if (args.length == 2 && args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("list")) {
            String id = "";
            for (String a : plugin.getTicketManager().getConfig().getConfigurationSection("").getKeys(false)) {
                id = a + " " + id;
            }
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
            sender.sendMessage("§a§l     TICKETS LIST");
            sender.sendMessage(id);
            sender.sendMessage("§6▂▂▂▂▂▂▂▂▂▂▂▂▂▂§6");
        }
        // The ticket entry is cleared and the ticket config saved at once; an unknown id only gets
        // a message.
        if (args.length == 3 && args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("remove")) {
            String id = args[2];
            if (plugin.getTicketManager().getConfig().contains(id)) {
                plugin.getTicketManager().getConfig().set(id, null);
                plugin.getTicketManager().save();
                sender.sendMessage(plugin.getLang().PREFIX() + "§e" + id + " §cremoved!");
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + "§e" + id + " §cdoes not exists!");
            }
        }
        // The main hand stack replaces any ticket already stored under that id.
        if (args.length == 3 && args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("add")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                String id = args[2];
                ItemStack item = player.getInventory().getItemInMainHand();
                plugin.getTicketManager().getConfig().set(id, item);
                plugin.getTicketManager().save();
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ADD_ITEM().replace("%s%", id));
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().ONLY_PLAYER());
            }
        }
        // The ticket is checked before the player, as with items, and one stack is handed out.
        if (args.length == 4 && args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("give")) {
            Player p = Bukkit.getPlayer(args[2]);
            String id = args[3];
            if (plugin.getTicketManager().hasItem(id)) {
                if (p != null) {
                    p.getInventory().addItem(plugin.getTicketManager().getItem(id));
                    sender.sendMessage(plugin.getLang().PREFIX() + "§aGive §e" + id + " §bx1 §ato " + p.getName());
                } else {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ITEM_NOT_FOUND().replace("%item%", id));
            }
        }
        // The amount is parsed before the player is checked, so a bad number is reported first.
        if (args.length == 5 && args[0].equalsIgnoreCase("ticket") && args[1].equalsIgnoreCase("give")) {
            Player p = Bukkit.getPlayer(args[2]);
            String id = args[3];
            if (plugin.getTicketManager().hasItem(id)) {
                try {
                    int amount = FNum.ri(args[4]);
                    if (p != null) {
                        p.getInventory().addItem(plugin.getTicketManager().getItem(id, amount));
                        sender.sendMessage(plugin.getLang().PREFIX() + "§aGive §e" + id + " §bx" + amount + " §ato " + p.getName());
                    } else {
                        sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().UNKNOWN_PLAYER());
                    }
                } catch (Exception e) {
                    sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ONLY_NUMBER().replace("%s%", args[4]));
                }
            } else {
                sender.sendMessage(plugin.getLang().PREFIX() + plugin.getLang().COMMAND_ITEM_NOT_FOUND().replace("%item%", id));
            }
        }
        // Every path that falls through the blocks ends here, whether a block ran or not.
        return true;
    }

    // Walks the player data folder (including subfolders) and resets each stored player.
    private void resetClose() {
        // Pending directory listings are kept as a set of arrays; each pass copies the set,
        // removes the arrays it is about to scan and adds the listing of each subfolder it meets,
        // so the loop ends once a pass finds no further folders.
        HashSet<File[]> files = new HashSet<>();
        File dir = new File(plugin.getDataFolder() + "/player");
        // The folder is created when missing so the listing below has a directory to read; a fresh
        // folder yields an empty array and no player is reset.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        files.add(dir.listFiles());
        while (!files.isEmpty()) {
            // Iterating over a copy is needed because files gains and loses arrays inside the
            // loop; iterating the live set would throw ConcurrentModificationException.
            for (File[] fl : new HashSet<>(files)) {
                files.remove(fl);
                for (File f : fl) {
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        files.add(new File(f.getAbsolutePath()).listFiles());
                    } else {
                        // The player key is the file name with .yml stripped, so abc.yml is loaded
                        // as abc, and each loaded player is saved straight after the reset so the
                        // change reaches disk.
                        SPlayer sp = SP.getOffline(f.getName().replaceAll(".yml", ""));
                        sp.resetClose();
                        sp.saveToFile();
                    }
                }
            }
        }
    }

    /**
     * Same walk as resetClose, applying resetWin to every player file found under the player
     * folder and its subfolders.
     */
    private void resetWin() {
        HashSet<File[]> files = new HashSet<>();
        File dir = new File(plugin.getDataFolder() + "/player");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        files.add(dir.listFiles());
        while (!files.isEmpty()) {
            for (File[] fl : new HashSet<>(files)) {
                files.remove(fl);
                for (File f : fl) {
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        files.add(new File(f.getAbsolutePath()).listFiles());
                    } else {
                        // Players are loaded with getOffline whether or not they are online, so
                        // every file is handled the same way.
                        SPlayer sp = SP.getOffline(f.getName().replaceAll(".yml", ""));
                        sp.resetWin();
                        sp.saveToFile();
                    }
                }
            }
        }
    }

    /**
     * The walk is identical to the other helpers; only the call made on each loaded player changes
     * to resetScore.
     */
    private void resetScore() {
        HashSet<File[]> files = new HashSet<>();
        File dir = new File(plugin.getDataFolder() + "/player");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        files.add(dir.listFiles());
        while (!files.isEmpty()) {
            for (File[] fl : new HashSet<>(files)) {
                files.remove(fl);
                for (File f : fl) {
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        files.add(new File(f.getAbsolutePath()).listFiles());
                    } else {
                        SPlayer sp = SP.getOffline(f.getName().replaceAll(".yml", ""));
                        sp.resetScore();
                        sp.saveToFile();
                    }
                }
            }
        }
    }

    /**
     * Same walk again, calling resetSpeedRun on each player; the resetall speedrun word is the
     * only subcommand that reaches this reset, since the per-player reset subcommand has no
     * speedrun case.
     */
    private void resetSpeedrun() {
        HashSet<File[]> files = new HashSet<>();
        File dir = new File(plugin.getDataFolder() + "/player");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        files.add(dir.listFiles());
        while (!files.isEmpty()) {
            for (File[] fl : new HashSet<>(files)) {
                files.remove(fl);
                for (File f : fl) {
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        files.add(new File(f.getAbsolutePath()).listFiles());
                    } else {
                        SPlayer sp = SP.getOffline(f.getName().replaceAll(".yml", ""));
                        // The reset is followed by saveToFile so the cleared speedrun data is
                        // written for each stored player.
                        sp.resetSpeedRun();
                        sp.saveToFile();
                    }
                }
            }
        }
    }
}
