// Stand-in for the Minecraft server's API, see README.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    /**
     * These getters return fixed answers here, while Bukkit asks the running server.
     */
    public static String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    public static String getVersion() {
        return "stand-in (MC: 1.20.4)";
    }

    public static String getName() {
        return "Stand-in";
    }

    public static boolean getOnlineMode() {
        return false;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
