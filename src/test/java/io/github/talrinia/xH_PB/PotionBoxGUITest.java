/*
 * Checks the box layout: stored types fill slots from 0 in allowed-potions order rather than file
 * order, and all other slots are placeholder panes.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PotionBoxGUITest extends ServerTestBase {

    @Test
    void theBoxShowsEachStoredTypeInAllowedOrder() throws Exception {
        writePlayerFile("alice", "potions:\n  regeneration:\n    amount: 5\n  strength:\n    amount: 100\n"
                + "  speed:\n    amount: 25\n");
        String view = run("join alice", "alice /xhpotionbox", "view alice");
        // The icon amount stops at 64 while the lore gives the real count, as strength at 100
        // shows.
        assertTrue(view.contains("view \"药水匣\" (54 slots):\n"
                + "  0: POTION x25 SWIFTNESS \"迅捷\" | 当前数量: 25 | 当前效果等级: 2 |  | 点击此处 取出一瓶 | Shift+点击 取出一组(16瓶) |  | 点击背包中的药水可存入\n"
                + "  1: POTION x64 STRENGTH \"力量\" | 当前数量: 100 | 当前效果等级: 1 |"), view);
        // 5 regeneration reaches no tier, so the level reads 无.
        assertTrue(view.contains("  2: POTION x5 REGENERATION \"生命恢复\" | 当前数量: 5 | 当前效果等级: 无 |"), view);
        assertTrue(view.contains("  placeholder panes: 51"), view);
    }
}
