// Stand-in for the Minecraft server's API, see README.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
