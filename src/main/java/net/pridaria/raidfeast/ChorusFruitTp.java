package net.pridaria.raidfeast;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/**
 * Picks a teleport target near a player, avoiding liquids.
 */
public class ChorusFruitTp {
    public static Location lastRandomTpLocation = new Location(Bukkit.getWorld("world_name"), 0, 100, 0);

    // chorus fruit teleportation helpers
    public static Location findSuitableTeleportLocation(Player player) {
        Location currentLocation = player.getLocation();
        Random random = new Random();

        // generate a random location within a range around the player
        int rangeXZ = 8; // range for X and Z axes
        int rangeY = 4;  // range for Y axis
        // nextInt(17) gives 0..16, so subtracting 8 yields -8..8 inclusive. Y uses -4..4.
        int offsetX = random.nextInt(rangeXZ * 2 + 1) - rangeXZ;
        int offsetY = random.nextInt(rangeY * 2 + 1) - rangeY;
        int offsetZ = random.nextInt(rangeXZ * 2 + 1) - rangeXZ;

        // Location.add mutates in place, so clone to leave the player's location untouched.
        Location targetLocation = currentLocation.clone().add(offsetX, offsetY, offsetZ);

        // find the nearest solid ground block downward from the generated location
        Block solidGround = findSolidGround(targetLocation);
        if (solidGround != null && !hasWaterAbove(solidGround) && !isLiquid(solidGround.getType())) {
            // found a suitable solid ground block, teleport 1 block above it
            targetLocation = solidGround.getLocation().add(0.5, 1, 0.5);

            // ensure the target location and the 2 blocks above it are air
            if (!hasAirAbove(targetLocation)) {
                // if not, find a suitable air location above
                targetLocation = findSuitableAirLocation(targetLocation);
            }
        } else {
            // Reached when no ground is found down to the world's minimum height.
            targetLocation = findRandomSolidBlock(player);
        }

        return targetLocation;
    }

    private static Block findSolidGround(Location location) {
        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // traverse downwards from the generated location
        for (int i = y; i >= world.getMinHeight(); i--) {
            Block block = world.getBlockAt(x, i, z);
            Material blockType = block.getType();

            // avoiding liquid blocks and blocks with liquid above
            if (blockType.isSolid() && !blockType.isTransparent()
                    && !isLiquid(blockType) && !hasWaterAbove(block)
            ) {
                return block;
            }
        }

        // did not find any suitable ground
        return null;
    }

    private static boolean hasWaterAbove(Block block) {
        Block blockAbove = block.getRelative(BlockFace.UP);
        Material materialAbove = blockAbove.getType();

        return materialAbove == Material.WATER ||
                materialAbove == Material.LAVA ||
                materialAbove == Material.WATER_CAULDRON ||
                materialAbove == Material.LAVA_CAULDRON;
    }

    private static boolean hasAirAbove(Location location) {
        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // The block and the two above must all be plain AIR; other air variants count as blocked.
        for (int i = y; i <= y + 2; i++) {
            Block block = world.getBlockAt(x, i, z);
            if (!block.getType().equals(Material.AIR)) {
                return false;
            }
        }

        return true;
    }

    private static Location findSuitableAirLocation(Location location) {
        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // iterate upwards to find a suitable air location
        for (int i = y + 3; i < world.getMaxHeight(); i++) {
            Block block = world.getBlockAt(x, i, z);
            if (hasAirAbove(block.getLocation())) {
                return block.getLocation().add(0.5, 0, 0.5);
            }
        }

        return location;
    }

    private static Location findRandomSolidBlock(Player player) {
        World world = player.getWorld();
        Random random = new Random();

        // Up to 100 tries, then the player's own location, meaning no move.
        for (int i = 0; i < 100; i++) {
            // nextInt(20) - 10 gives -10..9.
            int x = player.getLocation().getBlockX() + random.nextInt(20) - 10;
            int z = player.getLocation().getBlockZ() + random.nextInt(20) - 10;
            int y = world.getHighestBlockYAt(x, z);
            Block block = world.getBlockAt(x, y, z);
            Material blockType = block.getType();

            if (blockType.isSolid() && !blockType.isTransparent()
                    && !isLiquid(blockType) && !hasWaterAbove(block)) {
                return block.getLocation().add(0.5, 1, 0.5);
            }
        }
        return player.getLocation();
    }

    /**
     * Filled cauldrons count as liquid too.
     */
    private static boolean isLiquid(Material material) {
        return material == Material.WATER ||
                material == Material.LAVA ||
                material == Material.WATER_CAULDRON ||
                material == Material.LAVA_CAULDRON;
    }
}
