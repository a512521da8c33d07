// Stand-in for the Minecraft server's API, see README.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    // the plugin itself executes its commands until another executor is set
    public PluginCommand(String name, String usage, Plugin plugin) {
        super(name);
        this.usage = usage;
        this.executor = (CommandExecutor) plugin;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // sends the usage when the executor returns false
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, this makes no enabled or permission check, and exceptions pass through
        // unwrapped.
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return success;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args) : List.of();
    }
}
