/*
 * Keeps players' permanent potion effects in line with their stored potion counts, using the level
 * ConfigManager.getEffectLevel gives for each allowed type. A repeating task runs
 * checkAllPlayersEffects once per second for every online player. An effect counts as permanent
 * when its remaining duration is over 1000000 ticks, and effects applied here use
 * Integer.MAX_VALUE so they pass that test. Temporary effects from other sources are left alone
 * unless a higher level is needed.
 */
package io.github.talrinia.xH_PB.effect;

import io.github.talrinia.xH_PB.XH_PB;
import io.github.talrinia.xH_PB.config.ConfigManager;
import io.github.talrinia.xH_PB.data.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class EffectManager {
    private final XH_PB plugin;
    private final ConfigManager configManager;
    /**
     * Per player, the level last applied for each effect type; rebuilt by applyAllEffects and
     * dropped by removeAllEffects, clearPlayerEffects and shutdown.
     */
    private final Map<UUID, Map<PotionEffectType, Integer>> activeEffects;

    public EffectManager(XH_PB plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.activeEffects = new HashMap<>();
    }

    /**
     * Runs the check on the server thread after a 20-tick delay and then every 20 ticks; each call
     * starts a separate timer.
     */
    public void startEffectChecker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                checkAllPlayersEffects();
            }
        }.runTaskTimer(plugin, 20L, 20L); // 每秒检查一次
    }

    public void checkAllPlayersEffects() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            checkPlayerEffects(player);
        }
    }

    public void checkPlayerEffects(Player player) {
        UUID playerUuid = player.getUniqueId();
        // getPlayerData loads and caches the player's file on first use, so the checker also
        // brings online players into the data cache.
        PlayerData playerData = plugin.getPlayerDataManager().getPlayerData(playerUuid);
        Map<PotionEffectType, Integer> playerActiveEffects = activeEffects.computeIfAbsent(playerUuid, k -> new HashMap<>());

        // 检查所有允许的药水效果
        for (PotionEffectType potionType : configManager.getAllowedPotions()) {
            int currentAmount = playerData.getPotionAmount(potionType);
            int requiredLevel = configManager.getEffectLevel(potionType, currentAmount);

            // 获取当前实际的效果等级（包括永久和临时效果）
            PotionEffect existingEffect = player.getPotionEffect(potionType);
            // Amplifiers start at 0, so amplifier 1 is level 2; having no effect counts as level
            // 0.
            int actualLevel = existingEffect != null ? existingEffect.getAmplifier() + 1 : 0;
            boolean isPermanent = existingEffect != null && existingEffect.getDuration() > 1000000;

            // 检查是否需要更新效果
            boolean needsUpdate = false;

            // With a required level, apply it when the player has none, replace a permanent effect
            // at a different level, and override a temporary one only if it is weaker; with no
            // required level, only a permanent effect is removed. Example: required 2 while a
            // drunk potion gives a temporary level 3 leaves that effect in place, and once it
            // expires actualLevel is 0, so level 2 is applied on the next check.
            if (requiredLevel > 0) {
                if (actualLevel == 0) {
                    // 没有效果，需要添加
                    needsUpdate = true;
                } else if (isPermanent) {
                    // 已有永久效果，检查等级是否正确
                    if (actualLevel != requiredLevel) {
                        needsUpdate = true; // 等级不同，更新
                    }
                } else {
                    // 已有临时效果
                    if (requiredLevel > actualLevel) {
                        needsUpdate = true; // 需要更高级别
                    }
                }
            } else {
                // 不需要效果但有永久效果，需要移除
                if (isPermanent) {
                    needsUpdate = true;
                }
            }

            if (needsUpdate) {
                if (requiredLevel > 0) {
                    // 移除旧的永久效果（如果存在）
                    if (isPermanent) {
                        // Clearing the old permanent effect first means the new level is added to
                        // a player who has no effect of this type.
                        player.removePotionEffect(potionType);
                    }

                    // 应用新的永久效果
                    PotionEffect effect = new PotionEffect(
                            potionType,
                            Integer.MAX_VALUE, // 永久持续时间（超过1000000，按本类规则视为永久）
                            requiredLevel - 1,
                            true,
                            false,
                            true
                    );
                    player.addPotionEffect(effect);
                    playerActiveEffects.put(potionType, requiredLevel);
                } else {
                    // 移除永久效果
                    removePermanentEffect(player, potionType);
                    playerActiveEffects.remove(potionType);
                }
            }
        }
    }

    /**
     * Non-positive levels return at once. A stronger temporary effect, or a permanent one at the
     * same level, is left as it is; unlike checkPlayerEffects, nothing is removed first and
     * activeEffects is not updated.
     */
    public void updatePlayerEffect(Player player, PotionEffectType type, int permanentLevel) {
        if (permanentLevel <= 0) {
            return;
        }

        PotionEffect existingEffect = player.getPotionEffect(type);
        int existingLevel = existingEffect != null ? existingEffect.getAmplifier() + 1 : 0;
        boolean isExistingPermanent = existingEffect != null && existingEffect.getDuration() > 1000000;

        // 优先应用永久效果
        // 只有在以下情况才应用永久效果：
        // 1. 要设置的等级更高
        // 2. 等级相同但当前不是永久效果
        // 3. 要设置的等级更低但当前是永久效果
        boolean shouldApplyPermanent = false;

        if (permanentLevel > existingLevel) {
            // 等级更高，应用永久效果
            shouldApplyPermanent = true;
        } else if (permanentLevel == existingLevel && !isExistingPermanent) {
            // 等级相同但当前不是永久效果，应用永久效果
            shouldApplyPermanent = true;
        } else if (permanentLevel < existingLevel && isExistingPermanent) {
            // 等级更低但当前是永久效果，更新为正确的永久效果
            shouldApplyPermanent = true;
        }

        if (shouldApplyPermanent) {
            // 应用新的永久效果
            PotionEffect effect = new PotionEffect(
                    type,
                    Integer.MAX_VALUE, // 永久持续时间（超过1000000，按本类规则视为永久）
                    permanentLevel - 1, // 药水等级从0开始
                    true, // 环境效果
                    false, // 不显示粒子
                    true   // 显示图标
            );

            player.addPotionEffect(effect);
        }
    }

    /**
     * Only effects past the permanent threshold are removed, so a potion the player drank keeps
     * running.
     */
    public void removePermanentEffect(Player player, PotionEffectType type) {
        PotionEffect existingEffect = player.getPotionEffect(type);
        if (existingEffect != null && existingEffect.getDuration() > 1000000) { // 长持续时间视为永久
            player.removePotionEffect(type);
        }
    }

    // 应用所有效果到玩家
    public void applyAllEffects(Player player) {
        // Every permanent effect of the allowed types is stripped before reapplying, so a level
        // that dropped or reached zero is not left behind; the map built here replaces the
        // player's whole activeEffects entry.
        UUID playerUuid = player.getUniqueId();
        PlayerData playerData = plugin.getPlayerDataManager().getPlayerData(playerUuid);
        Map<PotionEffectType, Integer> playerActiveEffects = new HashMap<>();


        // 清除所有永久效果
        for (PotionEffectType potionType : configManager.getAllowedPotions()) {
            PotionEffect existingEffect = player.getPotionEffect(potionType);
            if (existingEffect != null && existingEffect.getDuration() > 1000000) {
                player.removePotionEffect(potionType);
            }
        }

        // 应用所有永久效果
        for (PotionEffectType potionType : configManager.getAllowedPotions()) {
            int currentAmount = playerData.getPotionAmount(potionType);
            int requiredLevel = configManager.getEffectLevel(potionType, currentAmount);

            if (requiredLevel > 0) {
                PotionEffect effect = new PotionEffect(
                        potionType,
                        Integer.MAX_VALUE, // 永久持续时间（超过1000000，按本类规则视为永久）
                        requiredLevel - 1, // 药水等级从0开始
                        true, // 环境效果
                        false, // 不显示粒子
                        true   // 显示图标
                );
                player.addPotionEffect(effect);
                playerActiveEffects.put(potionType, requiredLevel);
            }
        }

        activeEffects.put(playerUuid, playerActiveEffects);
    }

    // 从玩家移除所有效果
    public void removeAllEffects(Player player) {
        UUID playerUuid = player.getUniqueId();

        for (PotionEffectType type : configManager.getAllowedPotions()) {
            PotionEffect existingEffect = player.getPotionEffect(type);
            if (existingEffect != null && existingEffect.getDuration() > 1000000) {
                player.removePotionEffect(type);
            }
        }

        activeEffects.remove(playerUuid);
    }

    /**
     * Forgets the tracked levels only; effects already on the player stay.
     */
    public void clearPlayerEffects(UUID playerUuid) {
        activeEffects.remove(playerUuid);
    }

    /**
     * Strips permanent effects from online players, then clears tracking for all players,
     * including offline ones.
     */
    public void shutdown() {
        // 移除所有效果
        for (Player player : Bukkit.getOnlinePlayers()) {
            removeAllEffects(player);
        }
        activeEffects.clear();
    }
}
