// Stand-in for the Minecraft server's API, see README.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), WATER(false), LAVA(false), WATER_CAULDRON(true), LAVA_CAULDRON(true),
    CHORUS_FRUIT(false), APPLE(false), BREAD(false), POTION(false), SUSPICIOUS_STEW(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /**
     * Non-solid items count; Bukkit says false.
     */
    public boolean isTransparent() {
        return !solid;
    }
}
