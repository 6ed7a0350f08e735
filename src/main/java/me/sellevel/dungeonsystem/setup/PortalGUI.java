/*
 * Shows the numbered entries of one section of an arena's config as a paged menu and handles its
 * clicks for portals, loot chests and spawners. list writes the title "<label>s <arena> #<page>"
 * and handle parses the section's arena and page back out of it, so the two must keep the same
 * format. No menu state is kept elsewhere: each click changes the config and reopens the list from
 * it. Entries are added at the clicking player's position under the next free number and removed
 * by right-click.
 */
package me.sellevel.dungeonsystem.setup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Editor of the arena's "portal" section: entries keyed 1, 2, 3... with a location. The list menu
 * below is shared with LootChestGUI and SpawnerGUI, which edit "lootchest" and "spawner" the same way.
 */
public class PortalGUI implements Listener {
	
	public static void portal(Player p, String arena) {
		list(p, arena, "portal", "Portal", Material.END_PORTAL_FRAME, 1);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		handle(e, "portal", "Portal", Material.END_PORTAL_FRAME);
	}
	
	/** The location format SetupGUI writes: "world x y z yaw pitch", at most four decimals. */
	static String toText(Location l) {
		// Locale.ROOT keeps the decimal point a dot on any server locale, and the '#' digits drop
		// trailing zeros: 12.5 becomes "12.5" and 3.0 becomes "3".
		DecimalFormat f = new DecimalFormat("####.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return l.getWorld().getName()+" "+f.format(l.getX())+" "+f.format(l.getY())+" "+f.format(l.getZ())+" "+f.format(l.getYaw())+" "+f.format(l.getPitch());
	}
	
	static List<String> keys(FileConfiguration c, String section) {
		ConfigurationSection s = c.getConfigurationSection(section);
		// A missing section gives an empty list, so list and next also work on an arena with no
		// entries; only the first-level ids are returned.
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s.getKeys(false));
	}
	
	/** The number after the highest numbered entry of the section. */
	static int next(FileConfiguration c, String section) {
		// Starts at 1 and skips ids that are not numbers. Keys 1, 2 and 5 give 6, so gaps left by
		// removed entries are not filled again.
		int next = 1;
		for (String id : keys(c, section)) {
			try {
				next = Math.max(next, FNum.ri(id) + 1);
			} catch (Exception ex) {
			}
		}
		return next;
	}
	
	/** Opens "<label>s <arena> #<page>": 45 entries a page, then Previous, Back, Add and Next. */
	static void list(Player p, String arena, String section, String label, Material icon, int page) {
		FileConfiguration c = DungeonSystem.getInstance().getArenasData().get(arena).getConfig();
		List<String> ids = keys(c, section);
		// A page below 1 is raised to 1, so the Previous button on page 1 cannot go lower.
		page = Math.max(page, 1);
		Inventory inv = Bukkit.createInventory(null, 54, label+"s "+arena+" #"+page);
		StageGUI.fill(inv);
		// Page p shows at most 45 ids from index (p-1)*45: with 50 ids, page 2 puts indices 45 to
		// 49 into slots 0 to 4.
		for (int i = 0; i < 45 && (page - 1) * 45 + i < ids.size(); i++) {
			String id = ids.get((page - 1) * 45 + i);
			FItem item = new FItem(icon).setName("§a"+label+" "+id);
			if (c.contains(section+"."+id+".type")) {
				item.addLore("§fType: §a"+c.getString(section+"."+id+".type"));
			}
			item.addLore("§fLocation: §a"+StageGUI.show(c.getString(section+"."+id+".location")));
			if (c.getConfigurationSection(section+"."+id+".items") != null) {
				item.addLore("§fItems: §a"+c.getConfigurationSection(section+"."+id+".items").getKeys(false).size());
			}
			inv.setItem(i, item.addLore("").addLore("§7§oRight-click to remove").toItemStack());
		}
		if (page > 1) {
			inv.setItem(45, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aPrevious Page").toItemStack());
		}
		inv.setItem(48, new FItem(Material.BARRIER).setName("§cBack").addLore("").addLore("§7§oClick to go back to the arena editor").toItemStack());
		inv.setItem(50, new FItem(FSkull.byValue(SkullLib.PLUS.get())).setName("§aAdd "+label)
				.addLore("").addLore("§7§oClick to add one at your position").toItemStack());
		// Next appears only when ids remain past this page: 90 ids show it on page 1 but not on
		// page 2.
		if (ids.size() > page * 45) {
			inv.setItem(53, new FItem(Material.ARROW).setName("§aNext Page").toItemStack());
		}
		p.openInventory(inv);
	}
	
	static void handle(InventoryClickEvent e, String section, String label, Material icon) {
		String title = e.getView().getTitle();
		// Titles of other menus are dropped before any parsing, since every list menu shares this
		// handler.
		if (!title.startsWith(label+"s ") || !title.contains(" #")) {
			return;
		}
		DungeonSystem plugin = DungeonSystem.getInstance();
		// The arena lies between "<label>s " (label length plus 2 characters) and the last " #":
		// "Portals castle #2" gives arena "castle" and page 2.
		String arena = title.substring(label.length() + 2, title.lastIndexOf(" #"));
		int page;
		try {
			page = FNum.ri(title.substring(title.lastIndexOf(" #") + 2));
		} catch (Exception ex) {
			return;
		}
		// An unknown arena leaves the click uncancelled.
		if (!plugin.getArenasData().containsKey(arena)) {
			return;
		}
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem();
		if (e.getRawSlot() >= e.getView().getTopInventory().getSize() || item == null || !item.hasItemMeta()) {
			return;
		}
		String name = item.getItemMeta().getDisplayName();
		FileConfiguration c = plugin.getArenasData().get(arena).getConfig();
		
		if (name.startsWith("§a"+label+" ")) {
			if (e.getClick() == ClickType.RIGHT) {
				// "§a" is two characters, so label length plus 3 skips "§a", the label and the
				// space: "§aPortal 4" gives id "4", and the whole entry is deleted.
				c.set(section+"."+name.substring(label.length() + 3), null);
				list(p, arena, section, label, icon, page);
			}
		} else if (name.equals("§aAdd "+label)) {
			int next = next(c, section);
			if (section.equals("lootchest")) {
				// items are added with /da lootchest add <arena> <n> <percent>
				c.set(section+"."+next+".type", "PERCENTAGE");
			}
			c.set(section+"."+next+".location", toText(p.getLocation()));
			// Reopens on the last page so the new entry shows: 46 keys give (46 - 1) / 45 + 1 = 2.
			list(p, arena, section, label, icon, (keys(c, section).size() - 1) / 45 + 1);
		} else if (name.equals("§aPrevious Page")) {
			list(p, arena, section, label, icon, page - 1);
		} else if (name.equals("§aNext Page")) {
			list(p, arena, section, label, icon, page + 1);
		} else if (name.equals("§cBack")) {
			// Puts the arena into the player's getEdit() entry before the arena editor opens.
			plugin.getEdit().put(p, arena);
			SetupGUI.setup(p);
		}
	}
}
