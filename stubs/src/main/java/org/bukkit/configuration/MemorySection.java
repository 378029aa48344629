// Stand-in of the Bukkit API for the stand-in server in stubs/: only what the plugin calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section held in memory: dotted paths walk nested sections; defaults answer what it lacks. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected ConfigurationSection defaults;

    public Set<String> getKeys(boolean deep) {
        // deep and the defaults are ignored, so only this section's own top-level keys come back,
        // whereas Bukkit also lists nested paths when deep is true.
        return new LinkedHashSet<>(map.keySet());
    }

    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            return value instanceof ConfigurationSection
                    ? ((ConfigurationSection) value).get(path.substring(dot + 1), def) : def;
        }
        return value == null ? def : value;
    }

    /** True only for what this section itself holds, not its defaults. */
    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value instanceof Map ? section((Map<?, ?>) value) : value);
            }
            return;
        }
        Object child = map.get(path.substring(0, dot));
        if (!(child instanceof ConfigurationSection)) {
            child = new MemorySection();
            map.put(path.substring(0, dot), child);
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    /** A section holding the entries of the map; nested maps become sections, keys are taken whole. */
    private static MemorySection section(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        values.forEach((key, value) -> section.map.put(String.valueOf(key),
                value instanceof Map ? section((Map<?, ?>) value) : value));
        return section;
    }

    /** The entries as plain nested maps. */
    protected Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(key,
                value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return result;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Every non-null item is kept through its toString, whereas Bukkit keeps only
                // strings and primitive wrappers.
                if (item != null) {
                    result.add(item.toString());
                }
            }
        }
        return result;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Map) {
                    result.add((Map<?, ?>) item);
                }
            }
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        // When only the defaults hold the section, the defaults' own section comes back, whereas
        // Bukkit creates a new section here.
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
