// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T extends Keyed> {
    Registry<PotionEffectType> EFFECT = PotionEffectType::getByKey;

    /** The entry under this key, or null when there is none. */
    T get(NamespacedKey key);
}
