// Stand-in for the Minecraft server's API, see README.
// A flat world from y -64 up to 320: STONE for 0 <= y < 64, AIR elsewhere, unless a block was set.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Sound> soundsPlayed = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return y;
    }

    /**
     * The sound is only recorded, not played as in Bukkit.
     */
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        soundsPlayed.add(sound);
    }

    public List<Sound> getSoundsPlayed() {
        return soundsPlayed;
    }
}
