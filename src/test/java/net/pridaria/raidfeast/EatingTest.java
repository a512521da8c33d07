/*
 * Drives the plugin through interact events and checks what a bite does: stats raised from a known
 * start, one item used, a sound, chat messages, commands sent to the console, and a cooldown that
 * blocks the next bite. Tests that start with null run on the jar's default config, and the others
 * run on CONFIG. Each test starts the plugin, grants the permission it needs, puts the food in the
 * main hand and then clicks. eatAndAssert and assertOnCooldown check a bite and the click after
 * it. Commands the plugin dispatches show up in console as the server's unknown-command echo,
 * which is how these tests read them.
 */
package net.pridaria.raidfeast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class EatingTest extends PluginTest {
    /**
     * The default config's prefix after colour translation, which the null-config tests expect in
     * front of each default message.
     */
    private static final String PREFIX = "\u00A78[\u00A76RaidFeast\u00A78] ";
    /**
     * APPLE's sound is not a Sound constant, so eating logs a warning and plays nothing. Its never
     * command has chance 0 and always has chance 100. SPEED names a potion base type and
     * SUS_NIGHT_VISION a stew effect. The 0.5 cooldowns are short enough for the 600 ms sleep
     * below to outlast them.
     */
    static final String CONFIG = """
            prefix: "[P] "
            noPermMessage: "%prefix%&cno %permission% for %food% %player%"
            onCooldownMessage: "%food% in %heldFoodCooldown%"
            cooldownFinishedMessage: "%food% ready"
            cooldownMsgUpdateRate: 20
            interactionInputs: [RIGHT_CLICK]
            foods:
              APPLE:
                permission: raidfeast.eat.apple
                cooldown: 0.5
                hunger: 30
                heal: 30
                saturation: 30
                sound: NO_SUCH_SOUND
                message: ["&a%food% %player% %permission% %prefix%"]
                commands:
                  never: {chance: 0, actions: [never], message: [never]}
                  always: {chance: 100, actions: ["always %player% %food%"], message: ["&bmsg %player% %food%"]}
              SPEED: {permission: raidfeast.eat.speed, cooldown: 0.5}
              SUS_NIGHT_VISION: {permission: raidfeast.eat.sus_night_vision, cooldown: 0.5}
            """;

    @Test
    void eatingAnItemRaisesTheStatsUsesOneAndRunsItsCommand() throws Exception {
        start(null);
        player.addPermission("raidfeast.eat.chorus_fruit");
        ItemStack fruit = hold(Material.CHORUS_FRUIT, 2);

        // From 10 food, 10 health and 0 saturation, the default chorus fruit entry adds 4, 2 and
        // 2.
        eatAndAssert(14, 12, 2, Sound.ITEM_CHORUS_FRUIT_TELEPORT, PREFIX + "\u00A7dSteve ate CHORUS FRUIT.");
        assertEquals(1, fruit.getAmount());
        // The first chat message carries the target's block coordinates, and the tp command sent
        // to the console must name the same three numbers.
        Matcher spot = Pattern.compile("Whoosh! To (-?\\d+) (-?\\d+) (-?\\d+)\\.").matcher(player.getMessages().get(0));
        assertTrue(spot.find(), player.getMessages().get(0));
        assertTrue(console.toString().contains("Unknown command: tp Steve " + spot.group(1) + " " + spot.group(2) + " " + spot.group(3)), console.toString());
        // The player stands at 0.5, 64, 0.5 on ground topped at y 63, so the target must lie
        // within 8 blocks across and between y 64 and 66.
        assertTrue(Math.abs(Integer.parseInt(spot.group(1))) <= 8 && Math.abs(Integer.parseInt(spot.group(3))) <= 8, spot.group());
        assertTrue(Integer.parseInt(spot.group(2)) >= 64 && Integer.parseInt(spot.group(2)) <= 66, spot.group());
        assertOnCooldown("CHORUS FRUIT");
    }

    @Test
    void eatingAPotionGoesByItsBaseType() throws Exception {
        start(null);
        player.addPermission("raidfeast.eat.speed");
        holdPotion(PotionType.SPEED);

        // The SPEED entry of the default config gives 2 food, 4 health and 1 saturation.
        eatAndAssert(12, 14, 1, Sound.ENTITY_GENERIC_DRINK, PREFIX + "\u00A7bSteve drank a potion of SPEED.");
        // The single potion is used up, which leaves AIR in the hand.
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        // A fresh potion of the same base type is needed for the cooldown check.
        holdPotion(PotionType.SPEED);
        assertOnCooldown("SPEED");
    }

    @Test
    void eatingASuspiciousStewGoesByItsFirstEffect() throws Exception {
        start(null);
        player.addPermission("raidfeast.eat.sus_night_vision");
        holdStew(PotionEffectType.NIGHT_VISION);

        // The stew's first effect, NIGHT_VISION, picks the entry, which gives 6 food, 1 health and
        // 6 saturation.
        eatAndAssert(16, 11, 6, Sound.ENTITY_GENERIC_EAT, PREFIX + "\u00A76Steve ate a NIGHT VISION stew.");
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        holdStew(PotionEffectType.NIGHT_VISION);
        assertOnCooldown("NIGHT VISION");
    }

    @Test
    void aFoodOnCooldownIsNotEatenAndTheActionBarCountsItDown() throws Exception {
        start(CONFIG);
        player.addPermission("raidfeast.eat.apple");
        ItemStack apples = hold(Material.APPLE, 5);
        // The first click eats an apple and starts the 0.5 cooldown.
        click(Action.RIGHT_CLICK_AIR);

        // The second click is cancelled and eats nothing, so the stack goes from 5 only down to 4.
        assertTrue(click(Action.RIGHT_CLICK_AIR));
        assertEquals(4, apples.getAmount());
        // %food% becomes APPLE and %heldFoodCooldown% becomes a value under one, hence the prefix
        // "APPLE in 0".
        assertTrue(player.getActionBar().startsWith("APPLE in 0"), player.getActionBar());
        // While the cooldown runs, each run of the update task repeats the countdown.
        assertTrue(actionBarAfterUpdate().startsWith("APPLE in 0"), player.getActionBar());
        // The cooldown follows wall-clock time, not server ticks, so the test sleeps past it.
        Thread.sleep(600);
        // The first update after the cooldown ends sends cooldownFinishedMessage.
        assertEquals("APPLE ready", actionBarAfterUpdate());
        // After that, the task sends nothing while the apple is held.
        assertEquals("none", actionBarAfterUpdate());
    }

    @Test
    void theActionBarShowsTheCooldownOfTheHeldPotionOrStewOnly() throws Exception {
        start(CONFIG);
        // The wildcard covers the speed and stew entries at once.
        player.addPermission("raidfeast.eat.*");
        holdPotion(PotionType.SPEED);
        // Each kind starts its own cooldown.
        click(Action.RIGHT_CLICK_AIR);
        holdStew(PotionEffectType.NIGHT_VISION);
        click(Action.RIGHT_CLICK_AIR);

        // With each kind held again, the update shows only that kind's countdown.
        holdPotion(PotionType.SPEED);
        assertTrue(actionBarAfterUpdate().startsWith("SPEED in 0"), player.getActionBar());
        holdStew(PotionEffectType.NIGHT_VISION);
        assertTrue(actionBarAfterUpdate().startsWith("NIGHT VISION in 0"), player.getActionBar());
        // BREAD has no entry in CONFIG, so the task sends nothing.
        hold(Material.BREAD, 1);
        assertEquals("none", actionBarAfterUpdate());
    }

    @Test
    void eachKindOfFoodNeedsItsPermissionOrTheWildcard() throws Exception {
        start(CONFIG);
        List<Supplier<ItemStack>> foods = List.of(() -> hold(Material.APPLE, 1), () -> holdPotion(PotionType.SPEED),
                () -> holdStew(PotionEffectType.NIGHT_VISION));
        List<String> refusals = List.of("raidfeast.eat.apple for APPLE", "raidfeast.eat.speed for SPEED",
                "raidfeast.eat.sus_night_vision for NIGHT VISION");

        // Without permission, each click is cancelled and the very same stack stays in the hand.
        // The i-th refusal is the i-th chat message.
        for (int i = 0; i < foods.size(); i++) {
            ItemStack food = foods.get(i).get();
            assertTrue(click(Action.RIGHT_CLICK_AIR));
            assertSame(food, player.getInventory().getItemInMainHand());
            // %prefix% becomes "[P] ", &c becomes the section code, and %permission% and %food%
            // are the entry's own values.
            assertEquals("[P] \u00A7cno " + refusals.get(i) + " Steve", player.getMessages().get(i));
        }
        player.addPermission("raidfeast.eat.*");
        for (Supplier<ItemStack> food : foods) {
            // A fresh item goes in the hand, since the earlier one was kept but replaced by the
            // next kind.
            food.get();
            assertTrue(click(Action.RIGHT_CLICK_AIR));
            assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        }
    }

    @Test
    void eatingCapsTheStatsRunsTheCommandsThatHitAndWarnsOfAnUnknownSound() throws Exception {
        start(CONFIG);
        player.addPermission("raidfeast.eat.apple");
        // Starting at 18 food, 15 health and 4 saturation, APPLE's 30 of each would overshoot, so
        // all three must stop at 20.
        player.setFoodLevel(18);
        player.setHealth(15);
        player.setSaturation(4);
        hold(Material.APPLE, 1);

        assertTrue(click(Action.RIGHT_CLICK_AIR));
        assertEquals(List.of(20, 20.0, 20f), List.of(player.getFoodLevel(), player.getHealth(), player.getSaturation()));
        // The always command's message comes before the food's own message, and %prefix% inside a
        // food message gives the raw "[P] " without translation.
        assertEquals(List.of("\u00A7bmsg Steve APPLE", "\u00A7aAPPLE Steve raidfeast.eat.apple [P] "), player.getMessages());
        assertTrue(console.toString().contains("Unknown command: always Steve APPLE"), console.toString());
        // Chance 0 keeps both the never action and its message out.
        assertFalse(console.toString().contains("never"), console.toString());
        assertTrue(log.contains("WARNING ! RaidFeast ! >> Invalid sound name: NO_SUCH_SOUND"), log.toString());
        assertEquals(List.of(), player.getWorld().getSoundsPlayed());
    }

    // a click with the held food eats it, from 10 food, 10 health and no saturation
    private void eatAndAssert(int food, double health, float saturation, Sound sound, String lastMessage) {
        player.setFoodLevel(10);
        player.setHealth(10);
        player.setSaturation(0);
        assertTrue(click(Action.RIGHT_CLICK_AIR));
        // Boxing keeps the types, so 14 must arrive as an Integer, 12.0 as a Double and 2 as a
        // Float for the lists to be equal.
        assertEquals(List.of(food, health, saturation), List.of(player.getFoodLevel(), player.getHealth(), player.getSaturation()));
        // The world keeps every sound played during the test, so this check holds only for the
        // test's first bite.
        assertEquals(List.of(sound), player.getWorld().getSoundsPlayed());
        assertEquals(lastMessage, player.getMessages().get(player.getMessages().size() - 1));
    }

    // another click with the held food eats nothing and shows the default onCooldownMessage
    private void assertOnCooldown(String food) {
        ItemStack held = player.getInventory().getItemInMainHand();
        assertTrue(click(Action.RIGHT_CLICK_AIR));
        // One item is left in the same stack, which proves nothing was eaten.
        assertEquals(1, held.getAmount());
        assertSame(held, player.getInventory().getItemInMainHand());
        assertTrue(player.getActionBar().startsWith(PREFIX + "\u00A7e" + food + " \u00A77is ready in \u00A7e"), player.getActionBar());
    }

    // the action bar after the next run of the update task, "none" when it sent nothing
    private String actionBarAfterUpdate() {
        // 20 ticks matches CONFIG's cooldownMsgUpdateRate, so a run of the task falls inside them.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("none"));
        server.tick(20);
        return player.getActionBar();
    }
}
