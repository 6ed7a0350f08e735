// Stand-in for the Bukkit server API, written for this project: only the members the plug-in and the console host call.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** YAML through SnakeYAML. ItemStacks are written as maps {type, amount, name, lore} and read back as ItemStacks. */
public class YamlConfiguration extends FileConfiguration {

    @Override public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        o.setAllowUnicode(true);
        o.setSplitLines(false);
        return new Yaml(o).dump(plain(this));
    }

    /** Sections, maps and ItemStacks become maps; lists stay lists; other non-YAML values become their toString(). */
    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection s) v = s.getValues(false);
        if (v instanceof ItemStack i) v = i.serialize();
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), plain(x)));
            return out;
        }
        if (v instanceof Collection<?> c) {
            List<Object> out = new ArrayList<>();
            for (Object x : c) out.add(plain(x));
            return out;
        }
        if (v instanceof Object[] a) return plain(Arrays.asList(a));
        return v instanceof String || v instanceof Number || v instanceof Boolean || v == null ? v : v.toString();
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object o;
        try {
            o = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (o != null && !(o instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        if (o != null) ((Map<?, ?>) o).forEach((k, v) -> set(String.valueOf(k), read(v)));
    }
    /** A map that is an ItemStack becomes one (also in lists); other maps in lists stay maps. */
    private static Object read(Object v) {
        if (v instanceof Map<?, ?> m) {
            ItemStack i = ItemStack.deserialize(m);
            if (i != null) return i;
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), read(x)));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object x : l) out.add(read(x));
            return out;
        }
        return v;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.print("[console] Cannot load " + file + ": " + e.getMessage());
        }
        return c;
    }
}
