// Stand-in for the Minecraft server's API, see README.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class SuspiciousStewMeta extends ItemMeta {
    private final List<PotionEffect> customEffects = new ArrayList<>();

    public boolean hasCustomEffects() {
        return !customEffects.isEmpty();
    }

    public List<PotionEffect> getCustomEffects() {
        // This is a mutable copy; Bukkit returns an unmodifiable list.
        return new ArrayList<>(customEffects);
    }

    // an effect of a type already there replaces it only when overwrite is set
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType() == effect.getType()) {
                if (overwrite) {
                    customEffects.set(i, effect);
                }
                return overwrite;
            }
        }
        return customEffects.add(effect);
    }
}
