// Stand-in for the Minecraft server's API, see README.
package org.bukkit.inventory.meta;

public class ItemMeta {
}
