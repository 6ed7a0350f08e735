/*
 * Gives typed access to the message file. Single-line messages go through get and multi-line ones
 * through list, and both translate colour codes with FColor.msgColor. Callers build chat output
 * from these, usually with PREFIX() in front.
 */
package me.sellevel.dungeonsystem.files;

import java.util.ArrayList;
import java.util.List;

import me.sellevel.dungeonsystem.libs.FColor;

/**
 * lang.yml: every message, colour-translated. Each method reads the key of its own name in lower
 * case, e.g. PREFIX() reads "prefix". The "command.*" keys are read raw through getConfig().
 */
public class Lang extends YamlFile {
	
	public Lang() {
		super("lang.yml");
	}
	
	/**
	 * A missing key gives "" rather than null. Callers can then concatenate results, such as
	 * PREFIX() plus a message, without checks.
	 */
	private String get(String key) {
		return FColor.msgColor(getConfig().getString(key, ""));
	}
	
	/**
	 * Each line is translated on its own. A missing key gives an empty list, so nothing is sent.
	 */
	private List<String> list(String key) {
		List<String> list = new ArrayList<>();
		for (String s : getConfig().getStringList(key)) {
			list.add(FColor.msgColor(s));
		}
		return list;
	}
	
	/**
	 * Other code puts this in front of most player messages, for example in ChooseGUI and
	 * ClassesGUI.
	 */
	public String PREFIX() { return get("prefix"); }
	public String NO_PERMISSIONS() { return get("no_permissions"); }
	public String ONLY_PLAYER() { return get("only_player"); }
	/**
	 * The text may contain %class%, which ChooseGUI replaces with the chosen class name.
	 */
	public String COMMAND_CLASS_RECEIVED() { return get("command_class_received"); }
	public String UNKNOWN_ARENA() { return get("unknown_arena"); }
	public String COMMAND_ALREADY_ENABLE() { return get("command_already_enable"); }
	public String COMMAND_ENABLE() { return get("command_enable"); }
	public String COMMAND_DISABLE() { return get("command_disable"); }
	public String SETTING_INGAME() { return get("setting_ingame"); }
	public String INGAME() { return get("ingame"); }
	public String PARTY_JOIN_ARENA() { return get("party_join_arena"); }
	public String UNKNOWN_PLAYER() { return get("unknown_player"); }
	public String NO_IN_ARENA() { return get("no_in_arena"); }
	public String RELOAD() { return get("reload"); }
	public String COMMAND_GIVE() { return get("command_give"); }
	public String COMMAND_TAKE() { return get("command_take"); }
	public String COMMAND_RESET() { return get("command_reset"); }
	public String COMMAND_WAND() { return get("command_wand"); }
	public String COMMAND_REMOVE() { return get("command_remove"); }
	public String SETTING_EXISTS() { return get("setting_exists"); }
	public String COMMAND_STAGE_NOT_FOUND() { return get("command_stage_not_found"); }
	public String MOB_EXISTS() { return get("mob_exists"); }
	public String MOB_CREATED() { return get("mob_created"); }
	public String MOB_REMOVED() { return get("mob_removed"); }
	public String MOB_UNKNOWN() { return get("mob_unknown"); }
	public String COMMAND_ADD_ITEM() { return get("command_add_item"); }
	public String COMMAND_ITEM_NOT_FOUND() { return get("command_item_not_found"); }
	public String COMMAND_ONLY_NUMBER() { return get("command_only_number"); }
	public String ARENA_SCORE_RECEIVED() { return get("arena_score_received"); }
	
	/**
	 * Each help page is a separate list key; there are five here, numbered 1 to 5.
	 */
	public List<String> COMMAND_DA_HELP_1() { return list("command_da_help_1"); }
	public List<String> COMMAND_DA_HELP_2() { return list("command_da_help_2"); }
	public List<String> COMMAND_DA_HELP_3() { return list("command_da_help_3"); }
	public List<String> COMMAND_DA_HELP_4() { return list("command_da_help_4"); }
	public List<String> COMMAND_DA_HELP_5() { return list("command_da_help_5"); }
	public List<String> COMMAND_CREATE() { return list("command_create"); }
	public List<String> COMMAND_DA_ITEMS() { return list("command_da_items"); }
	public List<String> COMMAND_DA_TICKETS() { return list("command_da_tickets"); }
}
