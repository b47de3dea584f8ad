/*
 * Tests clicks in an open box: depositing potions from the inventory, withdrawing them, the
 * per-type storage cap, and cancelling every click while the box is open. A deposited bottle adds
 * a value in units, not always 1. The asserts give plain and long swiftness 1 each and strong
 * potions 2, and the messages report both bottles and units.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class InventoryListenerTest extends ServerTestBase {

    /** 把一组药水直接放进玩家背包的某一格（give 只会一格放一瓶） */
    private void putStack(int slot, PotionType type, int amount) {
        ItemStack stack = new ItemStack(Material.POTION, amount);
        PotionMeta meta = (PotionMeta) stack.getItemMeta();
        meta.setBasePotionType(type);
        // getItemMeta gives a copy, so the changed meta only takes effect once it is set back on
        // the stack.
        stack.setItemMeta(meta);
        server.player("alice").getInventory().setItem(slot, stack);
    }

    private Inventory inventory() {
        return server.player("alice").getInventory();
    }

    @Test
    void depositsStoreEachBottlesValue() throws Exception {
        // give fills slots 0, 1 and 2 in order, so the clicks below hit swiftness, strong
        // swiftness and poison.
        run("join alice", "give alice SWIFTNESS", "give alice STRONG_SWIFTNESS", "give alice POISON", "alice /xhpotionbox");

        assertTrue(run("click alice bottom 0").contains("[alice] [药水匣] 已存入 1 份迅捷药水。"));
        assertTrue(run("click alice bottom 1").contains("[alice] [药水匣] 已存入 2 份迅捷药水。"));
        assertNull(inventory().getItem(0));
        assertNull(inventory().getItem(1));
        // 1 from slot 0 plus 2 from the strong bottle make 3, and this is already in the file.
        assertEquals("potions:\n  speed:\n    amount: 3\n", Files.readString(playerFile("alice")));
        // The icon's stack size follows the stored count, here 3.
        assertTrue(run("view alice").contains("0: POTION x3 SWIFTNESS \"迅捷\" | 当前数量: 3"));

        assertTrue(run("click alice bottom 2").contains("[alice] [药水匣] 这种药水不能存入药水匣！"));
        // Poison is refused and stays in its slot unchanged.
        assertEquals(PotionType.POISON, ((PotionMeta) inventory().getItem(2).getItemMeta()).getBasePotionType());

        putStack(5, PotionType.LONG_SWIFTNESS, 20);
        // Shift moves at most 16 of the 20 bottles, leaving 4.
        assertTrue(run("click alice bottom 5 SHIFT_LEFT").contains("已存入 16 份迅捷药水。"));
        assertEquals(4, inventory().getItem(5).getAmount());
    }

    @Test
    void depositsStopAtTheStorageLimit() throws Exception {
        // The counts sit near a cap of 9999: speed is full, strength is 9 short and regeneration 1
        // short.
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 9999\n  strength:\n    amount: 9990\n"
                + "  regeneration:\n    amount: 9998\n");
        run("join alice", "give alice SWIFTNESS", "give alice STRONG_REGENERATION", "alice /xhpotionbox");
        putStack(2, PotionType.STRENGTH, 16);

        assertTrue(run("click alice bottom 0").contains("[alice] [药水匣] 这种药水已达到存储上限！"));
        assertEquals(1, inventory().getItem(0).getAmount());

        // Of 16 strength bottles, only the 9 that fit are taken, leaving 7.
        assertTrue(run("click alice bottom 2 SHIFT_RIGHT")
                .contains("[alice] [药水匣] 存储空间不足，只存入了 9 瓶（9 份）力量药水。"));
        assertEquals(7, inventory().getItem(2).getAmount());

        // 只剩1份空间时，价值2份的强化药水放不下
        assertTrue(run("click alice bottom 1").contains("[alice] [药水匣] 这种药水已达到存储上限！"));
        assertEquals(1, inventory().getItem(1).getAmount());
        // The refused bottle leaves the saved count at 9998.
        assertTrue(Files.readString(playerFile("alice")).contains("regeneration:\n    amount: 9998\n"));
    }

    @Test
    void withdrawalsGiveWhatFitsAndKeepTheRest() throws Exception {
        writePlayerFile("alice", "potions:\n  speed:\n    amount: 40\n");
        run("join alice", "alice /xhpotionbox");

        assertTrue(run("click alice top 0").contains("[alice] [药水匣] 已取出 1 瓶迅捷药水。"));
        assertEquals(PotionType.SWIFTNESS, ((PotionMeta) inventory().getItem(0).getItemMeta()).getBasePotionType());
        // 40 less 1 less 16 leaves 23.
        assertTrue(run("click alice top 0 SHIFT_LEFT").contains("已取出 16 瓶迅捷药水。"));
        assertTrue(run("view alice").contains("当前数量: 23 "));

        // The 1 + 16 withdrawn bottles and the 19 poison use 36 slots, leaving none free.
        run("give alice POISON 19");
        assertTrue(run("click alice top 0").contains("[alice] [药水匣] 背包已满，无法取出药水！"));
        assertTrue(run("view alice").contains("当前数量: 23 "));

        inventory().setItem(0, null);
        inventory().setItem(1, null);
        // With two slots freed, the shift withdrawal gives only the 2 that fit and deducts only
        // those: 23 - 2 = 21.
        assertTrue(run("click alice top 0 SHIFT_LEFT").contains("已取出 2 瓶迅捷药水。"));
        assertTrue(run("view alice").contains("当前数量: 21 "));
        assertTrue(Files.readString(playerFile("alice")).contains("amount: 21"));
    }

    @Test
    void theOpenBoxCancelsEveryClickAndDragUntilClosed() {
        run("join alice", "alice /xhpotionbox");
        Inventory box = server.player("alice").getOpenInventory().getTopInventory();
        String printed = run("click alice top 10", "click alice bottom 3 SHIFT_LEFT", "click alice outside", "drag alice");
        // Counts the occurrences of cancelled in the output; "not cancelled" would match too,
        // which the next assert rules out.
        assertEquals(4, printed.split("cancelled").length - 1);
        assertFalse(printed.contains("not cancelled"), printed);

        // After close, clicks are no longer cancelled, and the old inventory is not seen as a box.
        assertTrue(run("close alice", "click alice top 0").contains("click not cancelled"));
        assertFalse(plugin.getPotionBoxGUI().isPotionBoxGUI(box));
    }
}
