// Stand-in for the Paper server, not the real one: a chest or player inventory as slots of stacks.
package paperstandin;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    private final ItemStack[] items;
    private final Component title;

    public StandInInventory(int size, Component title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Stores the caller's stack object itself, so later changes to it show in the slot,
        // whereas Paper copies the stack into the slot.
        items[index] = item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            int max = stack.getMaxStackSize();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(stack) && held.getAmount() < max) {
                    int added = Math.min(left, max - held.getAmount());
                    held.setAmount(held.getAmount() + added);
                    left -= added;
                }
            }
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stack.clone();
                    items[slot].setAmount(Math.min(left, max));
                    left -= items[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /** A player's own 36 slots. */
    static class Player extends StandInInventory implements PlayerInventory {
        Player() {
            // Only 36 slots: Paper's player inventory also has armour and off-hand slots, 41 in
            // all, which cannot be reached here.
            super(36, Component.text("Inventory"));
        }
    }
}
