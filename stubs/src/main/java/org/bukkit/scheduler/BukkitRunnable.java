// Stand-in for the Paper API, not the real one: only what xH_PB calls (see stubs/pom.xml).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import paperstandin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    /** Runs first after delay ticks, then every period ticks, as the server ticks. */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return ((StandInServer) Bukkit.getServer()).runTaskTimer(plugin, this, delay, period);
    }
}
