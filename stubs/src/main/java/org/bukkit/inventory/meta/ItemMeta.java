// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {
    Component displayName();

    void displayName(Component displayName);

    List<Component> lore();

    void lore(List<Component> lore);

    ItemMeta clone();
}
