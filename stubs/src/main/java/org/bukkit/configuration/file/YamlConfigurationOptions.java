// Stand-in for the Minecraft server's API, see README.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    // defaults are always copied in (see ConfigurationSection.addDefault)
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        return this;
    }
}
