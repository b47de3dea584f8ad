/*
 * Follows one player's speed level as the stored count changes through deposits, withdrawals, a
 * temporary effect and a server stop.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EffectManagerTest extends ServerTestBase {

    private int speedLevel() {
        PotionEffect effect = server.player("alice").getPotionEffect(PotionEffectType.SPEED);
        // The amplifier counts from 0, so it is turned into a level counting from 1, with 0
        // meaning no effect.
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    @Test
    void storedLevelsFollowDepositsWithdrawalsAndDrunkPotions() throws Exception {
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 19\n");
        // 19 stored plus one deposited swiftness makes 20, which gives level 2.
        run("join alice", "give alice SWIFTNESS", "alice /xhpotionbox", "click alice bottom 0", "tick 20");
        assertEquals(2, speedLevel());

        // Taking one bottle back leaves 19, which is level 1.
        run("click alice top 0", "tick 20");
        assertEquals(1, speedLevel());

        // 更强的临时效果保留到结束，之后恢复存储的等级
        run("effect alice speed 3 30", "tick 20");
        assertEquals(3, speedLevel());
        run("tick 20");
        assertEquals(1, speedLevel());
        assertTrue(server.player("alice").getPotionEffect(PotionEffectType.SPEED).getDuration() > 1000000);

        // A shift withdrawal takes 16 of the 19, and the 3 left reach no speed tier.
        run("click alice top 0 SHIFT_LEFT", "tick 20");
        assertEquals(0, speedLevel());
    }

    @Test
    void stoppingRemovesThePermanentEffects() throws Exception {
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 30\n  strength:\n    amount: 10\n");
        run("join alice");
        assertEquals(3, speedLevel());
        // After stop, the stored effects must be gone from the player, not just saved.
        server.stop();
        assertNull(server.player("alice").getPotionEffect(PotionEffectType.SPEED));
        assertNull(server.player("alice").getPotionEffect(PotionEffectType.STRENGTH));
    }
}
