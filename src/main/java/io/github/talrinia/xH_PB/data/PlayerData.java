/*
 * Holds one player's stored potion counts per effect type in memory, keyed by the player's UUID.
 * Every write goes through setPotionAmount, which keeps only positive counts in the map, so the
 * add and remove helpers, hasPotion and the total all read an absent type as zero.
 */
package io.github.talrinia.xH_PB.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.potion.PotionEffectType;

public class PlayerData {
    private final UUID playerUuid;
    private final Map<PotionEffectType, Integer> potionAmounts;
    
    public PlayerData(UUID playerUuid) {
        this.playerUuid = playerUuid;
        this.potionAmounts = new HashMap<>();
    }
    
    public UUID getPlayerUuid() {
        return playerUuid;
    }
    
    public int getPotionAmount(PotionEffectType type) {
        return potionAmounts.getOrDefault(type, 0);
    }
    
    /**
     * A count of zero or below deletes the entry, so the map never stores non-positive values; for
     * example 3 minus 5 gives -2, the type is removed and getPotionAmount then reports 0.
     */
    public void setPotionAmount(PotionEffectType type, int amount) {
        if (amount <= 0) {
            potionAmounts.remove(type);
        } else {
            potionAmounts.put(type, amount);
        }
    }
    
    public void addPotionAmount(PotionEffectType type, int amount) {
        int current = getPotionAmount(type);
        setPotionAmount(type, current + amount);
    }
    
    public void removePotionAmount(PotionEffectType type, int amount) {
        int current = getPotionAmount(type);
        setPotionAmount(type, current - amount);
    }
    
    /**
     * Returns a copy, so callers can iterate or change it without touching this object's counts.
     */
    public Map<PotionEffectType, Integer> getAllPotionAmounts() {
        return new HashMap<>(potionAmounts);
    }
    
    public boolean hasPotion(PotionEffectType type) {
        return potionAmounts.getOrDefault(type, 0) > 0;
    }
    
    public int getTotalPotionCount() {
        return potionAmounts.values().stream().mapToInt(Integer::intValue).sum();
    }
    
    public void clear() {
        potionAmounts.clear();
    }
}
