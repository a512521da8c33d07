// Stand-in for the Minecraft server's API, see README.
// Loads a plugin through its plugin.yml, enables and disables it, and delivers events to its listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final File pluginsFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    // each command is registered as <command> and as <plugin name in lower case>:<command>
    public Plugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, String.valueOf(values.get("usage")), plugin);
            // A later command with the same name replaces the earlier one; Bukkit keeps the first
            // and leaves the other only under its prefix.
            commands.put(name, command);
            commands.put(description.getName().toLowerCase() + ":" + name, command);
        });
        return plugin;
    }

    public PluginCommand getCommand(String label) {
        return commands.get(label);
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so disabling a plugin leaves its listeners in place,
        // unlike Bukkit.
        listeners.add(listener);
    }

    // to each @EventHandler method whose parameter fits the event
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            // Only public methods are found and handler priorities play no part, whereas Bukkit
            // also takes non-public handlers.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // An exception from a handler is thrown on from here; Bukkit logs it and
                        // goes on.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
                    }
                }
            }
        }
    }
}
