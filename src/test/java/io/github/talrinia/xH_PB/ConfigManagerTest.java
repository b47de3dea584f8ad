/*
 * Checks how ConfigManager reads allowed-potions and potion-thresholds; each case writes its own
 * config.yml and reloads it.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.talrinia.xH_PB.config.ConfigManager;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ConfigManagerTest extends ServerTestBase {

    private static final List<PotionEffectType> DEFAULT_POTIONS = List.of(PotionEffectType.SPEED,
            PotionEffectType.STRENGTH, PotionEffectType.REGENERATION, PotionEffectType.FIRE_RESISTANCE,
            PotionEffectType.NIGHT_VISION, PotionEffectType.WATER_BREATHING, PotionEffectType.JUMP_BOOST,
            PotionEffectType.RESISTANCE);

    /**
     * Overwrites the plugin's live config.yml, so each reload sees only the given YAML plus
     * ConfigManager's fallbacks for whatever it lacks.
     */
    private ConfigManager reload(String yaml) throws Exception {
        Files.writeString(dataFolder().resolve("config.yml"), yaml);
        plugin.getConfigManager().reloadConfig();
        return plugin.getConfigManager();
    }

    @Test
    void thresholdsAreSortedHighestFirstAndUnknownNamesSkipped() throws Exception {
        // The speed tiers are listed out of order on purpose: the lookup must still take the
        // highest tier the count reaches.
        ConfigManager config = reload("allowed-potions: [speed, no_such_effect, luck]\n"
                + "potion-thresholds:\n"
                + "  speed: [{required: 10, level: 1}, {required: 30, level: 3}, {required: 20, level: 2}]\n"
                + "  no_such_effect: [{required: 1, level: 1}]\n"
                + "  luck: [{required: 5, level: 1}]\n");
        // no_such_effect is dropped, while speed and luck keep their file order.
        assertEquals(List.of(PotionEffectType.SPEED, PotionEffectType.LUCK), config.getAllowedPotions());
        // 29 reaches required 10 and 20 but not 30, giving level 2; 30 gives 3; 9 reaches no tier,
        // giving 0.
        assertEquals(2, config.getEffectLevel(PotionEffectType.SPEED, 29));
        assertEquals(3, config.getEffectLevel(PotionEffectType.SPEED, 30));
        assertEquals(0, config.getEffectLevel(PotionEffectType.SPEED, 9));
        assertEquals(1, config.getEffectLevel(PotionEffectType.LUCK, 5));
    }

    @Test
    void emptyListsFallBackToTheBuiltInDefaultsAndMissingOnesToTheBundledFile() throws Exception {
        // Lists that are present but empty use the built-in defaults, whose thresholds differ from
        // the bundled file's: fire resistance at 10 gives 0 here but 1 further down.
        ConfigManager config = reload("allowed-potions: []\npotion-thresholds: {}\n");
        assertEquals(DEFAULT_POTIONS, config.getAllowedPotions());
        assertEquals(1, config.getEffectLevel(PotionEffectType.REGENERATION, 15));
        assertEquals(0, config.getEffectLevel(PotionEffectType.FIRE_RESISTANCE, 10));

        // With the keys missing entirely, the bundled config supplies them; a size of 50 is
        // reported as 54, and the shift-click amount is 16.
        config = reload("potionbox:\n  size: 50\n");
        assertEquals(DEFAULT_POTIONS, config.getAllowedPotions());
        assertEquals(1, config.getEffectLevel(PotionEffectType.FIRE_RESISTANCE, 10));
        assertEquals(54, config.getGuiSize());
        assertEquals(16, config.getShiftClickAmount());
    }
}
