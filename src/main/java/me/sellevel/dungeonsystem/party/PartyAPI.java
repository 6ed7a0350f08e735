package me.sellevel.dungeonsystem.party;

import java.util.ArrayList;
import java.util.List;

import me.sellevel.dungeonsystem.libs.FServer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import parties.api.Parties;
import parties.api.Party;

/**
 * A player's party from the Parties plug-in; without the plug-in nobody has a party.
 */
public class PartyAPI {
	
	private final Player player;
	private String leader;
	private final List<String> members = new ArrayList<>();
	
	public PartyAPI(Player player) {
		this.player = player;
		if(FServer.isPlugin("Parties")) {
			Party party = Parties.getParty(player.getName());
			if(party != null) {
				leader = party.getLeader();
				// Online members only: /da join resolves each name with Bukkit.getPlayer.
				for(String name : party.getMembers()) {
					if(Bukkit.getPlayer(name) != null)
						members.add(name);
				}
			}
		}
	}
	
	public boolean hasParty() {
		// The leader name marks a party. It is set only when the Parties plug-in is loaded and
		// returned a party for this player.
		return leader != null;
	}
	
	public boolean isLeader() {
		// The player's name is compared to the leader name without regard to case.
		return hasParty() && leader.equalsIgnoreCase(player.getName());
	}
	
	/**
	 * Names of the online members, the leader included.
	 */
	public List<String> getMembers() {
		// This returns a copy, so callers can change it without touching this object's list.
		return new ArrayList<>(members);
	}
}
