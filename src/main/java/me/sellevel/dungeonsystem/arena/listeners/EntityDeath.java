/*
 * Guards and scores arena combat through two Bukkit event handlers that share arena state held by
 * ArenaManager and Arena. The damage handler cancels hits between two players who are both in an
 * arena, and any hit dealt by or to a player who has an entry in their arena's player-deaths map.
 * The death handler credits a kill to the killer's arena when that arena is INGAME and its current
 * stage is a "kill-mob" stage whose target matches the dead entity. The first field of the stage
 * object picks the matcher: dungeon, boss, mythicmobs, bosstm, displayname or mobtype. Each match
 * raises the per-stage counter kept by the arena, shows progress, may add score, and moves to the
 * next stage once the required count is reached.
 */
package me.sellevel.dungeonsystem.arena.listeners;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.xikage.mythicmobs.MythicMobs;

import java.util.HashMap;

import me.sellevel.dungeonsystem.DungeonSystem;
import me.sellevel.dungeonsystem.arena.Arena;
import me.sellevel.dungeonsystem.arena.ArenaManager;
import me.sellevel.dungeonsystem.arena.ArenaState;
import me.sellevel.dungeonsystem.arena.ArenaUtil;
import me.sellevel.dungeonsystem.libs.FColor;
import me.sellevel.dungeonsystem.libs.FNum;
import me.sellevel.dungeonsystem.libs.FServer;
import me.sellevel.dungeonsystem.libs.bar.FBar;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.metadata.MetadataValue;
import org.mineacademy.boss.api.BossAPI;

public class EntityDeath implements Listener {
	/**
	 * Read once, when the class is initialised, so DungeonSystem.getInstance() must already return
	 * the plugin by the time this listener class is loaded.
	 */
	private static DungeonSystem plugin = DungeonSystem.getInstance();
	
	/**
	 * HIGHEST runs after the LOWEST to HIGH handlers, so this handler's cancellation is set after
	 * theirs; only MONITOR handlers run later.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void entityDamage(EntityDamageByEntityEvent event) {
		// A projectile's damager is the projectile entity, not the shooter, so only direct melee
		// hits match here and in the checks below.
		if(event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
			Player damager = (Player) event.getDamager();
			Player entity = (Player) event.getEntity();
			
			// Each player is only checked for being in some arena; the code does not compare which
			// arena each one is in.
			if(ArenaManager.getArenaManager().isIngame(damager) && ArenaManager.getArenaManager().isIngame(entity)) {
				// There is no return here, so the checks below still run. A Player is also a
				// LivingEntity, so this same hit is tested again below.
				event.setCancelled(true);
			}
		}
		
		if(event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity) {
			Player damager = (Player) event.getDamager();
			
			if(ArenaManager.getArenaManager().isIngame(damager)) {
				// getArena is called without a null check, which relies on isIngame being true for
				// this player.
				if(ArenaManager.getArenaManager().getArena(damager).getPlayerDeaths().containsKey(damager)) {
					event.setCancelled(true);
					return;
				}
			}
		}
		// Mirror of the block above for the hit player, so a player in the player-deaths map
		// neither deals nor takes direct damage from living attackers.
		if(event.getDamager() instanceof LivingEntity && event.getEntity() instanceof Player) {
			Player entity = (Player) event.getEntity();
			
			if(ArenaManager.getArenaManager().isIngame(entity)) {
				if(ArenaManager.getArenaManager().getArena(entity).getPlayerDeaths().containsKey(entity)) {
					event.setCancelled(true);
					return;
				}
			}
		}
	}

	/**
	 * Default NORMAL priority. getKiller is set only when a player caused the death, so deaths
	 * from the environment or from mobs are ignored.
	 */
	@EventHandler
	public void entityDeath(EntityDeathEvent event) {
		if(event.getEntity().getKiller() != null && event.getEntity().getKiller() instanceof Player && ArenaManager.getArenaManager().isIngame(event.getEntity().getKiller())) {
			Arena arena = ArenaManager.getArenaManager().getArena(event.getEntity().getKiller());
			
			// Kills made while the arena is in any other state never count toward a stage.
			if(arena.getArenaState() != ArenaState.INGAME)
				return;
			// Only "kill-mob" stages track kills; every other stage type ignores deaths here.
			if(arena.getStageType(arena.getCurrentStage()).equals("kill-mob")) {
				// Stage object format: "<source>;<target>;<required kills>"
				int reqKill = FNum.ri(arena.getStageObject(arena.getCurrentStage()).split(";")[2]);
				// The count is stored in the arena per stage. A stage with no stored count is set
				// to 0 on the first player kill, even when the dead entity turns out not to match.
				// The required count is read above, outside the try blocks below, so a stage
				// object with fewer than three fields makes that index throw out of the handler.
				int curKill = 0;
				if(arena.hasCurrentObject(arena.getCurrentStage())) {
					curKill = arena.getCurrentObject(arena.getCurrentStage());
				}else{
					arena.setCurrentObject(arena.getCurrentStage(), 0);
				}
				// Dungeon mobs are recognised by the first value of their DUNGEONS_SYSTEM
				// metadata, which must equal the configured mob name.
				if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("dungeon")) {
					try {
						// "&" is turned into "§" so colour codes written in config match the
						// stored name.
						String mobname = arena.getStageObject(arena.getCurrentStage()).split(";")[1].replaceAll("&", "§");
						// The display name is looked up before the metadata check, so it runs for
						// every player kill in this stage, matching or not.
						String displayname = FColor.unHex(plugin.getMobManager().getName(mobname));
						
						if(event.getEntity().hasMetadata("DUNGEONS_SYSTEM")) {
							if(mobname.equals(event.getEntity().getMetadata("DUNGEONS_SYSTEM").get(0).value().toString())) {
								curKill++;
								// The new count is stored before any message or stage change, so
								// the next death reads the updated value.
								arena.setCurrentObject(arena.getCurrentStage(), curKill);
								if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
									// Progress text has the form "count/required name", for
									// example "3/10 " followed by the display name.
									FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + displayname);
								}
								if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
									FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + displayname);
								}
								// Score is given only when the current stage has a positive score
								// value.
								if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
									int score = 1;
									if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
										score = 2;
									}
									// Example: stage score 5 and the killer has
									// dungeon.scoreboost, so the multiplier is 2 and a player with
									// 20 points ends up with 20 + 5 * 2 = 30.
									arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
									if(arena.scoreMessage()) {
										// %scores% gets the points just given (10 in the example
										// above) and %player% gets the killer's name.
										ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
									}
								}
								// ">=" advances the stage on the kill that reaches the target;
								// with 10 required, the 10th kill calls nextStage.
								if(curKill >= reqKill) {
									try {
										// A failure in nextStage is caught here, so it logs its
										// own message and does not reach the outer catch.
										ArenaManager.getArenaManager().nextStage(arena);
									} catch (Exception e) {
										FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
									}
								}
							}
						}
					} catch (Exception e) {
						// Catches lookup failures such as an empty metadata list or a failing name
						// lookup, and logs instead of throwing out of the event.
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}else if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("boss")) {
					try {
						String mobname = arena.getStageObject(arena.getCurrentStage()).split(";")[1].replaceAll("&", "§");
						if(event.getEntity().hasMetadata("DUNGEONS_BOSS")) {
							if(mobname.equals(event.getEntity().getMetadata("DUNGEONS_BOSS").get(0).value().toString())) {
								// The display name is looked up only once the entity is known to be
								// this boss.
								String displayname = FColor.unHex(plugin.getBosses().get(mobname).get(event.getEntity()).getName());
								// The name lookup above runs before the increment, so if the map
								// has no entry the exception reaches the catch below and the kill
								// is not counted.
								curKill++;
								arena.setCurrentObject(arena.getCurrentStage(), curKill);
								if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
									FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + displayname);
								}
								if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
									FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + displayname);
								}
								if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
									int score = 1;
									if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
										score = 2;
									}
									arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
									if(arena.scoreMessage()) {
										ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
									}
								}
								if(curKill >= reqKill) {
									try {
										ArenaManager.getArenaManager().nextStage(arena);
									} catch (Exception e) {
										FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
									}
								}
							}
						}
					} catch (Exception e) {
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}else if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("mythicmobs")) {
					try {
						String mobname = arena.getStageObject(arena.getCurrentStage()).split(";")[1].replaceAll("&", "§");
						// The display name is resolved from the configured id before the version
						// check, so a failure here skips the kill for either version.
						String displayname = ArenaUtil.getMythicMobName(mobname);
						
						if(plugin.getMythicVersion() == 4) {
							// Version 4 goes through the MythicMobs API, which checks by UUID
							// whether the dead entity is an active mythic mob.
							if(MythicMobs.inst().getMobManager().isActiveMob(event.getEntity().getUniqueId())) {
								// The id comes from ArenaUtil by UUID and must equal the
								// configured name after the "&" to "§" replacement.
								String mobid = ArenaUtil.getMythicMobId(event.getEntity().getUniqueId());
								if(mobid.equals(mobname)) {
									curKill++;
									arena.setCurrentObject(arena.getCurrentStage(), curKill);
									if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
										FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + displayname);
									}
									if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
										FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + displayname);
									}
									if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
										int score = 1;
										if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
											score = 2;
										}
										arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
										if(arena.scoreMessage()) {
											ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
										}
									}
									if(curKill >= reqKill) {
										try {
											ArenaManager.getArenaManager().nextStage(arena);
										} catch (Exception e) {
											FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
										}
									}
								}
							}
						}else if(plugin.getMythicVersion() == 5) {
							LivingEntity entity = event.getEntity();
							
							// Version 5 runs the same check through MythicBukkit; the counting and
							// scoring below match the version 4 branch.
							if(MythicBukkit.inst().getMobManager().isActiveMob(entity.getUniqueId())) {
								String mobid = ArenaUtil.getMythicMobId(entity.getUniqueId());
								if(mobid.equals(mobname)) {
									curKill++;
									arena.setCurrentObject(arena.getCurrentStage(), curKill);
									if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
										FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + displayname);
									}
									if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
										FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + displayname);
									}
									if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
										int score = 1;
										if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
											score = 2;
										}
										arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
										if(arena.scoreMessage()) {
											ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
										}
									}
									if(curKill >= reqKill) {
										try {
											ArenaManager.getArenaManager().nextStage(arena);
										} catch (Exception e) {
											FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
										}
									}
								}
							}
						}
					} catch (Exception e) {
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}else if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("bosstm")) {
					try {
						if(BossAPI.isBoss(event.getEntity())) {
		    				// The boss name comes from BossAPI and is also used as the displayed
		    				// name in the progress text.
		    				String mobname = BossAPI.getBoss(event.getEntity()).getBoss().getName();
							// An entity with no custom name makes this call throw; the catch below
							// logs it and the kill is not counted.
							if(event.getEntity().getCustomName().equals(mobname)) {
								curKill++;
								arena.setCurrentObject(arena.getCurrentStage(), curKill);
								if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
									FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + mobname);
								}
								if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
									FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + mobname);
								}
								if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
									int score = 1;
									if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
										score = 2;
									}
									arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
									if(arena.scoreMessage()) {
										ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
									}
								}
								if(curKill >= reqKill) {
									try {
										ArenaManager.getArenaManager().nextStage(arena);
									} catch (Exception e) {
										FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
									}
								}
							}
						}
					} catch (Exception e) {
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}else if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("displayname")) {
					try {
						String mobname = arena.getStageObject(arena.getCurrentStage()).split(";")[1].replaceAll("&", "§");
						// The configured name has "&" turned into "§" and must equal the custom
						// name exactly, colour codes included. An unnamed entity does not count.
						if(mobname.equals(event.getEntity().getCustomName())) {
							curKill++;
							arena.setCurrentObject(arena.getCurrentStage(), curKill);
							if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
								// The configured name is shown as it stands, colour codes
								// included, since no separate display name is looked up.
								FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + mobname);
							}
							if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
								FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + mobname);
							}
							if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
								int score = 1;
								if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
									score = 2;
								}
								arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
								if(arena.scoreMessage()) {
									ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
								}
							}
							if(curKill >= reqKill) {
								try {
									ArenaManager.getArenaManager().nextStage(arena);
								} catch (Exception e) {
									FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
								}
							}
						}
					} catch (Exception e) {
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}else if(arena.getStageObject(arena.getCurrentStage()).split(";")[0].equals("mobtype")) {
					try {
						// The name is upper-cased before EntityType.valueOf, so "zombie" in config
						// becomes "ZOMBIE". An unknown type name throws, and the catch below logs
						// it.
						String mobname = arena.getStageObject(arena.getCurrentStage()).split(";")[1].toUpperCase().replaceAll("&", "§");
						if(event.getEntity().getType() == EntityType.valueOf(mobname)) {
							curKill++;
							arena.setCurrentObject(arena.getCurrentStage(), curKill);
							if(plugin.getDefaultConfig().OBJECTIVE_TITLEBAR()) {
								// The progress text shows the upper-cased type name, for example
								// "4/10 ZOMBIE".
								FBar.sendTitleBar(event.getEntity().getKiller(), arena.getMapName(), curKill + "/" + reqKill + " " + mobname);
							}
							if(plugin.getDefaultConfig().OBJECTIVE_ACTIONBAR()) {
								FBar.sendActionBar(event.getEntity().getKiller(), curKill + "/" + reqKill + " " + mobname);
							}
							if(arena.getCurrentScore(arena.getCurrentStage()) > 0) {
								int score = 1;
								if(event.getEntity().getKiller().hasPermission("dungeon.scoreboost")) {
									score = 2;
								}
								arena.setScorePlayer(event.getEntity().getKiller(), (arena.getScorePlayer(event.getEntity().getKiller()) + arena.getCurrentScore(arena.getCurrentStage())*score));
								if(arena.scoreMessage()) {
									ArenaManager.getArenaManager().bcArena(arena, DungeonSystem.getInstance().getLang().ARENA_SCORE_RECEIVED().replace("%scores%", (arena.getCurrentScore(arena.getCurrentStage())*score)+"").replace("%player%", event.getEntity().getKiller().getName()));
								}
							}
							if(curKill >= reqKill) {
								try {
									ArenaManager.getArenaManager().nextStage(arena);
								} catch (Exception e) {
									FServer.consoleLog("Cannot switch to next stage because the next stage (" + arena.getNextStageType(arena.getCurrentStage()) + ") is error.");
								}
							}
						}
					} catch (Exception e) {
						// Unlike the stage-advance failure, this message does not say which stage
						// failed, only that the stage could not be loaded.
						FServer.consoleLog( "Cannot load this stage, please check it or contact author on Discord to check it!");
					}
				}
			}
		}
	}
}
