// Stand-in for the Minecraft server's API, see README.
package org.bukkit.potion;

// only the type is read
public class PotionEffect {
    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
    }

    public PotionEffectType getType() {
        return type;
    }
}
