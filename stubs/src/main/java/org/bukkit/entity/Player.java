// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.entity;

public interface Player extends HumanEntity {
}
