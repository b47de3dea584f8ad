/*
 * Handles /xhpotionbox and its tab completion. onCommand looks only at the first argument,
 * ignoring case: no argument or open shows the sender's box through PotionBoxGUI, reload re-reads
 * the config through ConfigManager after a permission check, and anything else gets the usage
 * text. Every reply is fetched by key from ConfigManager, so its wording comes from the config.
 * onTabComplete suggests only first-argument choices, filtered by the typed prefix.
 */
package io.github.talrinia.xH_PB.command;

import io.github.talrinia.xH_PB.XH_PB;
import io.github.talrinia.xH_PB.config.ConfigManager;
import io.github.talrinia.xH_PB.gui.PotionBoxGUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * 药水匣命令处理器
 * <p>
 * 处理 /xhpotionbox 命令及其Tab补全：
 * 无参数或 open 打开药水匣，reload 重载配置。
 * </p>
 */
public class PotionBoxCommand implements CommandExecutor, TabCompleter {
    
    /**
     * 重载配置所需的权限
     */
    private static final String RELOAD_PERMISSION = "xhpotionbox.reload";
    
    private final XH_PB plugin;
    private final ConfigManager configManager;
    private final PotionBoxGUI potionBoxGUI;
    
    /**
     * 构造方法
     * @param plugin 插件主类
     * @param configManager 配置管理器
     * @param potionBoxGUI 药水箱GUI
     */
    public PotionBoxCommand(XH_PB plugin, ConfigManager configManager, PotionBoxGUI potionBoxGUI) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.potionBoxGUI = potionBoxGUI;
    }
    
    /**
     * 命令执行
     * @return 始终返回true，用法提示由 usage 消息给出
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 无参数或 open：打开药水匣
        if (args.length == 0 || args[0].equalsIgnoreCase("open")) {
            // The pattern binds player only when the sender is one. The console gets player-only
            // instead, because openPotionBox takes a Player.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(configManager.getMessage("player-only"));
                return true;
            }
            potionBoxGUI.openPotionBox(player);
            return true;
        }
        
        // reload：重载配置
        if (args[0].equalsIgnoreCase("reload")) {
            // Only reload is guarded; opening the box needs no permission.
            if (!sender.hasPermission(RELOAD_PERMISSION)) {
                sender.sendMessage(configManager.getMessage("no-permission"));
                return true;
            }
            // The reload runs before config-reloaded is fetched, so the confirmation already comes
            // from the new file.
            configManager.reloadConfig();
            sender.sendMessage(configManager.getMessage("config-reloaded"));
            return true;
        }
        
        // 其他参数：显示用法
        sender.sendMessage(configManager.getMessage("usage"));
        // Returning true here too keeps Bukkit from also sending the usage line from plugin.yml.
        return true;
    }
    
    /**
     * Tab补全：只补全第一个参数，reload 仅提供给有权限者
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // A second argument, as after typing "open ", gets no suggestions.
        if (args.length != 1) {
            return Collections.emptyList();
        }
        
        List<String> options = new ArrayList<>();
        options.add("open");
        if (sender.hasPermission(RELOAD_PERMISSION)) {
            options.add("reload");
        }
        
        // 按已输入的内容过滤
        String typed = args[0].toLowerCase();
        // typed is lowercased, so RE still matches reload; an empty first argument keeps every
        // option.
        options.removeIf(option -> !option.startsWith(typed));
        return options;
    }
}
