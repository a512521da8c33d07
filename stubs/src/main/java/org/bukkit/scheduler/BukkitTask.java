// Stand-in for the Minecraft server's API, see README.
package org.bukkit.scheduler;

public interface BukkitTask {
}
