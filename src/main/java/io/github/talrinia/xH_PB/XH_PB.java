/*
 * Enabling the plugin loads the configuration, builds the data, effect and GUI managers, registers
 * the command and the two listeners, then starts the effect checker. The order matters:
 * ConfigManager is loaded before any component that receives it is constructed, and the GUI exists
 * before the command and InventoryListener are handed it. Disabling stops the effect manager, then
 * saves all player data. The static instance and the getters expose the same component objects
 * that were created in onEnable.
 */
package io.github.talrinia.xH_PB;

import io.github.talrinia.xH_PB.command.PotionBoxCommand;
import io.github.talrinia.xH_PB.config.ConfigManager;
import io.github.talrinia.xH_PB.data.PlayerDataManager;
import io.github.talrinia.xH_PB.effect.EffectManager;
import io.github.talrinia.xH_PB.gui.PotionBoxGUI;
import io.github.talrinia.xH_PB.listener.InventoryListener;
import io.github.talrinia.xH_PB.listener.PlayerListener;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 药水匣插件主类
 *
 * 插件功能：
 * 提供药水存储系统，玩家可以在GUI界面中选择不同药水并存储数量，
 * 根据存储数量自动为玩家提供相应等级的药水效果。
 *
 * 设计模式：
 * 本插件采用模块化设计，各个功能由独立的管理器类负责，
 * 主类仅负责初始化和协调各组件的工作。
 */
public final class XH_PB extends JavaPlugin {
    
    /**
     * 单例实例引用
     * 用于在插件生命周期内全局访问
     */
    private static XH_PB instance;
    
    /**
     * 配置文件管理器实例
     * 负责加载、保存和提供配置项的访问接口
     */
    private ConfigManager configManager;
    
    /**
     * 玩家数据管理器实例
     * 负责加载、保存和提供玩家数据的访问接口
     */
    private PlayerDataManager playerDataManager;
    
    /**
     * 药水效果管理器实例
     * 负责处理药水效果的检查和应用逻辑
     */
    private EffectManager effectManager;
    
    /**
     * 药水匣GUI管理器实例
     * 负责处理GUI界面的打开和交互逻辑
     */
    private PotionBoxGUI potionBoxGUI;
    
    /**
     * 插件启用时调用
     * 
     * 执行流程：
     * 1. 设置单例实例引用
     * 2. 显示版权信息
     * 3. 创建并加载配置文件
     * 4. 初始化各个管理器组件
     * 5. 注册命令处理器
     * 6. 注册事件监听器
     * 7. 启动药水效果检查任务
     */
    @Override
    public void onEnable() {
        // 设置单例实例引用
        instance = this;
        
        // 显示版权信息
        showCopyrightInfo();
        
        // 保存默认配置文件（如果不存在）
        saveDefaultConfig();
        
        // 初始化配置管理器
        configManager = new ConfigManager(this);
        // Values are parsed here, before EffectManager, PotionBoxGUI, the command and
        // InventoryListener are created with this ConfigManager.
        configManager.loadConfig();
        
        // 初始化玩家数据管理器
        playerDataManager = new PlayerDataManager(this);
        
        // 初始化效果管理器
        effectManager = new EffectManager(this, configManager);
        
        // 初始化GUI管理器
        potionBoxGUI = new PotionBoxGUI(this, configManager);
        
        // 注册命令和监听器
        registerCommands();
        // Listeners are registered only after potionBoxGUI and effectManager exist, because both
        // listener constructors take one of them.
        registerListeners();
        
        // 启动药水效果检查任务
        effectManager.startEffectChecker();
        
        // 记录插件已启用信息
        getLogger().info("药水匣插件已启用！");
    }
    
    /**
     * 在日志中显示版权信息
     */
    private void showCopyrightInfo() {
        // These five lines only write a banner to the plugin logger at startup; they change no
        // state.
        getLogger().info("========================================");
        getLogger().info("  xH_PB 药水匣插件");
        getLogger().info("  版权所有 (c) 2026 examplecat");
        getLogger().info("  保留所有权利");
        getLogger().info("========================================");
    }
    
    /**
     * 插件禁用时调用
     * 
     * 清理流程：
     * 1. 关闭效果管理器，停止所有药水效果任务
     * 2. 保存所有玩家的数据
     * 3. 记录插件已禁用信息
     */
    @Override
    public void onDisable() {
        // 关闭效果管理器，停止所有任务
        if (effectManager != null) {
            // The null checks cover a disable that runs before onEnable assigned these fields;
            // effects are stopped before player data is written.
            effectManager.shutdown();
        }
        
        // 保存所有玩家数据
        if (playerDataManager != null) {
            // Player data is flushed here because no later save happens once the plugin is
            // disabled.
            playerDataManager.saveAll();
        }
        
        // 记录插件已禁用信息
        getLogger().info("药水匣插件已禁用！");
    }
    
    /**
     * 注册插件命令
     * 
     * 将命令执行器和Tab补全器都设置为PotionBoxCommand实例，
     * 确保命令的处理逻辑集中在一个类中。
     */
    private void registerCommands() {
        // 创建命令处理实例
        PotionBoxCommand command = new PotionBoxCommand(this, configManager, potionBoxGUI);
        // 注册命令执行器和Tab补全器
        getCommand("xhpotionbox").setExecutor(command);
        // getCommand resolves only names declared in the plugin descriptor, so this name must
        // match that declaration.
        getCommand("xhpotionbox").setTabCompleter(command);
    }
    
    /**
     * 注册事件监听器
     * 
     * 注册的监听器：
     * - InventoryListener：处理GUI界面的点击事件
     * - PlayerListener：处理玩家加入/退出事件，管理效果启动/停止
     */
    private void registerListeners() {
        // 注册背包事件监听器，处理GUI交互
        getServer().getPluginManager().registerEvents(new InventoryListener(this, configManager, potionBoxGUI), this);
        // 注册玩家事件监听器，处理效果生命周期
        getServer().getPluginManager().registerEvents(new PlayerListener(this, effectManager), this);
    }
    
    /**
     * 获取插件单例实例
     * 
     * 用于在插件内部和其他插件中访问插件实例。
     * 
     * @return 插件实例
     */
    public static XH_PB getInstance() {
        // Holds null until onEnable has run, because the field is assigned only there.
        return instance;
    }
    
    /**
     * 获取配置管理器
     * 
     * 返回配置管理器实例，供其他组件访问配置数据。
     * 
     * @return 配置管理器实例
     */
    public ConfigManager getConfigManager() {
        // Like the getters below, this returns null if called before onEnable has assigned the
        // field.
        return configManager;
    }
    
    /**
     * 获取玩家数据管理器
     * 
     * 返回玩家数据管理器实例，供其他组件访问玩家数据。
     * 
     * @return 玩家数据管理器实例
     */
    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }
    
    /**
     * 获取药水效果管理器
     * 
     * 返回药水效果管理器实例，供其他组件访问效果管理功能。
     * 
     * @return 药水效果管理器实例
     */
    public EffectManager getEffectManager() {
        return effectManager;
    }
    
    /**
     * 获取药水匣GUI管理器
     * 
     * 返回GUI管理器实例，供其他组件打开和管理GUI界面。
     * 
     * @return 药水匣GUI管理器实例
     */
    public PotionBoxGUI getPotionBoxGUI() {
        return potionBoxGUI;
    }
}
