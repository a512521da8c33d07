/*
 * Reports whether the main-hand item's meta is a PotionMeta; an item whose meta is null gives
 * false.
 */
package net.pridaria.raidfeast;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.PotionMeta;

public class PotionManager {
    public boolean isHoldingPotion(Player player) {
        return player.getInventory().getItemInMainHand().getItemMeta() instanceof PotionMeta;
    }
}
