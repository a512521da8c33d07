// Stand-in for the Minecraft server's API, see README.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack itemInMainHand;

    public ItemStack getItemInMainHand() {
        return itemInMainHand == null ? new ItemStack(Material.AIR, 0) : itemInMainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        itemInMainHand = item;
    }
}
