/*
 * Keeps a player's permanent potion effects in step with their session. On join, EffectManager
 * applies the levels for the stored counts. On quit, the recorded levels are cleared, the data is
 * saved and dropped from the cache, and the box held for that UUID is released.
 */
package io.github.talrinia.xH_PB.listener;

import io.github.talrinia.xH_PB.XH_PB;
import io.github.talrinia.xH_PB.effect.EffectManager;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * 玩家事件监听器
 * <p>
 * 管理玩家药水效果的生命周期：加入时应用存储数量对应的效果，
 * 退出时保存并卸载玩家数据。
 * </p>
 */
public class PlayerListener implements Listener {
    
    private final XH_PB plugin;
    private final EffectManager effectManager;
    
    /**
     * 构造方法
     * @param plugin 插件主类
     * @param effectManager 药水效果管理器
     */
    public PlayerListener(XH_PB plugin, EffectManager effectManager) {
        this.plugin = plugin;
        this.effectManager = effectManager;
    }
    
    /**
     * 玩家加入：加载存储数量并应用对应等级的永久效果
     * @param event 玩家加入事件
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        effectManager.applyAllEffects(event.getPlayer());
    }
    
    /**
     * 玩家退出：清除记录的效果等级，保存并卸载玩家数据，释放药水匣
     * @param event 玩家退出事件
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Every step below works by UUID, so it is read once from the leaving player.
        UUID playerUuid = event.getPlayer().getUniqueId();
        // 只清除记录，玩家身上的效果在下次加入时由 applyAllEffects 清理
        effectManager.clearPlayerEffects(playerUuid);
        // 先保存再移出缓存
        plugin.getPlayerDataManager().unloadPlayerData(playerUuid);
        plugin.getPotionBoxGUI().closePotionBox(playerUuid);
    }
}
