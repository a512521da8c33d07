// Stand-in for the Minecraft server's API, see README.
// The values of a plugin's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(Map<String, Object> values) {
        this.values = values;
    }

    public String getName() {
        // A missing key reads as the text "null"; Bukkit rejects a plugin.yml that lacks it.
        return String.valueOf(values.get("name"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }
}
