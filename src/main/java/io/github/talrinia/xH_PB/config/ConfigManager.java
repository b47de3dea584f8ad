/*
 * Reads config.yml from the plugin data folder, using the bundled copy as defaults, and turns it
 * into typed fields: GUI settings, the allowed effect list, per-effect threshold lists sorted by
 * required amount from high to low, a level-to-value map and colourised messages. loadConfig must
 * run before the getters return loaded values. reloadConfig repeats the whole load, and each step
 * clears its collection before filling it again. getEffectLevel walks the sorted thresholds and
 * returns the first level whose requirement is met. getMessage adds the prefix and replaces
 * placeholder/value pairs.
 */
package io.github.talrinia.xH_PB.config;

import io.github.talrinia.xH_PB.XH_PB;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;

/**
 * 配置文件管理器
 * 负责加载、解析和管理插件配置文件的所有配置项
 * 提供配置项的访问接口，支持配置重载
 *
 * 主要功能：
 * 1. 加载和解析config.yml配置文件
 * 2. 提供配置项的访问方法
 * 3. 支持配置文件的重载
 * 4. 管理药水阈值配置
 * 5. 管理消息文本和GUI配置
 */
public class ConfigManager {

    /**
     * 插件主类实例引用
     * 用于获取配置文件路径和创建默认配置
     */
    private final XH_PB plugin;

    /**
     * 配置文件对象
     * 存储从config.yml加载的配置数据
     */
    private FileConfiguration config;

    /**
     * 配置文件对象引用
     * 用于加载和重载配置文件
     */
    private File configFile;

    // ==================== GUI配置项 ====================

    /**
     * GUI标题文本
     * 药水匣界面的显示标题，支持颜色代码
     */
    private String guiTitle;

    /**
     * GUI界面大小
     * 界面的槽位数量，必须是9的倍数，范围9-54
     */
    private int guiSize;

    /**
     * Shift+点击增加的数量
     * 玩家按住Shift点击时一次增加或减少的数量
     */
    private int shiftClickAmount;

    /**
     * 最大存储数量
     * 每种药水最大可存储的数量限制
     */
    private int maxStorageAmount;

    // ==================== 药水配置项 ====================

    /**
     * 允许使用的药水列表
     * 存储在配置中配置的所有可用药水类型
     */
    private List<PotionEffectType> allowedPotions;

    /**
     * 药水阈值映射
     * 键为药水类型，值为该药水的所有阈值配置
     * 阈值列表按需求数量降序排列
     */
    private Map<PotionEffectType, List<PotionThreshold>> potionThresholds;

    /**
     * 药水等级存储值映射
     * 定义不同药水等级对应的存储数量
     */
    private Map<Integer, Integer> potionLevelValues;

    // ==================== 消息配置项 ====================

    /**
     * 消息前缀
     * 所有消息都会在开头添加这个前缀
     */
    private String messagePrefix;

    /**
     * 消息映射表
     * 键为消息标识符，值为消息文本
     * 存储所有可显示的消息内容
     */
    private Map<String, String> messages;

    /**
     * 构造函数
     * 初始化配置管理器并创建所需的数据结构
     *
     * @param plugin 插件主类实例的引用
     */
    public ConfigManager(XH_PB plugin) {
        // The collections are created once and reused; each load step clears and refills them, so
        // a reload replaces entries instead of appending to them.
        this.plugin = plugin;
        this.allowedPotions = new ArrayList<>();
        this.potionThresholds = new HashMap<>();
        this.potionLevelValues = new HashMap<>();
        this.messages = new HashMap<>();
    }

    /**
     * 加载配置文件
     *
     * 执行流程：
     * 1. 获取config.yml文件的引用
     * 2. 检查文件是否存在，不存在则从插件资源复制
     * 3. 加载配置文件对象
     * 4. 设置默认值（从插件的config.yml资源读取）
     * 5. 解析并加载所有配置值
     */
    public void loadConfig() {
        // 获取配置文件引用
        if (configFile == null) {
            // The File is kept after the first call, so every reload reopens the same path.
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }

        // 如果配置文件不存在，从插件资源复制
        if (!configFile.exists()) {
            // With replace set to false, saveResource copies the bundled file only when none
            // exists; an edited file is left alone.
            plugin.saveResource("config.yml", false);
        }

        // 加载配置文件
        config = YamlConfiguration.loadConfiguration(configFile);

        // 设置默认值，当配置文件缺少某些配置项时使用
        InputStream defaultStream = plugin.getResource("config.yml");
        // Defaults come from the bundled config.yml, read as UTF-8 so non-ASCII text in it decodes
        // correctly; if the resource is absent, no defaults are set.
        if (defaultStream != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultStream, StandardCharsets.UTF_8)));
        }

        // 加载所有配置值
        loadValues();
    }

    /**
     * 重载配置文件
     *
     * 提供给外部调用的重载方法，重新加载配置文件并更新所有配置值。
     * 适用于插件运行期间需要动态更新配置的场景。
     */
    public void reloadConfig() {
        // A reload is a full loadConfig; copies already handed out by getAllowedPotions keep their
        // old contents.
        loadConfig();
    }

    /**
     * 从配置文件加载所有配置值
     *
     * 按顺序加载：
     * 1. GUI相关配置（标题、大小、快捷点击数量、最大存储数量）
     * 2. 允许的药水列表
     * 3. 药水阈值配置
     * 4. 药水等级存储值配置
     * 5. 消息配置
     */
    private void loadValues() {
        // 加载GUI配置
        ConfigurationSection potionBoxSection = config.getConfigurationSection("potionbox");
        if (potionBoxSection != null) {
            // The title is colourised at load time, so getGuiTitle returns text that already uses
            // section-sign colour codes.
            guiTitle = colorize(potionBoxSection.getString("title", "&a药水匣"));
            guiSize = potionBoxSection.getInt("size", 54);
            shiftClickAmount = potionBoxSection.getInt("shift-click-amount", 16);
            maxStorageAmount = potionBoxSection.getInt("max-storage-amount", 9999);

            // 验证GUI大小有效性（必须是9的倍数且在9-54范围内）
            if (guiSize % 9 != 0 || guiSize < 9 || guiSize > 54) {
                // For example, 45 is kept; 50 fails the multiple-of-9 test, 63 exceeds 54, and 0
                // passes the modulo test but is below 9, so all three become 54.
                guiSize = 54;
                plugin.getLogger().warning("GUI大小配置错误，已重置为54");
            }
        } else {
            // 使用默认值
            guiTitle = colorize("&a药水匣");
            // These fallbacks match the per-key defaults used when the section exists.
            guiSize = 54;
            shiftClickAmount = 16;
            maxStorageAmount = 9999;
        }

        // 加载允许的药水列表
        loadAllowedPotions();

        // 加载药水阈值配置
        loadPotionThresholds();

        // 加载药水等级存储值配置
        loadPotionLevelValues();

        // 加载消息配置
        loadMessages();
    }

    /**
     * 加载允许使用的药水列表
     *
     * 从配置文件读取allowed-potions列表，将药水名称转换为PotionEffectType对象。
     * 如果配置列表为空或无效，使用默认药水列表。
     */
    private void loadAllowedPotions() {
        allowedPotions.clear();
        // getStringList yields an empty list when the key is missing, so the loop is skipped and
        // the default list is used.
        List<String> potionNames = config.getStringList("allowed-potions");

        // 遍历配置中的药水名称，转换为药水类型
        for (String name : potionNames) {
            // Names are lowercased and looked up as minecraft-namespaced registry keys, for
            // example SPEED becomes minecraft:speed; a name listed twice is added twice.
            PotionEffectType type = Registry.EFFECT.get(NamespacedKey.minecraft(name.toLowerCase()));
            if (type != null) {
                allowedPotions.add(type);
            } else {
                plugin.getLogger().warning("未知的药水效果类型: " + name);
            }
        }

        // 如果药水列表为空，记录警告并使用默认列表
        if (allowedPotions.isEmpty()) {
            // The defaults apply only when no name resolved, so a list with a single valid entry
            // replaces all eight defaults.
            plugin.getLogger().warning("允许的药水列表为空，将使用默认列表");
            addDefaultPotions();
        }
    }

    /**
     * 添加默认药水列表
     *
     * 当配置的药水列表为空时使用的备用药水列表，
     * 包含8种常用增益药水效果。
     */
    private void addDefaultPotions() {
        // Appends eight effect types to the list cleared at the start of loadAllowedPotions.
        allowedPotions.addAll(Arrays.asList(
            PotionEffectType.SPEED,
            PotionEffectType.STRENGTH,
            PotionEffectType.REGENERATION,
            PotionEffectType.FIRE_RESISTANCE,
            PotionEffectType.NIGHT_VISION,
            PotionEffectType.WATER_BREATHING,
            PotionEffectType.JUMP_BOOST,
            PotionEffectType.RESISTANCE
        ));
    }

    /**
     * 加载药水阈值配置
     *
     * 从配置文件potion-thresholds部分读取每种药水的阈值配置。
     * 阈值定义了药水需要达到的存储数量才能获得特定等级的效果。
     *
     * 示例配置：
     * potion-thresholds:
     *   speed:
     *     - required: 30    # 需要30个药水
     *       level: 3        # 获得3级加速
     *     - required: 20    # 需要20个药水
     *       level: 2        # 获得2级加速
     *     - required: 10    # 需要10个药水
     *       level: 1        # 获得1级加速
     */
    private void loadPotionThresholds() {
        potionThresholds.clear();
        ConfigurationSection thresholdsSection = config.getConfigurationSection("potion-thresholds");

        // A missing section uses the three built-in entries and returns before the loop.
        if (thresholdsSection == null) {
            plugin.getLogger().warning("药水阈值配置为空，将使用默认配置");
            addDefaultThresholds();
            return;
        }

        // 遍历配置中的每个药水效果
        for (String key : thresholdsSection.getKeys(false)) {
            PotionEffectType type = Registry.EFFECT.get(NamespacedKey.minecraft(key.toLowerCase()));
            // Unknown effect keys are skipped and get no map entry.
            if (type == null) {
                plugin.getLogger().warning("未知的药水效果类型: " + key);
                continue;
            }

            // 获取该药水的阈值列表
            List<Map<?, ?>> levels = thresholdsSection.getMapList(key);
            List<PotionThreshold> thresholds = new ArrayList<>();

            // 解析阈值配置
            for (Map<?, ?> levelMap : levels) {
                // Both keys must be present integers; an entry that is not is skipped with a warning.
                if (!(levelMap.get("required") instanceof Integer) || !(levelMap.get("level") instanceof Integer)) {
                    // The instanceof test also rejects missing keys; a quoted "30" is read as a
                    // String and a value such as 2.5 as a Double, so both entries are skipped.
                    plugin.getLogger().warning("无效的药水阈值配置: " + key);
                    continue;
                }
                // The casts cannot fail here because both values passed the Integer check above.
                int required = (Integer) levelMap.get("required");
                int level = (Integer) levelMap.get("level");
                thresholds.add(new PotionThreshold(required, level));
            }

            // 按需求数量降序排列，确保先匹配高等级阈值
            thresholds.sort((a, b) -> Integer.compare(b.getRequired(), a.getRequired()));
            // A key whose entries were all rejected still stores an empty list, which makes the
            // map non-empty and yields level 0 in getEffectLevel.
            potionThresholds.put(type, thresholds);
        }

        // 如果配置为空，使用默认阈值
        if (potionThresholds.isEmpty()) {
            // Reached only when the section exists but no key named a known effect.
            addDefaultThresholds();
        }
    }

    /**
     * 添加默认药水阈值配置
     *
     * 当配置文件的阈值配置不存在或为空时使用的备用阈值配置。
     * 包含3种常用药水效果的基本阈值设置。
     */
    private void addDefaultThresholds() {
        // The defaults skip the sort, so they are written high-to-low by hand; Arrays.asList and
        // singletonList lists cannot be resized.
        potionThresholds.put(PotionEffectType.SPEED, Arrays.asList(
            new PotionThreshold(30, 3),
            new PotionThreshold(20, 2),
            new PotionThreshold(10, 1)
        ));
        potionThresholds.put(PotionEffectType.STRENGTH, Collections.singletonList(
            new PotionThreshold(10, 1)
        ));
        potionThresholds.put(PotionEffectType.REGENERATION, Arrays.asList(
            new PotionThreshold(30, 2),
            new PotionThreshold(15, 1)
        ));
    }

    /**
     * 加载药水等级存储值配置
     *
     * 从配置文件potion-level-values部分读取每个药水等级对应的存储数量。
     *
     * 示例配置：
     * potion-level-values:
     *   1: 1
     *   2: 2
     */
    private void loadPotionLevelValues() {
        potionLevelValues.clear();
        ConfigurationSection levelValuesSection = config.getConfigurationSection("potion-level-values");

        if (levelValuesSection != null) {
            for (String key : levelValuesSection.getKeys(false)) {
                try {
                    // Keys must parse as integers, for example "3: 5" maps level 3 to value 5; a
                    // non-numeric key is logged and skipped.
                    int level = Integer.parseInt(key);
                    int value = levelValuesSection.getInt(key, 1);
                    potionLevelValues.put(level, value);
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("无效的药水等级配置: " + key);
                }
            }
        }

        // 确保基本药水等级配置存在
        if (!potionLevelValues.containsKey(1)) {
            // Levels 1 and 2 are filled in only when absent, so configured values for them win.
            potionLevelValues.put(1, 1);
        }
        if (!potionLevelValues.containsKey(2)) {
            potionLevelValues.put(2, 2);
        }
    }

    /**
     * 获取指定药水等级的存储值
     *
     * @param level 药水等级（1、2、3等）
     * @return 该等级药水对应的存储值，未配置时返回等级本身
     */
    public int getPotionLevelValue(int level) {
        // An unconfigured level returns itself, for example level 4 with no entry gives 4.
        return potionLevelValues.getOrDefault(level, level);
    }

    /**
     * 获取Shift+点击触发的存储数量
     *
     * @return Shift+点击时一次增加或减少的数量
     */
    public int getShiftClickAmount() {
        return shiftClickAmount;
    }

    /**
     * 获取最大存储数量限制
     *
     * @return 每种药水允许存储的最大数量
     */
    public int getMaxStorageAmount() {
        return maxStorageAmount;
    }

    /**
     * 从配置文件加载所有消息文本
     *
     * 从config.yml的messages部分加载所有消息，包括前缀。
     * 所有消息都支持颜色代码（使用&符号）。
     */
    private void loadMessages() {
        // messagePrefix is not cleared here, but both branches below assign it again.
        messages.clear();
        ConfigurationSection messagesSection = config.getConfigurationSection("messages");

        if (messagesSection != null) {
            // 加载消息前缀
            messagePrefix = colorize(messagesSection.getString("prefix", "&7[&a药水匣&7] &r"));

            // 加载所有消息（排除prefix键）
            for (String key : messagesSection.getKeys(false)) {
                if (!key.equals("prefix")) {
                    // Every key except prefix is stored colourised; the prefix is kept only in
                    // messagePrefix and added in getMessage.
                    messages.put(key, colorize(messagesSection.getString(key, "")));
                }
            }
        } else {
            // 使用默认前缀
            messagePrefix = colorize("&7[&a药水匣&7] &r");
        }
    }

    /**
     * 获取指定的消息文本
     *
     * 返回前缀加上消息内容的完整消息。
     * 如果消息不存在，返回默认的错误消息。
     *
     * @param key 消息标识符
     * @return 完整的消息文本（包含前缀）
     */
    public String getMessage(String key) {
        // An unknown key still returns the prefix followed by fallback text that names the key.
        return messagePrefix + messages.getOrDefault(key, "未知消息: " + key);
    }

    /**
     * 获取指定的消息文本并替换占位符
     *
     * 获取消息后，将消息中的占位符替换为指定的值。
     *
     * @param key 消息标识符
     * @param replacements 替换参数，格式为：占位符, 值, 占位符, 值, ...
     * @return 替换占位符后的完整消息文本
     */
    public String getMessage(String key, String... replacements) {
        String message = getMessage(key);

        // 遍历替换参数，每次处理占位符和值对
        for (int i = 0; i < replacements.length; i += 2) {
            if (i + 1 < replacements.length) {
                // Pairs are applied in order, so text inserted by one pair can be changed by a
                // later pair.
                message = message.replace(replacements[i], replacements[i + 1]);
            }
        }

        return message;
    }

    /**
     * 检查指定药水类型是否被允许使用
     *
     * @param type 药水效果类型
     * @return 如果该药水在允许列表中返回true，否则返回false
     */
    public boolean isPotionAllowed(PotionEffectType type) {
        // This is a linear search of the list built in loadAllowedPotions.
        return allowedPotions.contains(type);
    }

    /**
     * 获取所有允许使用的药水类型列表
     *
     * 返回的是列表的副本，修改不会影响原列表。
     *
     * @return 允许使用的药水效果类型列表的副本
     */
    public List<PotionEffectType> getAllowedPotions() {
        // Returns a new list on each call, so callers cannot change the stored one.
        return new ArrayList<>(allowedPotions);
    }

    /**
     * 获取指定药水类型的阈值配置
     *
     * @param type 药水效果类型
     * @return 该药水的阈值配置列表
     */
    public List<PotionThreshold> getThresholds(PotionEffectType type) {
        // Unlike getAllowedPotions, this returns the stored list itself, or an immutable empty
        // list for an effect with no thresholds.
        return potionThresholds.getOrDefault(type, Collections.emptyList());
    }

    /**
     * 根据存储数量获取对应的药水效果等级
     *
     * 根据阈值配置，查找指定药水类型在给定存储数量下应获得的效果等级。
     * 返回第一个满足条件的阈值等级。
     *
     * @param type 药水效果类型
     * @param amount 存储的药水数量
     * @return 应获得的效果等级，如果不满足任何阈值返回0
     */
    public int getEffectLevel(PotionEffectType type, int amount) {
        List<PotionThreshold> thresholds = potionThresholds.get(type);
        if (thresholds == null) {
            return 0;
        }

        // 按列表顺序检查阈值
        for (PotionThreshold threshold : thresholds) {
            // This relies on the high-to-low sort. With the default SPEED list, an amount of 25
            // fails 30, passes 20 and returns 2; an amount of 5 passes none and returns 0.
            if (amount >= threshold.getRequired()) {
                return threshold.getLevel();
            }
        }
        return 0;
    }

    /**
     * 获取GUI标题
     *
     * @return 药水匣GUI的显示标题
     */
    public String getGuiTitle() {
        return guiTitle;
    }

    /**
     * 获取GUI界面大小
     *
     * @return 药水匣GUI的槽位数量
     */
    public int getGuiSize() {
        return guiSize;
    }

    /**
     * 将颜色代码添加到字符串
     *
     * 将字符串中的&符号替换为§符号，使Minecraft能够正确显示颜色。
     *
     * @param message 需要处理的原始字符串
     * @return 包含颜色代码的字符串，如果输入为null则返回空字符串
     */
    public static String colorize(String message) {
        // A null message becomes an empty string.
        if (message == null) {
            return "";
        }
        // Every ampersand becomes a colour-code marker, including any meant literally.
        return message.replace('&', '§');
    }

    /**
     * 药水阈值配置类
     *
     * 表示一个药水等级需要的存储数量阈值。
     * 用于确定玩家存储多少药水可以获得特定等级的效果。
     */
    public static class PotionThreshold {
        /**
         * 需要存储的最小药水数量
         * 达到这个数量才能获得该等级的效果
         */
        private final int required;

        /**
         * 对应的药水效果等级
         */
        private final int level;

        /**
         * 构造函数
         *
         * @param required 需要的药水数量
         * @param level 对应的药水等级
         */
        public PotionThreshold(int required, int level) {
            // Neither value is range-checked; the ordering in loadPotionThresholds depends only on
            // required.
            this.required = required;
            this.level = level;
        }

        /**
         * 获取所需的药水数量
         *
         * @return 达到该等级需要的存储数量
         */
        public int getRequired() {
            return required;
        }

        /**
         * 获取药水等级
         *
         * @return 对应的药水效果等级
         */
        public int getLevel() {
            return level;
        }
    }
}
