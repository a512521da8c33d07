/*
 * Builds a name key for suspicious stew items from the first custom potion effect on the stew's
 * meta.
 */
package net.pridaria.raidfeast;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SuspiciousStewMeta;
import org.bukkit.potion.PotionEffect;

public class SuspiciousStewUtils {
    public static String sussifyName(ItemStack item) {
        // when no effect is found the result is the text "SUS_null", because string concatenation
        // renders null that way
        return "SUS_" + getSuspiciousStewEffects(item);
    }

    public static String getSuspiciousStewEffects(ItemStack item) {
        if (item.getItemMeta() != null && item.getItemMeta() instanceof SuspiciousStewMeta) {
            SuspiciousStewMeta stewMeta = (SuspiciousStewMeta) item.getItemMeta();
            if (stewMeta == null || !stewMeta.hasCustomEffects()) return null;

            List<PotionEffect> effects = stewMeta.getCustomEffects();
            // only the first custom effect is used
            for (PotionEffect effect : effects) {
                return effect.getType().getName();
            }
        }
        return null;
    }
}
