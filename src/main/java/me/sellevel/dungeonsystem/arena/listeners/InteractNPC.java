/*
 * Handles right-clicks on Citizens NPCs by players inside an arena in the INGAME state, and
 * advances that arena's "deliver-item" and "talk-npc" stages. Each stage is configured by a
 * semicolon-separated stage object string that names the NPC id first. For deliver-item, each
 * click on the matching NPC takes one matching item from the clicker's inventory, adds one to the
 * arena's stored count, shows the objective bars, awards score, and calls nextStage once the count
 * reaches the required amount. For talk-npc, the first matching click sets the arena's talk flag
 * and starts a repeating task that broadcasts the configured lines one per interval, then advances
 * the stage and clears the flag.
 */
package me.sellevel.dungeonsystem.arena.listeners;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.ArenaManager;
import me.sellevel.dungeonsystem.arena.ArenaState;
import me.sellevel.dungeonsystem.arena.ArenaUtil;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FServer;
import me.sellevel.dungeonsystem.libs.bar.FBar;

import net.Indyuce.mmoitems.MMOItems;
import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class InteractNPC implements Listener {
	/**
	 * Set once, when the class is first initialised, to whatever DungeonSystem.getInstance()
	 * returns at that moment; every handler call shares it.
	 */
	private static DungeonSystem plugin = DungeonSystem.getInstance();
	@EventHandler
	public void delivernpc(NPCRightClickEvent e) { 
		// A sneaking click returns without cancelling the event, so it neither delivers nor talks.
		if(e.getClicker().isSneaking()) {
			return;
		}
		// getArena is only called after isIngame confirms the clicker belongs to an arena.
		if(ArenaManager.getArenaManager().isIngame(e.getClicker())) { 
			Arena a = ArenaManager.getArenaManager().getArena(e.getClicker());
			// Arenas in any other state ignore NPC clicks entirely.
			if(a.getArenaState() == ArenaState.INGAME) {
				// Players listed in the arena's death map get the click cancelled, so they cannot
				// deliver items or start a talk.
				if(a.getPlayerDeaths().containsKey(e.getClicker())) {
					e.setCancelled(true);
					return;
				}
				// The stage index is read once and used for both stage-type checks below; the two
				// checks use exact, case-sensitive string matches.
				int stage = a.getCurrentStage();
				if(a.getStageType(stage).equals("deliver-item")) {
					// Any exception from reading the stage object, such as a non-numeric NPC id or
					// missing fields, ends handling with one console log line.
					try {
						// Stage object: npcId;source;item;required amount, and for "mmoitems"
						// npcId;mmoitems;type;id;required amount
						if(e.getNPC().getId() == FNum.ri(a.getStageObject(stage).split(";")[0])) {
							// An unparsable or missing count throws and is caught by the outer
							// handler.
							int required = FNum.ri(a.getStageObject(stage).split(";")[a.getStageObject(stage).split(";")[1].equals("mmoitems") ? 4 : 3]);
							// Delivery resumes from the arena's stored count; on the first click
							// of a stage the count is stored as 0, so later clicks find it.
							int delivered = 0;
							if(a.hasCurrentObject(stage)) {
								delivered = a.getCurrentObject(stage);
							} else {
								a.setCurrentObject(stage,0);
							}
							// The source field (index 1) chooses how a held item is matched:
							// dungeon, mmoitems and mythicmobs compare against a reference item's
							// display name, material compares type, displayname compares a
							// configured name.
							if(a.getStageObject(a.getCurrentStage()).split(";")[1].equals("dungeon")) {
								String id = a.getStageObject(a.getCurrentStage()).split(";")[2];
								ItemStack item = plugin.getItemManager().getItem(id);
								// slot starts at -1 and is incremented before the null check, so
								// it always equals the index into getContents() that setItem
								// expects.
								int slot = -1;
								for(ItemStack stack : e.getClicker().getInventory().getContents()) { 
									slot++;
									if(stack == null) continue;
									// An exception while comparing one slot is caught and logged
									// here, and the loop moves on to the next slot.
									try {
										if(stack.getItemMeta().getDisplayName().equals(item.getItemMeta().getDisplayName())) {
											// A slot holding exactly one item is emptied by
											// writing AIR into it; larger stacks are reduced by
											// one.
											if(stack.getAmount() == 1) {
												e.getClicker().getInventory().setItem(slot, new ItemStack(Material.AIR));
											} else {
												stack.setAmount(stack.getAmount() - 1);
											}
											// Only one item is taken per click, because both
											// outcomes below return. For example, with required 3
											// and a stored count of 2, this click makes 3 and the
											// stage advances.
											delivered++;
											a.setCurrentObject(stage,delivered);
											if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
												FBar.sendTitleBar(e.getClicker(), a.getMapName(), a.getStageMessage(stage));
											}
											if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
												FBar.sendActionBar(e.getClicker(), a.getStageMessage(stage));
											}
											// Score is the stage score doubled for holders of
											// dungeon.scoreboost; a stage score of 5 gives 10 with
											// the permission and 5 without, and that same number
											// replaces %scores% in the broadcast.
											if(a.getCurrentScore(stage) > 0) {
												int score = 1;
												if(e.getClicker().hasPermission("dungeon.scoreboost")) {
													score = 2;
												}
												a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
												if(a.scoreMessage()) {
													ArenaManager.getArenaManager().bcArena(a, 
															DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
												}
											}
											// Using >= means a stored count already past the
											// requirement still advances the stage.
											if(delivered >= required) {
												try {
													ArenaManager.getArenaManager().nextStage(a);
												} catch(Exception ex) {
													// A failure in nextStage is only logged; the
													// delivered count is already stored and the click
													// still ends here.
													FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
												}
												return;
											} else {
												return;
											}
										}
									} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
								}
							} else if(a.getStageObject(a.getCurrentStage()).split(";")[1].equals("mmoitems")) {
								// The type and id are upper-cased before lookup, and a fresh item
								// is built from them only to read its display name for comparison.
								String type = a.getStageObject(a.getCurrentStage()).split(";")[2];
								String id = a.getStageObject(a.getCurrentStage()).split(";")[3];
								ItemStack mmoItem=MMOItems.plugin.getItems().getMMOItem(MMOItems.plugin.getTypes().get(type.toUpperCase()), id.toUpperCase()).newBuilder().build();
								int slot = -1;
								for(ItemStack stack : e.getClicker().getInventory().getContents()) { 
									slot++;
									if(stack == null) continue;
									try {
										if(stack.getItemMeta().getDisplayName().equals(mmoItem.getItemMeta().getDisplayName())) {
											if(stack.getAmount() == 1) {
												e.getClicker().getInventory().setItem(slot, new ItemStack(Material.AIR));
											} else {
												stack.setAmount(stack.getAmount() - 1);
											}
											delivered++;
											a.setCurrentObject(stage,delivered);
											if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
												FBar.sendTitleBar(e.getClicker(), a.getMapName(), a.getStageMessage(stage));
											}
											if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
												FBar.sendActionBar(e.getClicker(), a.getStageMessage(stage));
											}
											if(a.getCurrentScore(stage) > 0) {
												int score = 1;
												if(e.getClicker().hasPermission("dungeon.scoreboost")) {
													score = 2;
												}
												a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
												if(a.scoreMessage()) {
													ArenaManager.getArenaManager().bcArena(a, 
															DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
												}
											}
											if(delivered >= required) {
												try {
													ArenaManager.getArenaManager().nextStage(a);
												} catch(Exception ex) {
													FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
												}
												return;
											} else {
												return;
											}
										}
									} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
								}
							} else if(a.getStageObject(a.getCurrentStage()).split(";")[1].equals("mythicmobs")) {
								// The reference item comes from ArenaUtil.getMythicItem with field
								// 2, and held items are compared with it by display name.
								ItemStack item = ArenaUtil.getMythicItem(a.getStageObject(a.getCurrentStage()).split(";")[2]);
								int slot = -1;
								for(ItemStack stack : e.getClicker().getInventory().getContents()) { 
									slot++;
									if(stack == null) continue;
									try {
										if(stack.getItemMeta().getDisplayName().equals(item.getItemMeta().getDisplayName())) {
											if(stack.getAmount() == 1) {
												e.getClicker().getInventory().setItem(slot, new ItemStack(Material.AIR));
											} else {
												stack.setAmount(stack.getAmount() - 1);
											}
											delivered++;
											a.setCurrentObject(stage,delivered);
											if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
												FBar.sendTitleBar(e.getClicker(), a.getMapName(), a.getStageMessage(stage));
											}
											if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
												FBar.sendActionBar(e.getClicker(), a.getStageMessage(stage));
											}
											if(a.getCurrentScore(stage) > 0) {
												int score = 1;
												if(e.getClicker().hasPermission("dungeon.scoreboost")) {
													score = 2;
												}
												a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
												if(a.scoreMessage()) {
													ArenaManager.getArenaManager().bcArena(a, 
															DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
												}
											}
											if(delivered >= required) {
												try {
													ArenaManager.getArenaManager().nextStage(a);
												} catch(Exception ex) {
													FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
												}
												return;
											} else {
												return;
											}
										}
									} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
								}
							} else if(a.getStageObject(a.getCurrentStage()).split(";")[1].equals("material")) {
								// The material name is upper-cased, and Material.valueOf resolves
								// it for each non-null slot; only the item type is compared, not
								// its meta.
								String item = a.getStageObject(a.getCurrentStage()).split(";")[2].toUpperCase();
								int slot = -1;
								for(ItemStack stack : e.getClicker().getInventory().getContents()) { 
									slot++;
									if(stack == null) continue;
									try {
										if(stack.getType() == Material.valueOf(item)) {
											if(stack.getAmount() == 1) {
												e.getClicker().getInventory().setItem(slot, new ItemStack(Material.AIR));
											} else {
												stack.setAmount(stack.getAmount() - 1);
											}
											delivered++;
											a.setCurrentObject(stage,delivered);
											if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
												FBar.sendTitleBar(e.getClicker(), a.getMapName(), a.getStageMessage(stage));
											}
											if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
												FBar.sendActionBar(e.getClicker(), a.getStageMessage(stage));
											}
											if(a.getCurrentScore(stage) > 0) {
												int score = 1;
												if(e.getClicker().hasPermission("dungeon.scoreboost")) {
													score = 2;
												}
												a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
												if(a.scoreMessage()) {
													ArenaManager.getArenaManager().bcArena(a, 
															DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
												}
											}
											if(delivered >= required) {
												try {
													ArenaManager.getArenaManager().nextStage(a);
												} catch(Exception ex) {
													FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
												}
												return;
											} else {
												return;
											}
										}
									} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
								}
							} else if(a.getStageObject(a.getCurrentStage()).split(";")[1].equals("displayname")) {
								// Colour codes in the configured name are translated by
								// FColor.msgColor before comparing, so a coloured item name can
								// match the raw config text.
								String item = FColor.msgColor(a.getStageObject(a.getCurrentStage()).split(";")[2]);
								int slot = -1;
								for(ItemStack stack : e.getClicker().getInventory().getContents()) { 
									slot++;
									if(stack == null) continue;
									try {
										if(stack.getItemMeta().getDisplayName().equals(item)) {
											if(stack.getAmount() == 1) {
												e.getClicker().getInventory().setItem(slot, new ItemStack(Material.AIR));
											} else {
												stack.setAmount(stack.getAmount() - 1);
											}
											delivered++;
											a.setCurrentObject(stage,delivered);
											if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
												FBar.sendTitleBar(e.getClicker(), a.getMapName(), a.getStageMessage(stage));
											}
											if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
												FBar.sendActionBar(e.getClicker(), a.getStageMessage(stage));
											}
											if(a.getCurrentScore(stage) > 0) {
												int score = 1;
												if(e.getClicker().hasPermission("dungeon.scoreboost")) {
													score = 2;
												}
												a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
												if(a.scoreMessage()) {
													ArenaManager.getArenaManager().bcArena(a, 
															DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
												}
											}
											if(delivered >= required) {
												try {
													ArenaManager.getArenaManager().nextStage(a);
												} catch(Exception ex) {
													FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
												}
												return;
											} else {
												return;
											}
										}
									} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
								}
							}
						}
					} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
				}
				// Checked independently of the deliver block; an unmatched delivery falls through
				// here, but this test fails for a deliver-item stage.
				if(a.getStageType(stage).equals("talk-npc")) {
					try {
						// Stage object: npcId[;message interval in ticks]
						if(e.getNPC().getId() == FNum.ri(a.getStageObject(stage).split(";")[0])) {
							// The arena-wide flag stops further clicks from starting a second
							// message task while one is running; it is cleared only when the task
							// finishes the stage.
							if(!a.isTalkNPC()) {
								a.setTalkNPC(true);
								// Score for a talk stage is awarded once, to the player whose
								// click started it.
								if(a.getCurrentScore(stage) > 0) {
									int score = 1;
									if(e.getClicker().hasPermission("dungeon.scoreboost")) {
										score = 2;
									}
									a.setScorePlayer(e.getClicker(), (a.getScorePlayer(e.getClicker()) + a.getCurrentScore(stage) * score));
									if(a.scoreMessage()) {
										ArenaManager.getArenaManager().bcArena(a, 
												DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (a.getCurrentScore(stage) * score) + "").replace("%player%", e.getClicker().getName()));
									}
								}
								// The task keeps its own message index t across runs and starts
								// with no delay, so the first line is sent at once. The period is
								// 20 ticks when the stage object has no second field, and
								// otherwise that field's value, e.g. "7;40" repeats every 40
								// ticks. A non-numeric interval throws before scheduling and is
								// logged by the outer handler.
								new BukkitRunnable() {
									int t = 0;
									@Override
									public void run() {
										try {
											// Both %player_name% and <player> are replaced with
											// the name of the clicker who started the talk, so
											// every later line keeps that name.
											ArenaManager.getArenaManager().talkNPC(a, FColor.msgColor(a.getTalkNPCMsg(stage).get(t)
													.replace("%player_name%", e.getClicker().getName()).replace("<player>", e.getClicker().getName())));
										} catch(Exception ex) {
											// cancel() only stops future runs; the rest of this
											// run, including the end check below, still executes.
											System.out.println("Talk message list is empty!");
											cancel();
										}
										// The stage advances in the same run that sends the last
										// message. For example, with 3 messages it advances on the
										// third run, when t is 2; with none it advances on the first.
										if(t >= a.getTalkNPCMsg(stage).size() - 1) {
											// The timer is cancelled before nextStage so no
											// further run fires.
											cancel();
											try {
												ArenaManager.getArenaManager().nextStage(a);
											} catch(Exception ex) {
												FServer.consoleLog("Cannot switch to next stage because the next stage (" + a.getNextStageType(a.getCurrentStage()) + ") is error.");
											}
											// The talk flag is reset whether or not nextStage
											// succeeded, so the NPC can start a talk again.
											a.setTalkNPC(false);
										}
										// t is incremented after the end check, so each run
										// compares the index of the line it just sent.
										t++;
									}
								}.runTaskTimer(plugin, 0, a.getStageObject(stage).split(";").length < 2 ? 20 : FNum.ri(a.getStageObject(stage).split(";")[1]));
							}
						}
					} catch(Exception ex) { FServer.consoleLog("Cannot load this stage, please check it or contact author on Discord to check it!"); }
				}
			}
		}
	}
}
