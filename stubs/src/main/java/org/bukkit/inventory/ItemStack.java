// Stand-in for the Minecraft server's API, see README.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        if (type == Material.POTION) {
            meta = new PotionMeta();
        } else if (type == Material.SUSPICIOUS_STEW) {
            meta = new SuspiciousStewMeta();
        } else if (type != Material.AIR) {
            meta = new ItemMeta();
        }
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        // This returns the stored object itself, so changes show without setItemMeta; Bukkit
        // returns a copy.
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
