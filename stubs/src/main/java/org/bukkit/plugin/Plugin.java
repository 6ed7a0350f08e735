// Stand-in for the Bukkit server API, written for this project: only the members the plug-in calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
    File getDataFolder();
}
