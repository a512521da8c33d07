// Stand-in for the Minecraft server's API, see README.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionType basePotionType = PotionType.WATER;

    public PotionData getBasePotionData() {
        return new PotionData(basePotionType);
    }

    public PotionType getBasePotionType() {
        return basePotionType;
    }

    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }
}
