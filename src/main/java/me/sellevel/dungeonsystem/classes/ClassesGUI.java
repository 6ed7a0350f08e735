/*
 * Edits the classes stored in classes.yml through two menus and a chat prompt. The list menu opens
 * a class's items menu. New Class arms a per-player chat prompt, and chat() turns the typed name
 * into a class. Every change is written with set or createSection, saved at once, and then the
 * menu is rebuilt. The pages map is shared with ChooseGUI so both menus remember each player's
 * page.
 */
package me.sellevel.dungeonsystem.classes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.libs.FItem;
import me.sellevel.dungeonsystem.libs.FSkull;
import me.sellevel.dungeonsystem.libs.SkullLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The class editor (/da classes): the classes of classes.yml and each class's items. */
public class ClassesGUI implements Listener {
	/**
	 * The class name follows this prefix in the items-menu title, and click() reads it back from
	 * there.
	 */
	private static final String ITEMS_TITLE = "Class Items: ";
	// player uuid -> page shown in the class list (this menu and ChooseGUI)
	static final HashMap<String, Integer> pages = new HashMap<>();
	// player uuid -> pending "new class" name prompt
	private final HashMap<String, String> setup = new HashMap<>();

	public static void open(Player p, int page) {
		Inventory inv = Bukkit.createInventory(null, 54, "Classes Editor");
		list(p, inv, page, "§7§oClick to edit items");
		inv.setItem(49, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aNew Class").addLore("").addLore("§7§oClick to create a class").toItemStack());
		p.openInventory(inv);
	}

	static FileConfiguration config() {
		return DungeonSystem.getInstance().getClassesConfig().getConfig();
	}

	/** The item keys under <class>.items (empty when there is no such section). */
	static List<String> itemKeys(String cls) {
		ConfigurationSection s = config().getConfigurationSection(cls + ".items");
		return s == null ? new ArrayList<>() : new ArrayList<>(s.getKeys(false));
	}

	static ItemStack pane() {
		// On servers whose version starts with "1_12", the legacy pane material is looked up by
		// name. Other versions use the white pane constant.
		Material m = DungeonSystem.getInstance().getServerVersion().startsWith("1_12") ? Material.valueOf("STAINED_GLASS_PANE") : Material.WHITE_STAINED_GLASS_PANE;
		return new FItem(m).setName("§b").toItemStack();
	}

	/** Fills a 54-slot class list: panes, up to 45 classes of the page named "§e<class>", page buttons. */
	static void list(Player p, Inventory inv, int page, String hint) {
		List<String> names = new ArrayList<>(config().getKeys(false));
		// This is ceiling division by 45. For example, 46 classes give (46+44)/45 = 2 pages. With
		// no classes the result is 0, which max turns into 1.
		int last = Math.max(1, (names.size() + 44) / 45);
		page = Math.max(1, Math.min(page, last));
		// The clamped page is stored, so Previous/Next and Back step from the page actually shown.
		pages.put(p.getUniqueId().toString(), page);
		// Every slot is filled with panes first, and books and buttons then overwrite them.
		for (int i = 0; i < 54; i++) {
			inv.setItem(i, pane());
		}
		// Page n starts at class index (n-1)*45. For example, page 2 shows classes 45 to 89.
		for (int i = 0; i < 45 && (page - 1) * 45 + i < names.size(); i++) {
			String cls = names.get((page - 1) * 45 + i);
			inv.setItem(i, new FItem(Material.BOOK).setName("§e" + cls)
					.addLore("§fItems: §a" + itemKeys(cls).size())
					.addLore("")
					.addLore(hint).toItemStack());
		}
		if (page > 1) {
			inv.setItem(45, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aPrevious Page").toItemStack());
		}
		if (page < last) {
			inv.setItem(53, new FItem(FSkull.byValue(SkullLib.PAPER.get())).setName("§aNext Page").toItemStack());
		}
	}

	/** One class's items (up to 45), an Add Item button and Back. */
	public static void items(Player p, String cls) {
		Inventory inv = Bukkit.createInventory(null, 54, ITEMS_TITLE + cls);
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, pane());
		}
		List<String> keys = itemKeys(cls);
		// Slot i shows key i of itemKeys. The right-click removal in click() relies on this to map
		// a slot back to its key. A key without a stored stack leaves its slot empty, but the
		// indices still line up.
		for (int i = 0; i < 45 && i < keys.size(); i++) {
			ItemStack it = config().getItemStack(cls + ".items." + keys.get(i));
			if (it != null) {
				inv.setItem(i, new FItem(it.clone()).addLore("").addLore("§7§oRight-click to remove").toItemStack());
			}
		}
		inv.setItem(48, new FItem(FSkull.byValue(SkullLib.GREEN.get())).setName("§aAdd Item").addLore("").addLore("§7§oClick to add the item in your main hand").toItemStack());
		inv.setItem(50, new FItem(FSkull.byValue(SkullLib.LEFT.get())).setName("§aBack").addLore("").addLore("§7§oClick to back").toItemStack());
		p.openInventory(inv);
	}

	@EventHandler
	public void click(InventoryClickEvent e) {
		String title = e.getView().getTitle();
		if (!title.equals("Classes Editor") && !title.startsWith(ITEMS_TITLE)) {
			return;
		}
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		String uid = p.getUniqueId().toString();
		int slot = e.getRawSlot();
		if (e.getCurrentItem() == null || slot < 0 || slot >= 54) {
			return;
		}
		// Items without meta get an empty name, so they match no button.
		String name = e.getCurrentItem().hasItemMeta() ? e.getCurrentItem().getItemMeta().getDisplayName() : "";
		if (title.equals("Classes Editor")) {
			if (slot < 45 && name.startsWith("§e")) {
				items(p, name.substring(2));
			} else if (name.equals("§aNew Class")) {
				// Only the presence of the uid matters; chat() never reads the stored value.
				setup.put(uid, "newclass");
				p.sendMessage("");
				p.sendMessage("§aClasses §f| §eCustom §f|§b New Class");
				p.sendMessage("");
				p.sendMessage("§aType the class name in your chat:");
				p.sendMessage("");
				p.sendMessage("§fType §e'cancel' §fto exit");
				p.sendMessage("");
				// The menu closes so the player can type the name in chat.
				p.closeInventory();
			} else if (name.equals("§aPrevious Page") || name.equals("§aNext Page")) {
				open(p, pages.getOrDefault(uid, 1) + (name.equals("§aNext Page") ? 1 : -1));
			}
			return;
		}
		String cls = title.substring(ITEMS_TITLE.length());
		FileConfiguration config = config();
		List<String> keys = itemKeys(cls);
		if (slot < 45) {
			// Removal is by right-click only. The slot must be below the key count, because slot i
			// holds keys.get(i) in the same order that items() used.
			if ((e.getClick() == ClickType.RIGHT || e.getClick() == ClickType.SHIFT_RIGHT) && slot < keys.size()) {
				// Setting null removes the key from the config.
				config.set(cls + ".items." + keys.get(slot), null);
				DungeonSystem.getInstance().getClassesConfig().save();
				items(p, cls);
			}
		} else if (name.equals("§aAdd Item")) {
			ItemStack hand = p.getInventory().getItemInMainHand();
			if (hand == null || hand.getType() == Material.AIR) {
				p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cHold an item in your main hand");
			} else if (keys.size() >= 45) {
				p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cThis class is full");
			} else {
				// This finds the smallest free number key. For example, with keys 1, 2 and 4, n
				// stops at 3.
				int n = 1;
				while (config.contains(cls + ".items." + n)) {
					n++;
				}
				// A copy is stored, so later changes to the held stack do not reach the config.
				config.set(cls + ".items." + n, hand.clone());
				DungeonSystem.getInstance().getClassesConfig().save();
				items(p, cls);
			}
		} else if (name.equals("§aBack")) {
			open(p, pages.getOrDefault(uid, 1));
		}
	}

	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String uid = p.getUniqueId().toString();
		if (!setup.containsKey(uid)) {
			return;
		}
		String c = e.getMessage().trim();
		// The message is cancelled and blanked so the typed name is not broadcast.
		e.setCancelled(true);
		e.setMessage("");
		if (c.equalsIgnoreCase("cancel") || c.equalsIgnoreCase("exit") || c.isEmpty()) {
			setup.remove(uid);
			// The menu reopens through the scheduler, 5 ticks later, instead of directly inside
			// the chat handler.
			Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> open(p, pages.getOrDefault(uid, 1)), 5);
			return;
		}
		// A taken name keeps the prompt open, so the player can type another name.
		if (config().contains(c)) {
			p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§cClass " + c + " already exists!");
			return;
		}
		setup.remove(uid);
		// The empty items section is enough to make the class a top-level key, so it appears in
		// the list.
		config().createSection(c + ".items");
		DungeonSystem.getInstance().getClassesConfig().save();
		p.sendMessage(DungeonSystem.getInstance().getLang().PREFIX() + "§aCreated class " + c + "!");
		Bukkit.getScheduler().runTaskLater(DungeonSystem.getInstance(), () -> items(p, c), 5);
	}
}
