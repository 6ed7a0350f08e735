// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) { this.owner = owner; this.value = value; }
    public Object value() { return value; }
    public Plugin getOwningPlugin() { return owner; }
    @Override public String toString() { return String.valueOf(value); }
}
