/*
 * Loading a player file keeps only known effect keys with counts above zero. bogus, strength at 0
 * and regeneration at -3 are dropped, while the upper-case LUCK still resolves.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayerDataManagerTest extends ServerTestBase {

    @Test
    void loadingSkipsUnknownKeysAndCountsOfZeroOrLess() throws Exception {
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 5\n  bogus:\n    amount: 9\n"
                + "  strength:\n    amount: 0\n  LUCK:\n    amount: 2\n  regeneration:\n    amount: -3\n");
        // The player never joins here; loadPlayerData reads the file by UUID alone.
        assertEquals(Map.of(PotionEffectType.SPEED, 5, PotionEffectType.LUCK, 2),
                plugin.getPlayerDataManager().loadPlayerData(uuid("alice")).getAllPotionAmounts());
    }
}
