/*
 * Tracks cooldowns per player and per item name, stored as end times in epoch milliseconds in a
 * nested map keyed by player UUID, then by item name. setCooldown writes the end time.
 * isOnCooldown compares it to the clock and drops expired entries. getRemainingCooldown only reads
 * the entry, so it never removes anything.
 */
package net.pridaria.raidfeast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {
    public Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public double getRemainingCooldown(Player player, String itemName) {
        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (cooldowns.containsKey(playerUUID)) {
            Map<String, Long> playerCooldowns = cooldowns.get(playerUUID);
            if (playerCooldowns.containsKey(itemName)) {
                long cooldownEnd = playerCooldowns.get(itemName);
                // e.g. an end time 2500 ms past now gives 2.5; an expired entry comes out negative
                // and is clamped to 0
                double remainingSeconds = (cooldownEnd - currentTime) / 1000.0;
                return Math.max(0, remainingSeconds);
            }
        }
        return 0;
    }

    public boolean isOnCooldown(Player player, String itemName) {
        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (cooldowns.containsKey(playerUUID)) {
            Map<String, Long> playerCooldowns = cooldowns.get(playerUUID);
            if (playerCooldowns.containsKey(itemName)) {
                long cooldownEnd = playerCooldowns.get(itemName);
                if (currentTime < cooldownEnd) {
                    return true;
                }
                // expired entries are only removed here, when that player's item is checked
                playerCooldowns.remove(itemName);
                return false;
            }
        }
        return false;
    }

    public void setCooldown(Player player, String itemName, double cooldownSeconds) {
        // a zero duration stores nothing; a negative one stores an end time already in the past
        if (cooldownSeconds == 0) return;
        long currentTime = System.currentTimeMillis();
        UUID playerUUID = player.getUniqueId();

        cooldowns.computeIfAbsent(playerUUID, k -> new HashMap<>());
        cooldowns.get(playerUUID).put(itemName, currentTime + (long) (cooldownSeconds * 1000));
    }
}
