// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;

    /** clickedInventory is null for a click outside the window; slot is the index inside it. */
    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, ClickType click) {
        super(view);
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }
}
