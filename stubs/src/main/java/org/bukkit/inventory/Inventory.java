// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    /** The stack in the slot itself, not a copy, or null when the slot is empty. */
    ItemStack getItem(int index);

    /** null empties the slot. */
    void setItem(int index, ItemStack item);

    /** Fills matching partial stacks, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** The first empty slot, or -1 when there is none. */
    int firstEmpty();
}
