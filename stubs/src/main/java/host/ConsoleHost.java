// Console host for the stand-in server, written for this project: it loads the plug-in as a server
// does and plays the server's part, one console line at a time (the table of the README).
package host;

import io.lumine.mythic.bukkit.MythicBukkit;
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.Indyuce.mmoitems.MMOItems;
import net.citizensnpcs.api.event.*;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.*;
import org.mineacademy.boss.api.BossAPI;
import parties.api.Parties;

public class ConsoleHost {
    private final File workDir;
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private final Map<Integer, NPC> npcs = new HashMap<>();

    /** A fresh server: world "world", no players, tick 0, empty stand-in registries. */
    public ConsoleHost(File workDir) {
        this.workDir = workDir;
        Bukkit.reset();
        MythicBukkit.reset();
        MMOItems.reset();
        BossAPI.reset();
        Parties.reset();
    }

    /** Reads plugin.yml from the loader, makes its main class, gives it plugins/<name> and its commands, enables it. */
    public void loadPlugin(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml found");
            PluginDescriptionFile d = new PluginDescriptionFile(in);
            JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
            p.init(d, new File(workDir, "plugins/" + d.getName()));
            loaded.add(p);
            Bukkit.getPluginManager().enablePlugin(p);
        } catch (Exception e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            throw new IllegalStateException("Could not load the plug-in: " + t, t);
        } finally {
            Bukkit.takeOutput().forEach(System.out::println);
        }
    }

    /** Disables the loaded plug-ins (onDisable). */
    public void stop() {
        for (JavaPlugin p : loaded) Bukkit.getPluginManager().disablePlugin(p);
        loaded.clear();
        Bukkit.takeOutput().forEach(System.out::println);
    }

    /** Runs one console line; returns the lines printed meanwhile. A bad line prints "error: ...". */
    public List<String> run(String line) {
        Bukkit.takeOutput();
        String[] a = line.trim().split("\\s+");
        try {
            if (!a[0].isEmpty() && !a[0].startsWith("#")) runLine(a, line.trim());
        } catch (ArrayIndexOutOfBoundsException e) {
            Bukkit.print("error: missing arguments for " + a[0]);
        } catch (Exception e) {
            Bukkit.print("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        return Bukkit.takeOutput();
    }

    private void runLine(String[] a, String line) {
        switch (a[0]) {
            case "join" -> {
                if (Bukkit.getPlayerExact(a[1]) != null) throw new IllegalArgumentException(a[1] + " is already online");
                Bukkit.addPlayer(a[1], a.length > 2 && a[2].equalsIgnoreCase("op"));
            }
            case "perm" -> player(a[1]).setPermission(a[2], true);
            case "do" -> Bukkit.dispatchCommand(a[1].equalsIgnoreCase("console") ? Bukkit.getConsoleSender() : player(a[1]), rest(line, 2));
            case "chat" -> {
                Player p = player(a[1]);
                // The chat event is fired on the console thread and finished before the next line,
                // unlike a real server, which fires it asynchronously; a cancelled message is not
                // printed, which shows that a prompt took the line.
                AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(p, rest(line, 2)));
                if (!e.isCancelled()) Bukkit.print("[chat] " + p.getName() + " " + e.getMessage());
            }
            case "click" -> {
                InventoryView v = player(a[1]).getOpenInventory();
                int slot = Integer.parseInt(a[2]);
                if (slot < 0 || slot >= v.countSlots()) throw new IllegalArgumentException("slot " + slot + " is outside the view (0-" + (v.countSlots() - 1) + ")");
                call(new InventoryClickEvent(v, slot, a.length > 3 ? ClickType.valueOf(a[3].toUpperCase()) : ClickType.LEFT));
            }
            case "show" -> {
                Player p = player(a[1]);
                if (!p.hasMenuOpen()) { Bukkit.print("no menu open"); return; }
                Inventory top = p.getOpenInventory().getTopInventory();
                Bukkit.print("view: " + p.getOpenInventory().getTitle() + " (" + top.getSize() + " slots)");
                list(top);
            }
            case "items" -> { Player p = player(a[1]); Bukkit.print("inventory: " + p.getName()); list(p.getInventory()); }
            case "give" -> {
                Player p = player(a[1]);
                boolean counted = a.length > 3 && a[3].matches("\\d+");
                ItemStack item = item(a[2], rest(line, counted ? 4 : 3));
                if (counted) item.setAmount(Integer.parseInt(a[3]));
                int slot = p.getInventory().firstEmpty();
                if (slot < 0) throw new IllegalArgumentException(p.getName() + "'s inventory is full");
                p.getInventory().setItem(slot, item);
                Bukkit.print("gave " + describe(item) + " to " + p.getName() + " (slot " + slot + ")");
            }
            case "tp" -> player(a[1]).teleport(location(a, 2));
            case "spawn" -> spawn(a, line);
            case "entities" -> {
                int n = 0;
                for (World w : Bukkit.getWorlds()) for (LivingEntity e : w.getLivingEntities()) {
                    if (e instanceof Player) continue;
                    Location l = e.getLocation();
                    Bukkit.print("#" + e.getEntityId() + " " + e.getType() + " name=" + (e.getCustomName() == null ? "-" : e.getCustomName())
                            + " health=" + e.getHealth() + "/" + e.getMaxHealth() + " meta=" + e.getMetadataKeys()
                            + " at " + w.getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
                    n++;
                }
                if (n == 0) Bukkit.print("no entities");
            }
            case "kill" -> kill(player(a[1]), entity(a[2], false));
            case "hit" -> {
                Player attacker = player(a[1]);
                LivingEntity target = a[2].matches("\\d+") ? entity(a[2], true) : player(a[2]);
                String name = target instanceof Player t ? t.getName() : "#" + target.getEntityId();
                EntityDamageByEntityEvent e = call(new EntityDamageByEntityEvent(attacker, target, a.length > 3 ? Double.parseDouble(a[3]) : 1));
                Bukkit.print("hit " + name + ": " + (e.isCancelled() ? "cancelled" : "not cancelled"));
                // Only non-player targets lose health here; a hit player just has the event fired,
                // unlike a real server, which also damages players.
                if (!e.isCancelled() && !(target instanceof Player)) {
                    target.damage(e.getDamage());
                    if (target.getHealth() <= 0) kill(attacker, target);
                }
            }
            case "npc" -> {
                if (!Bukkit.getPluginManager().isPluginEnabled("Citizens")) throw new IllegalArgumentException("Citizens is not enabled (plugin Citizens)");
                Player p = player(a[1]);
                NPC npc = npcs.computeIfAbsent(Integer.parseInt(a[2]), NPC::new);
                boolean wasSneaking = p.isSneaking();
                // Sneaking is set only for this one click and restored in finally, even when the
                // click word is refused.
                p.setSneaking(a.length > 4 && a[4].equalsIgnoreCase("sneak"));
                try {
                    if (a[3].equalsIgnoreCase("left")) call(new NPCLeftClickEvent(npc, p));
                    else if (a[3].equalsIgnoreCase("right")) call(new NPCRightClickEvent(npc, p));
                    else throw new IllegalArgumentException("npc click must be left or right");
                } finally {
                    p.setSneaking(wasSneaking);
                }
            }
            case "block" -> {
                Player p = player(a[1]);
                Block b = location(a, 2).getBlock();
                // The block is first changed to the given material, which a real left click never
                // does, so a line can make any block kind at any spot.
                b.setType(Material.valueOf(a[6].toUpperCase()));
                call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, b));
            }
            case "board" -> {
                Scoreboard sb = player(a[1]).getScoreboard();
                Objective o = sb.getObjective(DisplaySlot.SIDEBAR);
                if (o == null) { Bukkit.print("no sidebar"); return; }
                Bukkit.print("sidebar: " + o.getDisplayName());
                List<String> entries = new ArrayList<>();
                for (String e : sb.getEntries()) if (o.getScore(e).isScoreSet()) entries.add(e);
                entries.sort(Comparator.comparingInt((String e) -> -o.getScore(e).getScore()).thenComparing(e -> e));
                for (String e : entries) {
                    Team t = sb.getEntryTeam(e);
                    Bukkit.print(t == null ? e : t.getPrefix());
                }
            }
            case "tick" -> Bukkit.getScheduler().tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "plugin" -> {
                if (Bukkit.getPluginManager().isPluginEnabled(a[1])) throw new IllegalArgumentException(a[1] + " is already enabled");
                // An empty plug-in with only a name and version, so the plug-in's enabled checks
                // for that name pass without the real one.
                JavaPlugin p = new JavaPlugin() {};
                p.init(new PluginDescriptionFile(a[1], a.length > 2 ? a[2] : "1.0", "stand-in"), new File(workDir, "plugins/" + a[1]));
                Bukkit.getPluginManager().enablePlugin(p);
            }
            case "mythic" -> {
                if (a[1].equals("mob")) MythicBukkit.inst().getMobManager().registerMobType(a[2], color(rest(line, 3)));
                else if (a[1].equals("item")) MythicBukkit.inst().getItemManager().registerItem(a[2], item(a[3], rest(line, 4)));
                else throw new IllegalArgumentException("mythic mob <id> <display> | mythic item <id> <MATERIAL> <display>");
            }
            case "mmoitem" -> MMOItems.plugin.getItems().register(MMOItems.plugin.getTypes().register(a[1].toUpperCase()), a[2].toUpperCase(), item(a[3], rest(line, 4)));
            case "party" -> {
                // A party exists only with the party plug-in: the first party line enables it.
                if (!Bukkit.getPluginManager().isPluginEnabled("Parties")) runLine(new String[] {"plugin", "Parties"}, "plugin Parties");
                Parties.createParty(a[1], Arrays.asList(a).subList(2, a.length));
            }
            default -> throw new IllegalArgumentException("unknown line '" + a[0] + "' (join perm do chat click show items give tp spawn entities kill hit npc block board tick plugin mythic mmoitem party)");
        }
    }

    /** spawn <TYPE> <world> <x> <y> <z> [name=...] [mythic=<id>] [boss=<name>]; a name may hold spaces. */
    private void spawn(String[] a, String line) {
        LivingEntity e = (LivingEntity) location(a, 2).getWorld().spawnEntity(location(a, 2), EntityType.valueOf(a[1].toUpperCase()));
        String boss = null;
        for (String o : rest(line, 6).split("\\s+(?=(name|mythic|boss)=)")) {
            if (o.isEmpty()) continue;
            if (o.startsWith("name=")) e.setCustomName(color(o.substring(5)));
            else if (o.startsWith("mythic=")) MythicBukkit.inst().getMobManager().setActiveMob(e.getUniqueId(), o.substring(7));
            else if (o.startsWith("boss=")) boss = color(o.substring(5));
            else { e.remove(); throw new IllegalArgumentException("unknown spawn option: " + o); }
        }
        if (boss != null) {
            BossAPI.setBoss(e, boss);
            if (e.getCustomName() == null) e.setCustomName(boss);
        }
        Bukkit.print("spawned #" + e.getEntityId());
    }

    /** The entity dies by the player's hand: EntityDeathEvent with that killer, then it is removed. */
    private void kill(Player killer, LivingEntity e) {
        // No damage event precedes the death event here, and the entity is removed right after it,
        // with no drops or death animation.
        e.setKiller(killer);
        e.setHealth(0);
        call(new EntityDeathEvent(e));
        e.remove();
        Bukkit.print("killed #" + e.getEntityId());
    }

    private static <E extends Event> E call(E e) { Bukkit.getPluginManager().callEvent(e); return e; }

    private static Player player(String name) {
        Player p = Bukkit.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("unknown player: " + name);
        return p;
    }
    private static LivingEntity entity(String number, boolean includePlayers) {
        int id = Integer.parseInt(number.replace("#", ""));
        for (World w : Bukkit.getWorlds())
            for (LivingEntity e : w.getLivingEntities()) if (e.getEntityId() == id && (includePlayers || !(e instanceof Player))) return e;
        throw new IllegalArgumentException("no living entity #" + id);
    }
    private static Location location(String[] a, int i) {
        World w = Bukkit.getWorld(a[i]);
        if (w == null) throw new IllegalArgumentException("unknown world: " + a[i]);
        return new Location(w, Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]), Double.parseDouble(a[i + 3]));
    }
    private static ItemStack item(String material, String name) {
        ItemStack i = new ItemStack(Material.valueOf(material.toUpperCase()));
        if (!name.isEmpty()) {
            ItemMeta m = i.getItemMeta();
            m.setDisplayName(color(name));
            i.setItemMeta(m);
        }
        return i;
    }
    private static String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
    /** The text after the first n words of the line ("" when none). */
    private static String rest(String line, int n) {
        String[] parts = line.trim().split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }
    private static String describe(ItemStack s) {
        ItemMeta m = s.getItemMeta();
        return s.getType() + " x" + s.getAmount() + (m != null && m.hasDisplayName() ? " \"" + m.getDisplayName() + "\"" : "")
                + (m != null && m.hasLore() ? " [" + String.join(" | ", m.getLore()) + "]" : "");
    }
    private static void list(Inventory inv) {
        boolean any = false;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s != null) { Bukkit.print(i + ": " + describe(s)); any = true; }
        }
        if (!any) Bukkit.print("(empty)");
    }

    /** java -jar server.jar <plugin.jar>: work dir ".", then one console line per input line until end of file. */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        if (args.length < 1) {
            System.err.println("usage: java -jar server.jar <plugin.jar>   (then console lines on standard input)");
            System.exit(2);
        }
        File jar = new File(args[0]);
        if (!jar.isFile()) {
            System.err.println("error: plug-in jar not found: " + jar);
            System.exit(1);
        }
        ConsoleHost host = new ConsoleHost(new File("."));
        try {
            host.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleHost.class.getClassLoader()));
        } catch (IllegalStateException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.run(line).forEach(out::println);
        host.stop();
    }
}
