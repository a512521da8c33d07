// Stand-in for the Minecraft server's API, see README.
package org.bukkit;

public enum Sound {
    ENTITY_GENERIC_EAT, ENTITY_GENERIC_DRINK, ITEM_CHORUS_FRUIT_TELEPORT
}
