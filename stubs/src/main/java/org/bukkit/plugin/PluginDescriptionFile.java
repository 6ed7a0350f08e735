// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, main, version, commands (each a map: aliases, permission, usage, ...). */
public class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public PluginDescriptionFile(String name, String version, String main) { this.name = name; this.version = version; this.main = main; }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        if (!(o instanceof Map<?, ?> m) || m.get("name") == null || m.get("main") == null)
            throw new IllegalArgumentException("plugin.yml needs name and main");
        name = m.get("name").toString();
        main = m.get("main").toString();
        // A missing version becomes "null" here; Bukkit rejects such a plugin.yml.
        version = String.valueOf(m.get("version"));
        if (m.get("commands") instanceof Map<?, ?> cmds)
            for (Map.Entry<?, ?> e : cmds.entrySet())
                commands.put(e.getKey().toString(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
        if (m.get("permissions") instanceof Map<?, ?> perms)
            for (Map.Entry<?, ?> e : perms.entrySet())
                if (e.getValue() instanceof Map<?, ?> pm && pm.get("default") != null)
                    permissionDefaults.put(e.getKey().toString().toLowerCase(), pm.get("default").toString().toLowerCase());
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    /** The declared permissions' defaults (true, false, op, not op) by lower-case name. */
    public Map<String, String> getPermissionDefaults() { return permissionDefaults; }
}
