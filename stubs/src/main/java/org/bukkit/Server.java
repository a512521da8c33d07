// Stand-in for the Minecraft server's API, see README.
// One flat world, players, plugin commands, a scheduler driven by tick() and the console; main() runs it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final PluginManager pluginManager;
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final Scheduler scheduler = new Scheduler();
    private final CommandSender console = message -> System.out.println(message);

    public Server(File pluginsFolder) {
        pluginManager = new PluginManager(this, pluginsFolder);
        // Each new Server replaces the static one here. Bukkit.setServer throws on a second
        // server.
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    public PluginCommand getPluginCommand(String label) {
        return pluginManager.getCommand(label);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            // Any label the plugins did not register, vanilla ones such as tp included, is only
            // echoed back as unknown here, whereas a real server would run tp.
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public Player addPlayer(String name) {
        Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
        players.add(player);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new Server(new File("plugins"));
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Plugin plugin = server.getPluginManager().loadPlugin(loader);
        server.getPluginManager().enablePlugin(plugin);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            server.dispatchCommand(server.getConsoleSender(), line.trim().replaceFirst("^/", ""));
        }
        server.getPluginManager().disablePlugin(plugin);
        System.exit(0);
    }

    /**
     * Has no cancel or task id, as Bukkit's BukkitTask does, so a timer here repeats until the
     * server is dropped.
     */
    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private static final class Scheduler implements BukkitScheduler {
        private final List<Task> tasks = new ArrayList<>();
        private long currentTick;

        @Override
        public BukkitTask runTask(Plugin plugin, Runnable runnable) {
            return schedule(runnable, 1, 0);
        }

        @Override
        public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
            return schedule(runnable, delay, Math.max(1, period));
        }

        // a period of 0 runs the task once
        private Task schedule(Runnable runnable, long delay, long period) {
            Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
            tasks.add(task);
            return task;
        }

        private void tick() {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.nextTick <= currentTick) {
                    task.runnable.run();
                    task.nextTick += task.period;
                    if (task.period == 0) {
                        tasks.remove(task);
                    }
                }
            }
        }
    }
}
