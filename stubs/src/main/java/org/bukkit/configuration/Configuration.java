// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    /** Values read from here when this configuration lacks the path. */
    void setDefaults(Configuration defaults);
}
