/*
 * Checks which clicks the interactionInputs list lets through, that a second event in the same
 * tick counts for nothing, and where ChorusFruitTp.findSuitableTeleportLocation puts the player.
 * The world starts as stone from y 0 to 63 and air elsewhere, with the player at 0.5, 64, 0.5. The
 * teleport tests reshape the blocks around the player with fill and read the result with column.
 * Each spot must have a solid block under it and three air blocks from itself upward.
 */
package net.pridaria.raidfeast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class InputsAndTeleportTest extends PluginTest {
    /**
     * PHYSICAL is in none of the tested input lists, so it must never eat.
     */
    private static final List<String> CLICKS = List.of("LEFT_CLICK", "RIGHT_CLICK", "SHIFT_LEFT_CLICK", "SHIFT_RIGHT_CLICK", "PHYSICAL");

    private ItemStack startWithApples(List<String> inputs) throws Exception {
        // The config names only the inputs and an APPLE entry with its permission.
        start("interactionInputs: " + inputs + "\nfoods:\n  APPLE: {permission: raidfeast.eat.apple}\n");
        player.addPermission("raidfeast.eat.apple");
        // 64 apples leave room for every click to show as one fewer.
        return hold(Material.APPLE, 64);
    }

    @Test
    void onlyTheListedClicksEat() throws Exception {
        // Each list restarts the plugin with its own config.
        for (List<String> inputs : List.of(List.of("RIGHT_CLICK"), List.of("LEFT_CLICK", "RIGHT_CLICK"),
                List.of("SHIFT_LEFT_CLICK", "SHIFT_RIGHT_CLICK"), List.of("LEFT_CLICK", "RIGHT_CLICK", "SHIFT_LEFT_CLICK"),
                List.of("RIGHT_CLICK", "SHIFT_LEFT_CLICK", "SHIFT_RIGHT_CLICK"), List.of("LEFT_CLICK", "SHIFT_LEFT_CLICK", "SHIFT_RIGHT_CLICK"))) {
            ItemStack apples = startWithApples(inputs);
            for (String input : CLICKS) {
                int before = apples.getAmount();
                // Sneaking marks the SHIFT variants. LEFT maps to a block click and RIGHT to an
                // air click, so the plain and SHIFT forms differ only by sneaking.
                player.setSneaking(input.startsWith("SHIFT"));
                click(input.contains("LEFT") ? Action.LEFT_CLICK_BLOCK : input.contains("RIGHT") ? Action.RIGHT_CLICK_AIR : Action.PHYSICAL);
                // An input eats exactly when it is listed. For example, with [SHIFT_LEFT_CLICK,
                // SHIFT_RIGHT_CLICK], a plain LEFT_CLICK leaves the count as it was.
                assertEquals(inputs.contains(input), apples.getAmount() < before, inputs + " " + input);
            }
        }
    }

    @Test
    void aSecondClickInTheSameTickIsIgnored() throws Exception {
        ItemStack apples = startWithApples(List.of("RIGHT_CLICK"));

        click(Action.RIGHT_CLICK_AIR);
        // This event is sent without server.tick, so it shares the first click's tick and eats
        // nothing, leaving 64 at 63.
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
        assertEquals(63, apples.getAmount());
        // click ticks first, so this bite counts and the stack goes to 62.
        click(Action.RIGHT_CLICK_AIR);
        assertEquals(62, apples.getAmount());
    }

    @Test
    void theSpotStandsOneBlockOverTheGroundWithinReachAndNeverInWater() throws Exception {
        start(null);
        for (int i = 0; i < 20; i++) { // a random point inside the ground gives no spot in it
            // subList(1, 4) holds the spot's block and the two above it.
            assertEquals(List.of(Material.AIR, Material.AIR, Material.AIR), column(ChorusFruitTp.findSuitableTeleportLocation(player)).subList(1, 4));
        }
        fill(Material.AIR, 58, 63, 8); // the ground sinks below where the random point can start
        for (int i = 0; i < 20; i++) {
            Location spot = ChorusFruitTp.findSuitableTeleportLocation(player);
            // The spot stays within 8 blocks of the player in x and z.
            assertTrue(Math.abs(spot.getBlockX()) <= 8 && Math.abs(spot.getBlockZ()) <= 8);
            assertEquals(List.of(Material.STONE, Material.AIR, Material.AIR, Material.AIR), column(spot));
            // 58 is one block over the top stone, which is now at 57.
            assertEquals(58, spot.getBlockY());
        }
        fill(Material.WATER, 58, 58, 8);
        for (int i = 0; i < 20; i++) {
            // With water on the pit floor, no spot column may hold water.
            assertFalse(column(ChorusFruitTp.findSuitableTeleportLocation(player)).contains(Material.WATER));
        }
    }

    @Test
    void underALowRoofTheSpotMovesUpToAir() throws Exception {
        start(null);
        // Stone from 65 to 72 also leaves a one-block gap at 64, over the original ground.
        fill(Material.STONE, 65, 72, 8);
        fill(Material.AIR, 71, 71, 8); // a gap too low for a head
        for (int i = 0; i < 20; i++) {
            Location spot = ChorusFruitTp.findSuitableTeleportLocation(player);
            assertEquals(List.of(Material.STONE, Material.AIR, Material.AIR, Material.AIR), column(spot));
            // 73 is one over the top stone at 72, because neither one-block gap has room for the
            // spot and the two blocks over it.
            assertEquals(73, spot.getBlockY());
        }
    }

    @Test
    void withNoGroundBelowTheSpotIsOverAColumnTopOrThePlayersOwn() throws Exception {
        start(null);
        fill(Material.AIR, 0, 63, 10);
        fill(Material.STONE, -64, -64, 8); // ground below zero, at the world's floor
        // Ground only at the world's floor, -64, gives a spot at -63.
        assertEquals(-63, ChorusFruitTp.findSuitableTeleportLocation(player).getBlockY());
        fill(Material.AIR, -64, -64, 8);
        fill(Material.STONE, 100, 100, 10);
        // Without a floor, the spot lands on the stone layer at 100.
        assertEquals(101, ChorusFruitTp.findSuitableTeleportLocation(player).getBlockY());
        fill(Material.WATER, 101, 101, 10);
        Location spot = ChorusFruitTp.findSuitableTeleportLocation(player);
        // With that top under water, no spot qualifies and the player's own block comes back: 0.5,
        // 64, 0.5 floors to 0, 64, 0.
        assertEquals(List.of(0, 64, 0), List.of(spot.getBlockX(), spot.getBlockY(), spot.getBlockZ()));
    }

    // sets the blocks from fromY to toY up to reach blocks across from the player
    private void fill(Material type, int fromY, int toY, int reach) {
        // Both ends are included, so a reach of 8 covers 17 by 17 columns.
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                for (int y = fromY; y <= toY; y++) {
                    player.getWorld().getBlockAt(x, y, z).setType(type);
                }
            }
        }
    }

    // the block under the spot, the spot's and the two over it
    private List<Material> column(Location spot) {
        List<Material> types = new ArrayList<>();
        for (int y = -1; y <= 2; y++) {
            // getBlockAt makes an unset block with its default type, so reading any height works.
            types.add(player.getWorld().getBlockAt(spot.getBlockX(), spot.getBlockY() + y, spot.getBlockZ()).getType());
        }
        return types;
    }
}
