// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

/**
 * A tree of values addressed by dot paths. Keys keep insertion order; set(path, null) removes;
 * missing paths give null / 0 / false; getString gives toString() of a non-string value;
 * getStringList is a fresh mutable copy; getConfigurationSection("") is this section.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection() { parent = null; name = ""; }
    protected ConfigurationSection(ConfigurationSection parent, String name) { this.parent = parent; this.name = name; }

    public String getCurrentPath() { return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name; }

    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(getValues(deep).keySet()); }
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> m = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            m.put(k, v);
            if (deep && v instanceof ConfigurationSection s) s.getValues(true).forEach((k2, v2) -> m.put(k + "." + k2, v2));
        });
        return m;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isSet(String path) { return get(path) != null; }
    public Object get(String path) { return get(path, null); }
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        ConfigurationSection s = this;
        String[] keys = path.split("\\.", -1);
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(s.map.get(keys[i]) instanceof ConfigurationSection sub)) return def;
            s = sub;
        }
        Object v = s.map.get(keys[keys.length - 1]);
        return v == null ? def : v;
    }

    /** Stores the value (a Map becomes a section); null removes the path. */
    public void set(String path, Object value) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot set to an empty path");
        String[] keys = path.split("\\.", -1);
        ConfigurationSection s = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = s.map.get(keys[i]);
            if (!(o instanceof ConfigurationSection)) {
                if (value == null) return;
                o = new ConfigurationSection(s, keys[i]);
                s.map.put(keys[i], o);
            }
            s = (ConfigurationSection) o;
        }
        String key = keys[keys.length - 1];
        // A Map value is turned into a new section here, whereas Bukkit's MemorySection stores the
        // Map itself, so getConfigurationSection on that path gives null there.
        if (value == null) s.map.remove(key);
        else if (value instanceof Map<?, ?> m) s.createSection(key, m);
        else s.map.put(key, value);
    }
    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection s = this;
        if (dot >= 0) {
            if (!(get(path.substring(0, dot)) instanceof ConfigurationSection p)) { s = createSection(path.substring(0, dot)); } else s = p;
            path = path.substring(dot + 1);
        }
        ConfigurationSection c = new ConfigurationSection(s, path);
        s.map.put(path, c);
        return c;
    }
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection c = createSection(path);
        values.forEach((k, v) -> c.set(String.valueOf(k), v));
        return c;
    }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object v = get(path, def); return v != null ? v.toString() : def; }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return getList(path, null); }
    public List<?> getList(String path, List<?> def) { return get(path) instanceof List<?> l ? l : def; }
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l != null) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        return out;
    }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
    public ItemStack getItemStack(String path) { return getItemStack(path, null); }
    public ItemStack getItemStack(String path, ItemStack def) { return get(path) instanceof ItemStack i ? i : def; }

    /**
     * The name is always MemorySection and no root is shown, unlike Bukkit, which prints the
     * runtime class name and the root's class.
     */
    @Override public String toString() { return "MemorySection[path='" + getCurrentPath() + "']"; }
}
