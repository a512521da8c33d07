// Stand-in for the Minecraft server's API, see README.
package org.bukkit.potion;

public class PotionData {
    private final PotionType type;

    public PotionData(PotionType type) {
        this.type = type;
    }

    public PotionType getType() {
        return type;
    }
}
