// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.command;

import java.util.*;
import org.bukkit.ChatColor;

public abstract class Command {
    private final String name;
    private final List<String> aliases;
    protected String usage = "", permission, permissionMessage;

    protected Command(String name, List<String> aliases) { this.name = name; this.aliases = aliases; }
    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public boolean testPermission(CommandSender sender) {
        if (permission == null || sender.hasPermission(permission)) return true;
        sender.sendMessage(permissionMessage != null ? permissionMessage : ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
        return false;
    }
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
