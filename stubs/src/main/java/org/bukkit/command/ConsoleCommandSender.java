// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** The console: has every permission; its messages are printed as "[console] text". */
public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) Bukkit.print("[console] " + line);
    }
    public boolean hasPermission(String node) { return true; }
}
