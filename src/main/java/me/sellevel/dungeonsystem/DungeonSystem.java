/*
 * Plug-in entry point that loads every file wrapper and arena, registers the admin command and
 * listeners, and then serves as the shared state other classes reach through getInstance().
 * onEnable runs reload(), loadConfig() and loadArenas() before leaderboardUpdate(), which reads
 * the leaderboard locations from the DefaultConfig that loadConfig() creates. Live arenas and
 * their editable file wrappers sit in two parallel maps keyed by arena name. The maps handed out
 * by the getters are the live maps, which listeners and editors change directly. The version
 * helpers let callers pick code paths by server and MythicMobs version.
 */
package me.sellevel.dungeonsystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.listeners.ChatListener;
import me.sellevel.dungeonsystem.arena.listeners.EntityDeath;
import me.sellevel.dungeonsystem.arena.listeners.InteractNPC;
import me.sellevel.dungeonsystem.bosses.Bosses;
import me.sellevel.dungeonsystem.bosses.BossesGUI;
import me.sellevel.dungeonsystem.classes.ChooseGUI;
import me.sellevel.dungeonsystem.classes.ClassesGUI;
import me.sellevel.dungeonsystem.commands.DungeonAdminCommand;
import me.sellevel.dungeonsystem.files.ArenaFile;
import me.sellevel.dungeonsystem.files.BossManager;
import me.sellevel.dungeonsystem.files.DefaultConfig;
import me.sellevel.dungeonsystem.files.GUIMessage;
import me.sellevel.dungeonsystem.files.ItemManager;
import me.sellevel.dungeonsystem.files.Lang;
import me.sellevel.dungeonsystem.files.MobManager;
import me.sellevel.dungeonsystem.files.YamlFile;
import me.sellevel.dungeonsystem.libs.FServer;
import me.sellevel.dungeonsystem.libs.entity.FEntity;
import me.sellevel.dungeonsystem.scoreboard.ScoreboardArena;
import me.sellevel.dungeonsystem.setup.ItemSalvageGUI;
import me.sellevel.dungeonsystem.setup.LootChestGUI;
import me.sellevel.dungeonsystem.setup.PortalGUI;
import me.sellevel.dungeonsystem.setup.SetupGUI;
import me.sellevel.dungeonsystem.setup.SpawnerGUI;
import me.sellevel.dungeonsystem.setup.StageGUI;
import me.sellevel.dungeonsystem.setup.mobs.DebuffGUI;
import me.sellevel.dungeonsystem.setup.mobs.DropCommand_GUI;
import me.sellevel.dungeonsystem.setup.mobs.DropsGUI;
import me.sellevel.dungeonsystem.setup.mobs.EquipGUI;
import me.sellevel.dungeonsystem.setup.mobs.MobGUI;
import me.sellevel.dungeonsystem.setup.mobs.Mob_SettingGUI;
import me.sellevel.dungeonsystem.setup.obj.Capture_Object;
import me.sellevel.dungeonsystem.setup.obj.Deliver_Object;
import me.sellevel.dungeonsystem.setup.obj.Hopper_Object;
import me.sellevel.dungeonsystem.setup.obj.InteractBlock_Object;
import me.sellevel.dungeonsystem.setup.obj.KillMob_Object;
import me.sellevel.dungeonsystem.setup.obj.OpenChest_Object;
import me.sellevel.dungeonsystem.setup.obj.Reach_Object;
import me.sellevel.dungeonsystem.setup.obj.ShootBlock_Object;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class DungeonSystem extends JavaPlugin {
	
	/**
	 * Set once in onEnable and read through getInstance() everywhere else; it is null before the
	 * plug-in is enabled.
	 */
	private static DungeonSystem instance;
	
	/**
	 * Holds only arenas whose file has enable: true, keyed by file name without ".yml", in
	 * file-name order.
	 */
	private final Map<String, Arena> arenas = new LinkedHashMap<>();
	private final Map<String, ArenaFile> arenasData = new LinkedHashMap<>();
	/**
	 * Maps a player to the name of the arena they are editing; ChatListener puts the arena back
	 * here before reopening SetupGUI.
	 */
	private final Map<Player, String> edit = new HashMap<>();
	/**
	 * Maps a player to a ";"-separated tag; BossesGUI reads the second part as the boss id.
	 */
	private final Map<Player, String> custom = new HashMap<>();
	private final Map<String, HashMap<LivingEntity, Bosses>> bosses = new HashMap<>();
	
	private Lang lang;
	private GUIMessage guiMessage;
	private DefaultConfig defaultConfig;
	private YamlFile boardConfig;
	private YamlFile classesConfig;
	private MobManager mobManager;
	private BossManager bossManager;
	private ItemManager itemManager;
	private ItemManager ticketManager;
	
	@Override
	public void onEnable() {
		// Set first: several classes read getInstance() in their static initialisers.
		instance = this;
		reload();
		loadConfig();
		loadArenas();
		leaderboardUpdate();
		getCommand("da").setExecutor(new DungeonAdminCommand());
		// One instance of each listener, so a menu's click handler and chat handler share state.
		Listener[] listeners = { new SetupGUI(), new MobGUI(), new Mob_SettingGUI(), new DropCommand_GUI(),
				new EntityDeath(), new InteractNPC(), new Capture_Object(), new Deliver_Object(), new Hopper_Object(),
				new InteractBlock_Object(), new KillMob_Object(), new OpenChest_Object(), new Reach_Object(),
				new ShootBlock_Object(), new ChatListener(), new StageGUI(), new PortalGUI(), new LootChestGUI(),
				new SpawnerGUI(), new ItemSalvageGUI(), new DebuffGUI(), new EquipGUI(), new DropsGUI(),
				new BossesGUI(), new ClassesGUI(), new ChooseGUI() };
		for (Listener listener : listeners) {
			Bukkit.getPluginManager().registerEvents(listener, this);
		}
		// Runs ScoreboardArena on the main thread after a 20-tick delay and then every 20 ticks,
		// about once a second at full tick rate.
		Bukkit.getScheduler().runTaskTimer(this, new ScoreboardArena(), 20, 20);
	}
	
	public static DungeonSystem getInstance() {
		return instance;
	}
	
	/** (Re)loads every file wrapper but config.yml. */
	public void reload() {
		lang = new Lang();
		guiMessage = new GUIMessage();
		boardConfig = new YamlFile("board.yml");
		classesConfig = new YamlFile("classes.yml");
		mobManager = new MobManager();
		bossManager = new BossManager();
		// Two ItemManagers on different files; ChatListener checks ticket ids against the
		// ticket.yml one from getTicketManager().
		itemManager = new ItemManager("item.yml");
		ticketManager = new ItemManager("ticket.yml");
	}
	
	public void loadConfig() {
		defaultConfig = new DefaultConfig();
	}
	
	/** Reads every arenas/*.yml, and builds a live Arena for each enabled one. */
	public void loadArenas() {
		// Both maps are cleared first, so an arena whose file was deleted or renamed does not
		// survive a reload; tasks of a run in progress keep their own Arena reference.
		arenas.clear();
		arenasData.clear();
		File[] files = new File(getDataFolder(), "arenas").listFiles();
		// listFiles gives null when the arenas folder is missing or is not a directory, which
		// leaves both maps empty.
		if (files == null) {
			return;
		}
		// Files sort by path name, so the LinkedHashMaps iterate arenas alphabetically by file
		// name.
		Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().endsWith(".yml")) {
				continue;
			}
			// Strips the 4 characters of ".yml", so "castle.yml" becomes "castle".
			String name = file.getName().substring(0, file.getName().length() - 4);
			ArenaFile af = new ArenaFile(name);
			af.loadFile();
			arenasData.put(name, af);
			if (af.getConfig().getBoolean("enable")) {
				// Arena reads the same file into its own new configuration, so edits made through
				// the ArenaFile reach a live arena only when a new Arena is built from the file,
				// as here.
				arenas.put(name, new Arena(file));
			}
		}
	}
	
	/**
	 * Rebuilds the hologram leaderboards set in config.yml: the tagged armor stands near each
	 * location are removed, then a title and the top 10 players by that stat are spawned, one
	 * line every 0.25 blocks going down.
	 */
	public void leaderboardUpdate() {
		Map<String, Location> boards = new LinkedHashMap<>();
		// Each type is both the config key for the board's location and the stat key read from
		// every player file.
		for (String type : new String[] { "win", "score", "close" }) {
			Location location = Arena.toLocation(defaultConfig.LEADERBOARD(type));
			// A board whose location is unset or names an unloaded world is skipped.
			if (location != null) {
				boards.put(type, location);
			}
		}
		if (boards.isEmpty()) {
			return;
		}
		// All old stands go first, so boards placed close together do not remove each other.
		for (Location location : boards.values()) {
			for (LivingEntity e : FEntity.getNearbyLivingEntity(location, 4)) {
				if (e instanceof ArmorStand && e.hasMetadata("DUNGEONS_ARMORSTAND")) {
					e.remove();
				}
			}
		}
		List<FileConfiguration> players = new ArrayList<>();
		// Files.walk descends into subfolders too, and every .yml found there is read as one
		// player record.
		try (Stream<Path> walk = Files.walk(new File(getDataFolder(), "player").toPath())) {
			walk.filter(p -> p.toString().endsWith(".yml")).forEach(p -> players.add(YamlConfiguration.loadConfiguration(p.toFile())));
		} catch (IOException ignored) {
			// No player folder yet: the boards show only their titles.
		}
		for (String type : boards.keySet()) {
			List<String> lines = new ArrayList<>();
			lines.add(type.equals("win") ? "§6§lTop Wins" : type.equals("score") ? "§6§lTop Scores" : "§6§lTop Close");
			// Highest stat comes first, and ties are broken by name in ascending order: with wins
			// Bob 5, Al 5 and Cy 7 the order is Cy, Al, Bob. The one list is re-sorted for each
			// board type.
			players.sort(Comparator.comparingInt((FileConfiguration c) -> -c.getInt(type)).thenComparing(c -> c.getString("name", "")));
			// Shows at most 10 ranked lines, and fewer when there are fewer player files.
			for (int i = 0; i < Math.min(10, players.size()); i++) {
				lines.add("§e#" + (i + 1) + " §f" + players.get(i).getString("name", "?") + " §7- §a" + players.get(i).getInt(type));
			}
			// Cloned so that stepping down does not move the configured Location.
			Location at = boards.get(type).clone();
			for (String line : lines) {
				ArmorStand stand = (ArmorStand) at.getWorld().spawnEntity(at, EntityType.ARMOR_STAND);
				stand.setVisible(false);
				stand.setGravity(false);
				stand.setCustomName(line);
				stand.setCustomNameVisible(true);
				// This is the tag the removal loop above looks for, so the next update clears
				// these stands; its value is the board type.
				stand.setMetadata("DUNGEONS_ARMORSTAND", new FixedMetadataValue(this, type));
				at = at.clone().add(0, -0.25, 0);
			}
		}
	}
	
	/** "1_20"-style tag of the server version, e.g. "1.20.4-R0.1-SNAPSHOT" gives "1_20". */
	public String getServerVersion() {
		String[] v = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
		return v[0] + "_" + v[1];
	}
	
	/** Whether the server is older than v, e.g. getVersionLower("1_13"), by the minor number. */
	public boolean getVersionLower(String v) {
		// Only the minor numbers are compared and the major part is ignored: on a 1.8 server
		// getVersionLower("1_13") compares 8 < 13 and gives true.
		return Integer.parseInt(getServerVersion().split("_")[1]) < Integer.parseInt(v.split("_")[1]);
	}
	
	/** 4 or 5 by the MythicMobs major version, 0 when MythicMobs is not enabled. */
	public int getMythicVersion() {
		if (!FServer.isPlugin("MythicMobs")) {
			return 0;
		}
		String version = Bukkit.getPluginManager().getPlugin("MythicMobs").getDescription().getVersion();
		// Any version string that does not start with "4" counts as 5, so "5.3.5" gives 5.
		return version.startsWith("4") ? 4 : 5;
	}
	
	/**
	 * This is the live map, not a copy, and it holds only enabled arenas.
	 */
	public Map<String, Arena> getArenas() {
		return arenas;
	}
	
	public Map<String, ArenaFile> getArenasData() {
		return arenasData;
	}
	
	public Map<Player, String> getEdit() {
		return edit;
	}
	
	public Map<Player, String> getCustom() {
		return custom;
	}
	
	public Map<String, HashMap<LivingEntity, Bosses>> getBosses() {
		return bosses;
	}
	
	public Lang getLang() {
		return lang;
	}
	
	public GUIMessage getGUIMessage() {
		return guiMessage;
	}
	
	public DefaultConfig getDefaultConfig() {
		return defaultConfig;
	}
	
	public YamlFile getBoardConfig() {
		return boardConfig;
	}
	
	public YamlFile getClassesConfig() {
		return classesConfig;
	}
	
	public MobManager getMobManager() {
		return mobManager;
	}
	
	public BossManager getBossManager() {
		return bossManager;
	}
	
	public ItemManager getItemManager() {
		return itemManager;
	}
	
	public ItemManager getTicketManager() {
		return ticketManager;
	}
}
