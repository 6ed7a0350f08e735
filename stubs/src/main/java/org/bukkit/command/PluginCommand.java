// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.command;

import java.util.*;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

/** A command from plugin.yml; runs its executor after the permission check. */
public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Map<String, Object> yml, Plugin plugin) {
        super(name, aliases(yml.get("aliases")));
        this.plugin = plugin;
        if (yml.get("usage") != null) usage = yml.get("usage").toString();
        if (yml.get("permission") != null) permission = yml.get("permission").toString();
        if (yml.get("permission-message") != null) permissionMessage = yml.get("permission-message").toString();
    }
    private static List<String> aliases(Object o) {
        List<String> l = new ArrayList<>();
        if (o instanceof List<?> list) for (Object a : list) l.add(String.valueOf(a)); else if (o != null) l.add(o.toString());
        return l;
    }

    public Plugin getPlugin() { return plugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** false from the executor sends the usage; an exception sends an internal-error line and is reported. */
    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        // Gives "Unknown command" here; Bukkit throws for a disabled plug-in and uses the plug-in
        // as default executor.
        if (!plugin.isEnabled() || executor == null) { sender.sendMessage("Unknown command"); return false; }
        if (!testPermission(sender)) return true;
        try {
            boolean ok = executor.onCommand(sender, this, label, args);
            if (!ok && !usage.isEmpty()) for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
            return ok;
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            org.bukkit.Bukkit.print("[console] Unhandled exception executing command '" + label + "' in plugin " + plugin.getName() + ": " + e);
            e.printStackTrace();
            return false;
        }
    }
}
