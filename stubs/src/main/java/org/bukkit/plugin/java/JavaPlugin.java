// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.*;

/** A plug-in's main class. The console host calls init (description, data folder) before enabling it. */
public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    public JavaPlugin() {}

    /** Done by the server: the plug-in's description and data folder, and the commands of its description. */
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().forEach((name, map) -> Bukkit.registerCommand(new PluginCommand(name, map, this)));
    }

    public void onEnable() {}
    public void onDisable() {}

    public final String getName() { return description.getName(); }
    public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    public final boolean isEnabled() { return enabled; }
    /** Sets the flag, then runs onEnable / onDisable. */
    public final void setEnabled(boolean b) {
        if (enabled == b) return;
        enabled = b;
        if (b) onEnable(); else onDisable();
    }

    public InputStream getResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            File out = new File(dataFolder, path);
            // Skipped silently here; Bukkit logs a warning that the file already exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + path, e);
        }
    }

    /** This plug-in's command of that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand c = Bukkit.getPluginCommand(name);
        return c != null && c.getPlugin() == this ? c : null;
    }

    @Override public String toString() { return description == null ? getClass().getName() : getName() + " v" + description.getVersion(); }
}
