// Stand-in for the Minecraft server's API, see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        type = y >= 0 && y < 64 ? Material.STONE : Material.AIR;
    }

    public Material getType() {
        return type;
    }

    /**
     * This only stores the type, while Bukkit's setType also runs block physics.
     */
    public void setType(Material type) {
        this.type = type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }
}
