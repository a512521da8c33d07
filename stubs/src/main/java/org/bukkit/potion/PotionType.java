// Stand-in for the Minecraft server's API, see README.
package org.bukkit.potion;

public enum PotionType {
    WATER, SPEED
}
