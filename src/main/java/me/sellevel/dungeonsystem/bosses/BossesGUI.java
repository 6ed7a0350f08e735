/*
 * Shows a 54-slot inventory titled "Custom Bosses" that lists one boss's settings from the
 * BossManager configuration and edits them in place. Clicks on numeric items step values through
 * change() and redraw the menu. The name and type items close the menu and wait for a chat line,
 * which the chat handler writes back before reopening it. Drops, options and equipment go to other
 * editors. Edits change only the loaded configuration until the Save item calls
 * BossManager.save().
 */
package me.sellevel.dungeonsystem.bosses;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;
import me.sellevel.dungeonsystem.setup.mobs.DropsGUI;
import me.sellevel.dungeonsystem.setup.mobs.EquipGUI;
import me.sellevel.dungeonsystem.setup.mobs.Mob_SettingGUI;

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
import org.bukkit.inventory.ItemStack;

/** The boss editor, like MobGUI, on bosses.yml; the boss is "BOSS;<id>" in getCustom(). */
public class BossesGUI implements Listener {
	// player uuid -> "<id>_display" or "<id>_type"
	private final HashMap<String, String> setup = new HashMap<>();

	public static void setup(Player p, String id) {
		// The title is how click() recognizes this menu, so both must stay equal.
		Inventory inv = Bukkit.createInventory(null, 54, "Custom Bosses");
		FileConfiguration config = DungeonSystem.getInstance().getBossManager().getConfig();
		EquipGUI.fill(inv);
		String type = config.getString(id + ".type");
		// Golems get the polar bear egg, and any other type uses "<TYPE>_SPAWN_EGG", so ZOMBIE
		// gives ZOMBIE_SPAWN_EGG. A name with no such material shows a barrier.
		Material egg = Material.getMaterial(type.equalsIgnoreCase("IRON_GOLEM") || type.equalsIgnoreCase("SNOW_GOLEM") ? "POLAR_BEAR_SPAWN_EGG" : type + "_SPAWN_EGG");
		inv.setItem(4, new FItem(egg == null ? Material.BARRIER : egg).setName(FColor.hexColor(config.getString(id + ".display")))
				.addLore("&a Boss ID: &e" + id)
				.addLore("&a Type: &e" + config.getString(id + ".type"))
				.addLore("&a Max Health: &e" + config.getInt(id + ".health"))
				.addLore("&a Damage: &e" + config.getInt(id + ".damage"))
				.addLore("&a Speed: &e" + config.getDouble(id + ".speed"))
				.addLore("&a Follow Range: &e" + config.getInt(id + ".followrange"))
				.addLore("")
				.addLore("§7§oClick to change Custom Name").toItemStack());
		inv.setItem(19, new FItem(Material.ANVIL).setName("§bType")
				.addLore("§fCurrent: §a" + config.getString(id + ".type"))
				.addLore("")
				.addLore("§7§oClick to edit").toItemStack());
		// Slots 20, 21, 23 and 29 share the +1/+10 lore from step(); click() finds each of them by
		// display name.
		inv.setItem(20, step(new FItem(Material.APPLE).setName("§bMax Health"), config.getInt(id + ".health")));
		inv.setItem(21, step(new FItem(Material.IRON_SWORD).setName("§bDamage"), config.getInt(id + ".damage")));
		inv.setItem(22, new FItem(Material.IRON_BOOTS).setName("§bSpeed")
				.addLore("§fCurrent: §a" + config.getDouble(id + ".speed"))
				.addLore("")
				.addLore("§7§oLeft-click to increase")
				.addLore("")
				.addLore("§7§oRight-click to decrease").toItemStack());
		inv.setItem(23, step(new FItem(Material.IRON_HELMET).setName("§bFollow Range"), config.getInt(id + ".followrange")));
		inv.setItem(24, new FItem(Material.ENDER_CHEST).setName("§bDrops")
				.addLore("&a Items Drop: &e" + config.getStringList(id + ".drop.list").size())
				.addLore("&a Commands Drop: &e" + config.getStringList(id + ".drop.cmd.list").size())
				.addLore("")
				.addLore("§7§oClick to edit").toItemStack());
		inv.setItem(25, new FItem(Material.PAPER).setName("§bBoss Bar")
				.addLore("&a Enable: " + (config.getBoolean(id + ".bossbar.enable") ? "&etrue" : "&cfalse"))
				.addLore("&a Color: &e" + config.getString(id + ".bossbar.color"))
				.addLore("")
				.addLore("§7§oClick to enable or disable").toItemStack());
		inv.setItem(29, step(new FItem(Material.OAK_SIGN).setName("§bBoss Bar Range"), config.getInt(id + ".bossbar.range")));
		inv.setItem(30, new FItem(Material.BEACON).setName("§bSetting")
				.addLore("&a Show Name: " + (config.getBoolean(id + ".option.showname") ? "&etrue" : "&cfalse"))
				.addLore("&a Baby: " + (config.getBoolean(id + ".option.baby") ? "&etrue" : "&cfalse"))
				.addLore("&a Glowing: " + (config.getBoolean(id + ".option.glow") ? "&etrue" : "&cfalse"))
				.addLore("&a Silent: " + (config.getBoolean(id + ".option.silent") ? "&etrue" : "&cfalse"))
				.addLore("")
				.addLore("§7§oClick to edit").toItemStack());
		inv.setItem(32, new FItem(Material.ARMOR_STAND).setName("§bEquipments")
				.addLore("")
				.addLore("§7§oClick to edit").toItemStack());
		inv.setItem(49, new FItem(FSkull.byValue(SkullLib.SAVE.get())).setName("§aSave")
				.addLore("")
				.addLore("§7§oClick to save all").toItemStack());
		p.openInventory(inv);
	}

	private static ItemStack step(FItem item, int current) {
		return item.addLore("§fCurrent: §a" + current)
				.addLore("")
				.addLore("§7§oLeft-click to increase [+1]")
				.addLore("§7§oShift-LeftClick to increase [+10]")
				.addLore("")
				.addLore("§7§oRight-click to decrease [-1]")
				.addLore("§7§oShift-RightClick to decrease [-10]").toItemStack();
	}

	/** One +-1/+-10 click on an int key, refused below floor (as MobGUI). */
	private static void change(Player p, FileConfiguration config, String path, ClickType click, int floor, String label) {
		int value = config.getInt(path);
		// LEFT gives +1, SHIFT_LEFT +10, RIGHT -1 and SHIFT_RIGHT -10. Any other click gives 0,
		// which rewrites the same value.
		int change = click == ClickType.LEFT ? 1 : click == ClickType.SHIFT_LEFT ? 10 : click == ClickType.RIGHT ? -1 : click == ClickType.SHIFT_RIGHT ? -10 : 0;
		// A step below the floor is refused, not clamped: health 5 with shift-right would give -5
		// under floor 1, so it stays 5.
		if (value + change < floor) {
			p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§c" + label + " can't less than " + floor);
		} else {
			config.set(path, value + change);
		}
	}

	@EventHandler
	public void click(InventoryClickEvent e) {
		if (!e.getView().getTitle().equals("Custom Bosses")) {
			return;
		}
		// Cancelled first, so no item moves anywhere in this view, the player's own inventory
		// included.
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		FileConfiguration config = DungeonSystem.getInstance().getBossManager().getConfig();
		// Any failure, such as a click on an empty slot or a player with no getCustom() entry, is
		// dropped silently.
		try {
			String id = DungeonSystem.getInstance().getCustom().get(p).split(";")[1];
			String name = e.getCurrentItem().getItemMeta().getDisplayName();
			// Slot 4 is matched by raw slot, since its name is the boss's display name.
			if (e.getRawSlot() == 4) {
				prompt(p, id, "_display", "Custom Name", "§aType custom name in your chat:");
			}
			if (name.equals("§bType")) {
				prompt(p, id, "_type", "Boss Type", "§aType mob type in your chat:");
			}
			if (name.equals("§bMax Health")) {
				// The floors are health 1, damage 0, follow range 4 and boss bar range 1.
				change(p, config, id + ".health", e.getClick(), 1, "Max Health");
				setup(p, id);
			}
			if (name.equals("§bDamage")) {
				change(p, config, id + ".damage", e.getClick(), 0, "Damage");
				setup(p, id);
			}
			if (name.equals("§bFollow Range")) {
				change(p, config, id + ".followrange", e.getClick(), 4, "Follow Range");
				setup(p, id);
			}
			if (name.equals("§bBoss Bar Range")) {
				change(p, config, id + ".bossbar.range", e.getClick(), 1, "Boss Bar Range");
				setup(p, id);
			}
			if (name.equals("§bSpeed")) {
				double speed = config.getDouble(id + ".speed");
				if (e.getClick() == ClickType.LEFT) {
					// Rounds to two decimals to keep float error out, so 0.25 + 0.01 is stored as
					// 0.26. Only plain left and right clicks change speed.
					config.set(id + ".speed", Math.round((speed + 0.01) * 100) / 100.0);
				}
				if (e.getClick() == ClickType.RIGHT) {
					// The 0.005 margin tolerates float error, so 0.02 can still drop to 0.01 but
					// 0.01 cannot go lower.
					if (speed - 0.01 < 0.005) {
						p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cSpeed can't less than 0.01");
					} else {
						config.set(id + ".speed", Math.round((speed - 0.01) * 100) / 100.0);
					}
				}
				setup(p, id);
			}
			if (name.equals("§bBoss Bar")) {
				config.set(id + ".bossbar.enable", !config.getBoolean(id + ".bossbar.enable"));
				setup(p, id);
			}
			if (name.equals("§bDrops")) {
				// These three items open other editors and do not redraw this menu.
				DropsGUI.drops(p);
			}
			if (name.equals("§bSetting")) {
				Mob_SettingGUI.open(p);
			}
			if (name.equals("§bEquipments")) {
				EquipGUI.open(p);
			}
			if (name.equals("§aSave")) {
				DungeonSystem.getInstance().getBossManager().save();
				p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§aSaved custom boss id " + id + "!");
				p.closeInventory();
			}
		} catch (Exception ignored) {}
	}

	private void prompt(Player p, String id, String suffix, String what, String text) {
		// The key is set before the inventory closes, so this player's next chat line goes to
		// chat() below.
		setup.put(p.getUniqueId().toString(), id + suffix);
		p.sendMessage("");
		p.sendMessage("§a" + id + " §f| §eBoss §f|§b " + what);
		p.sendMessage("");
		p.sendMessage(text);
		p.sendMessage("");
		p.sendMessage("§fType §e'cancel' §fto exit");
		p.sendMessage("");
		p.closeInventory();
	}

	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uid = p.getUniqueId().toString();
		if (!setup.containsKey(uid)) {
			return;
		}
		String chat = e.getMessage();
		e.setCancelled(true);
		e.setMessage("");
		// Removed before parsing, so one line answers one prompt.
		String value = setup.remove(uid);
		boolean display = value.endsWith("_display");
		// Anything not ending in "_display" is taken as a type prompt, so "dragon_type" gives id
		// "dragon".
		String id = value.substring(0, value.length() - (display ? "_display" : "_type").length());
		FileConfiguration config = DungeonSystem.getInstance().getBossManager().getConfig();
		if (!chat.equalsIgnoreCase("cancel") && !chat.equalsIgnoreCase("exit") && !chat.equalsIgnoreCase(" ")) {
			if (display) {
				config.set(id + ".display", chat);
			} else {
				try {
					// "iron_golem" is stored as IRON_GOLEM. An unknown name keeps the old type and
					// only sends the error.
					config.set(id + ".type", EntityType.valueOf(ChatColor.stripColor(chat).trim().toUpperCase()).name());
				} catch (IllegalArgumentException ex) {
					p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "EntityType " + chat.toUpperCase() + " not exists");
				}
			}
		}
		// Reopens on the main thread 5 ticks later in every case, including cancel and a refused
		// type.
		Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> setup(p, id), 5);
	}
}
