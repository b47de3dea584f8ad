/*
 * Checks that joining applies levels from the stored counts, and that quitting saves the counts
 * and drops the cached copy.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayerListenerTest extends ServerTestBase {

    @Test
    void joiningAppliesTheStoredLevels() throws Exception {
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 25\n");
        run("join alice");
        // 25 stored speed gives amplifier 1, which is level 2.
        assertEquals(1, server.player("alice").getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    @Test
    void quittingSavesTheCountsAndDropsTheCache() throws Exception {
        run("join alice", "give alice SWIFTNESS", "alice /xhpotionbox", "click alice bottom 0", "quit alice");
        // The file holds exactly the one deposited bottle, so quit wrote the cached count.
        assertEquals("potions:\n  speed:\n    amount: 1\n", Files.readString(playerFile("alice")));

        // 缓存已清除，再次加入时读取的是文件中的数量
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 12\n");
        String view = run("join alice", "alice /xhpotionbox", "view alice");
        assertTrue(view.contains("当前数量: 12"), view);
    }
}
