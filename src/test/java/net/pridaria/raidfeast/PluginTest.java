/*
 * Base of the plugin tests. Each test calls start with a config text, moves the player with hold,
 * holdPotion, holdStew and click, and reads log and console for what the plugin logged and
 * printed. stop runs at the head of every start and after each test. A restart inside one test
 * therefore disables the plugin that was running, and standard output is put back.
 */
package net.pridaria.raidfeast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

// Starts RaidFeast on the server stand-in as the host does: loaded through plugin.yml, then enabled.
abstract class PluginTest {
    /**
     * A new folder for each test. Starts within one test reuse it, so a later config overwrites
     * the earlier file.
     */
    @TempDir
    File pluginsFolder;
    Server server;
    RaidFeast plugin;
    Player player;
    final List<String> log = new ArrayList<>();
    /**
     * Takes System.out while the plugin runs. The console sender prints there, so dispatched
     * commands appear as text.
     */
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final PrintStream standardOut = System.out;
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    // config: the plugin's config.yml, written before the start, or null for the jar's default
    void start(String config) throws Exception {
        // Lets a test start again with another config without leaving the previous plugin enabled.
        stop();
        server = new Server(pluginsFolder);
        plugin = (RaidFeast) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        // The handler is attached before enabling so that the enable message lands at log index 0.
        plugin.getLogger().addHandler(logHandler);
        if (config != null) {
            plugin.getDataFolder().mkdirs();
            // The file is written before enabling, so it is in place when the plugin starts.
            Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), config);
        }
        // Redirected before enabling so that anything printed during startup is caught too.
        // Autoflush makes it visible at once.
        System.setOut(new PrintStream(console, true));
        server.getPluginManager().enablePlugin(plugin);
        player = server.addPlayer("Steve");
    }

    @AfterEach
    void stop() {
        if (plugin != null) {
            server.getPluginManager().disablePlugin(plugin);
            plugin.getLogger().removeHandler(logHandler);
        }
        // Runs even when nothing was started, so System.out is always restored.
        System.setOut(standardOut);
    }

    ItemStack hold(Material material, int amount) {
        ItemStack item = new ItemStack(material, amount);
        player.getInventory().setItemInMainHand(item);
        return item;
    }

    ItemStack holdPotion(PotionType type) {
        ItemStack potion = hold(Material.POTION, 1);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionType(type);
        // Bukkit's getItemMeta hands out a copy, so the changed meta has to be set back on the
        // stack.
        potion.setItemMeta(meta);
        return potion;
    }

    ItemStack holdStew(PotionEffectType effect) {
        ItemStack stew = hold(Material.SUSPICIOUS_STEW, 1);
        SuspiciousStewMeta meta = (SuspiciousStewMeta) stew.getItemMeta();
        // 160 ticks at level 0. Only the effect type is used to match a config entry.
        meta.addCustomEffect(new PotionEffect(effect, 160, 0), true);
        stew.setItemMeta(meta);
        return stew;
    }

    // one interact event in a tick of its own; true when the plugin cancelled the click
    boolean click(Action action) {
        // The tick comes first, so two clicks never share a tick, which the plugin would treat as
        // one.
        server.tick(1);
        PlayerInteractEvent event = new PlayerInteractEvent(player, action);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
