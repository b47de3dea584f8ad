/*
 * Loads and saves per-player potion counts as YAML files in a players folder inside the plugin
 * data folder, and keeps each loaded PlayerData in a UUID-keyed cache. loadPlayerData and
 * getPlayerData return the cached instance once it is loaded, so every caller shares and changes
 * the same object. Changes reach disk only through savePlayerData, unloadPlayerData or saveAll,
 * and each file uses the layout potions.<effect key>.amount.
 */
package io.github.talrinia.xH_PB.data;

import io.github.talrinia.xH_PB.XH_PB;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

public class PlayerDataManager {
    private final XH_PB plugin;
    private final File dataFolder;
    private final Map<UUID, PlayerData> playerDataCache;

    public PlayerDataManager(XH_PB plugin) {
        this.plugin = plugin;
        this.dataFolder = new File(plugin.getDataFolder(), "players");
        this.playerDataCache = new HashMap<>();

        // 确保数据文件夹存在
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }

    /**
     * On a cache miss an empty PlayerData is built, filled from the file if one exists, and cached
     * even when no file was found.
     */
    public PlayerData loadPlayerData(UUID playerUuid) {
        // 首先检查缓存
        if (playerDataCache.containsKey(playerUuid)) {
            return playerDataCache.get(playerUuid);
        }

        PlayerData playerData = new PlayerData(playerUuid);
        File playerFile = new File(dataFolder, playerUuid.toString() + ".yml");

        if (playerFile.exists()) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);

            if (config.contains("potions")) {
                for (String key : config.getConfigurationSection("potions").getKeys(false)) {
                    // Saved keys carry no namespace, so each is lowercased and looked up in the
                    // minecraft namespace; keys with no registered effect are skipped, as are
                    // amounts of zero or less.
                    PotionEffectType type = Registry.EFFECT.get(
                            NamespacedKey.minecraft(key.toLowerCase())
                    );
                    if (type != null) {
                        int amount = config.getInt("potions." + key + ".amount", 0);
                        if (amount > 0) {
                            playerData.setPotionAmount(type, amount);
                        }
                    }
                }
            }
        }

        // 将加载的数据存入缓存
        playerDataCache.put(playerUuid, playerData);
        return playerData;
    }

    // 只保存玩家数据，不卸载
    public void savePlayerData(UUID playerUuid) {
        PlayerData playerData = playerDataCache.get(playerUuid);
        if (playerData == null) {
            return;
        }

        savePlayerData(playerData);
    }

    public void savePlayerData(PlayerData playerData) {
        File playerFile = new File(dataFolder, playerData.getPlayerUuid().toString() + ".yml");
        // A fresh configuration is written, so the whole file is replaced by the current counts;
        // for example speed at 5 becomes potions.speed.amount: 5, and a player with no counts gets
        // a file with no potions section.
        FileConfiguration config = new YamlConfiguration();

        Map<PotionEffectType, Integer> amounts = playerData.getAllPotionAmounts();
        for (Map.Entry<PotionEffectType, Integer> entry : amounts.entrySet()) {
            config.set("potions." + entry.getKey().getKey().getKey() + ".amount", entry.getValue());
        }

        // Write failures are logged and not rethrown, so callers cannot tell whether the save
        // succeeded.
        try {
            config.save(playerFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "无法保存玩家数据: " + playerData.getPlayerUuid(), e);
        }
    }

    // 从缓存获取玩家数据，如果不存在则加载
    public PlayerData getPlayerData(UUID playerUuid) {
        return loadPlayerData(playerUuid);
    }

    // 移除玩家数据缓存并保存
    public void unloadPlayerData(UUID playerUuid) {
        // The entry leaves the cache before the save, so it is gone even if the write fails.
        PlayerData playerData = playerDataCache.remove(playerUuid);
        if (playerData != null) {
            savePlayerData(playerData);
        }
    }

    // 保存所有玩家数据
    public void saveAll() {
        for (PlayerData playerData : playerDataCache.values()) {
            savePlayerData(playerData);
        }
    }

    // 清理缓存
    public void clearCache() {
        // Cached entries are dropped without being written.
        playerDataCache.clear();
    }
}
