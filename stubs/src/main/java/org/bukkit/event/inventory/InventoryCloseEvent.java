// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

public class InventoryCloseEvent extends Event {
}
