// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit;

public enum Material {
    POTION(1),
    GRAY_STAINED_GLASS_PANE(64);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
