/*
 * Checks enabling, restarting and stopping: config.yml is written and the command registered,
 * counts survive a stop and a new start, and stop saves data held only in the cache.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class XH_PBTest extends ServerTestBase {

    @Test
    void enablingWritesTheConfigAndRegistersTheCommand() {
        assertTrue(Files.isRegularFile(dataFolder().resolve("config.yml")));
        assertNotNull(plugin.getCommand("xhpotionbox"));
        assertTrue(run("/xhpotionbox").contains("[CONSOLE] [药水匣] 只有玩家才能使用此命令！"));
    }

    @Test
    void countsSurviveARestart() throws Exception {
        run("join alice", "give alice STRONG_STRENGTH", "alice /xhpotionbox", "click alice bottom 0");
        server.stop();
        // start() makes a new server and plugin over the same temporary folder, so only the files
        // carry the count across.
        start();
        String view = run("join alice", "alice /xhpotionbox", "view alice");
        assertTrue(view.contains("0: POTION x2 STRENGTH \"力量\" | 当前数量: 2"), view);
    }

    @Test
    void stoppingSavesEveryCachedPlayer() throws Exception {
        run("join alice");
        // The count is changed only in the cache, so the file afterwards proves that stop saved
        // it.
        plugin.getPlayerDataManager().getPlayerData(uuid("alice")).setPotionAmount(PotionEffectType.LUCK, 7);
        server.stop();
        assertEquals("potions:\n  luck:\n    amount: 7\n", Files.readString(playerFile("alice")));
    }
}
