// Stand-in for the Minecraft server's API, see README.
// The values read from YAML, found by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            Object section = value;
            value = null;
            if (section instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
                    if (String.valueOf(entry.getKey()).equals(key)) {
                        value = entry.getValue();
                    }
                }
            }
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Every item is turned into text here, maps and null included, whereas Bukkit
                // keeps only strings and primitive wrapper values and skips the rest.
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    // only the shallow form is called
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored and only this section's own keys are returned; with true,
        // Bukkit also lists nested paths.
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : values.keySet()) {
            keys.add(String.valueOf(key));
        }
        return keys;
    }

    // a default of a top-level key is copied in at once
    public void addDefault(String path, Object value) {
        // A dotted path is stored as one literal key, not as nested sections as in Bukkit.
        values.putIfAbsent(path, value);
    }
}
