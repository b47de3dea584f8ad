/*
 * Turns clicks in the potion box window into stored-count changes. It runs whenever the box is the
 * top inventory of an open view, and every click and drag there is cancelled so no items move on
 * their own. Clicks on the box withdraw bottles from the player's stored amounts. Clicks on the
 * player's own inventory deposit potion bottles, weighted by a configured value per potion level.
 * After each change the data is saved, EffectManager rechecks the player's effects and the GUI
 * slot for that type is redrawn; closing the window calls PotionBoxGUI.closePotionBox.
 */
package io.github.talrinia.xH_PB.listener;

import io.github.talrinia.xH_PB.XH_PB;
import io.github.talrinia.xH_PB.config.ConfigManager;
import io.github.talrinia.xH_PB.data.PlayerData;
import io.github.talrinia.xH_PB.gui.PotionBoxGUI;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/**
 * 背包事件监听器
 * <p>
 * 处理药水箱GUI中的物品点击事件，支持取出和存入药水。
 * </p>
 */
public class InventoryListener implements Listener {
    
    /**
     * The plugin gives access to PlayerDataManager and EffectManager at event time, and the GUI
     * answers which inventories and slots belong to a potion box.
     */
    private final XH_PB plugin;
    private final ConfigManager configManager;
    private final PotionBoxGUI potionBoxGUI;
    
    /**
     * 构造方法
     * @param plugin 插件主类
     * @param configManager 配置管理器
     * @param potionBoxGUI 药水箱GUI
     */
    public InventoryListener(XH_PB plugin, ConfigManager configManager, PotionBoxGUI potionBoxGUI) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.potionBoxGUI = potionBoxGUI;
    }
    
    /**
     * 背包点击事件处理
     * @param event 背包点击事件
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // 检查是否是玩家
        if (!(event.getWhoClicked() instanceof Player player)) {
            // The pattern binds player for the rest of the method; clicks by other HumanEntity
            // kinds are left untouched.
            return;
        }
        
        // 获取点击的背包和槽位
        Inventory clickedInventory = event.getClickedInventory();
        // The top inventory decides whether a box is open, even when the click lands in the lower
        // player inventory.
        Inventory topInventory = event.getView().getTopInventory();
        
        // 检查是否是药水箱GUI
        if (!potionBoxGUI.isPotionBoxGUI(topInventory)) {
            return;
        }
        
        // 取消事件，防止物品被移动
        event.setCancelled(true);
        
        // 点击在背包之外时不处理
        if (clickedInventory == null) {
            // A click outside the window gives a null clicked inventory; the event has already
            // been cancelled, so nothing else happens.
            return;
        }
        
        // getSlot is the index inside the clicked inventory, so for the lower part it is used
        // directly as an index into player.getInventory().
        int slot = event.getSlot();
        UUID playerUuid = player.getUniqueId();
        
        // 处理点击
        ClickType clickType = event.getClick();
        
        // Equality with the top inventory splits the click into a withdrawal (box) or a deposit
        // (player inventory).
        if (clickedInventory.equals(topInventory)) {
            // 点击的是药水箱
            handleTopInventoryClick(player, slot, playerUuid, clickType);
        } else {
            // 点击的是玩家背包
            handleBottomInventoryClick(player, slot, playerUuid, clickType);
        }
    }
    
    /**
     * 处理药水箱区域的点击（取出药水）
     */
    private void handleTopInventoryClick(Player player, int slot, UUID playerUuid, ClickType clickType) {
        // 检查是否是有效的药水槽位
        if (!potionBoxGUI.isPotionBoxSlot(playerUuid, slot)) {
            return;
        }
        
        // 获取药水类型
        PotionEffectType potionType = potionBoxGUI.getPotionTypeBySlot(playerUuid, slot);
        // A slot that the GUI accepts but that maps to no effect type is ignored.
        if (potionType == null) {
            return;
        }
        
        // 获取玩家数据
        PlayerData playerData = plugin.getPlayerDataManager().getPlayerData(playerUuid);
        // The stored amount is in value units, since a deposit adds potionValue per bottle, and a
        // withdrawal hands out one base-level bottle per unit.
        int currentAmount = playerData.getPotionAmount(potionType);
        
        if (currentAmount <= 0) {
            return;  // 没有药水可取
        }
        
        // 根据点击类型决定取出数量
        int takeAmount;
        // Shift-clicks take the configured amount, capped by what is stored: with a configured 16
        // and 5 stored, 5 bottles are taken.
        if (clickType == ClickType.SHIFT_LEFT || clickType == ClickType.SHIFT_RIGHT) {
            // Shift点击，取出配置的数量
            int shiftAmount = configManager.getShiftClickAmount();
            takeAmount = Math.min(shiftAmount, currentAmount);
        } else {
            // 普通点击，取出1瓶
            takeAmount = 1;
        }
        
        // Stops a configured shift amount of zero or less from reaching takePotion.
        if (takeAmount <= 0) {
            return;
        }
        
        // 执行取出操作
        takePotion(player, playerUuid, playerData, potionType, takeAmount);
    }
    
    /**
     * 处理玩家背包区域的点击（存入药水）
     */
    private void handleBottomInventoryClick(Player player, int slot, UUID playerUuid, ClickType clickType) {
        // 获取点击的物品
        ItemStack clickedItem = player.getInventory().getItem(slot);
        // Only Material.POTION counts; splash and lingering bottles and empty slots are ignored
        // without a message.
        if (clickedItem == null || clickedItem.getType() != Material.POTION) {
            return;
        }
        
        // 获取药水类型
        PotionEffectType potionType = getPotionTypeFromItem(clickedItem);
        if (potionType == null) {
            return;
        }
        
        // 检查药水类型是否允许
        if (!configManager.isPotionAllowed(potionType)) {
            // The disallowed-type message comes before any storage check, so a full box still
            // reports the type as invalid first.
            player.sendMessage(configManager.getMessage("invalid-potion"));
            return;
        }
        
        // 获取药水等级对应的数值
        int potionLevel = getPotionLevel(clickedItem);
        // getPotionLevel gives 1 or 2, and the config turns that into how many units one bottle
        // adds.
        int potionValue = configManager.getPotionLevelValue(potionLevel);
        
        // 获取玩家数据
        PlayerData playerData = plugin.getPlayerDataManager().getPlayerData(playerUuid);
        int currentAmount = playerData.getPotionAmount(potionType);
        int maxStorage = configManager.getMaxStorageAmount();
        
        // 检查存储空间（按药水数值而非瓶数）
        if (currentAmount >= maxStorage) {
            // The full check compares stored units, not bottles, against the configured maximum.
            player.sendMessage(configManager.getMessage("potion-box-full"));
            return;
        }
        
        // 根据点击类型决定存入数量（以瓶为单位）
        int depositCount;
        if (clickType == ClickType.SHIFT_LEFT || clickType == ClickType.SHIFT_RIGHT) {
            // Shift点击，存入配置的瓶数
            int shiftAmount = configManager.getShiftClickAmount();
            // A shift deposit is capped by the size of the clicked stack as well as by the
            // configured amount.
            depositCount = Math.min(shiftAmount, clickedItem.getAmount());
        } else {
            // 普通点击，存入1瓶
            depositCount = 1;
        }
        
        // 计算实际可存入的数量（考虑存储上限）
        // 每瓶药水存入 potionValue 的数值
        int totalValue = depositCount * potionValue;
        // Worked case: max 100, stored 95, value 2, four bottles gives totalValue 8, canAdd 5,
        // actualValue 5, actualCount 2; the remainder of 1 then cuts actualValue to 4, so 99 is
        // stored and two bottles are removed.
        int canAdd = maxStorage - currentAmount;
        int actualValue = Math.min(totalValue, canAdd);
        int actualCount = actualValue / potionValue;
        
        // 如果存在余数，按整瓶重新计算实际存入的数值，不超过存储上限
        if (actualValue % potionValue != 0) {
            actualValue = actualCount * potionValue;
        }
        
        // Zero whole bottles fit when the space left is smaller than one bottle's value, for
        // example 1 unit left against a value of 2.
        if (actualCount <= 0) {
            player.sendMessage(configManager.getMessage("potion-box-full"));
            return;
        }
        
        // 执行存入操作
        // 从玩家背包移除物品
        if (clickedItem.getAmount() <= actualCount) {
            // A fully used stack clears the slot; otherwise only actualCount bottles are taken off
            // the stack.
            player.getInventory().setItem(slot, null);
        } else {
            clickedItem.setAmount(clickedItem.getAmount() - actualCount);
        }
        
        // 添加到存储（存储药水数值而非瓶数）
        playerData.addPotionAmount(potionType, actualValue);
        // Data is saved right after each deposit, and effects are rechecked because the stored
        // amounts changed.
        plugin.getPlayerDataManager().savePlayerData(playerUuid);
        
        // 检查并应用药水效果
        plugin.getEffectManager().checkPlayerEffects(player);
        
        // 更新GUI
        potionBoxGUI.updatePotionDisplay(playerUuid, potionType);
        
        // 发送消息
        if (actualCount == depositCount) {
            // The plain message is used when every requested bottle fit; the partial one also
            // reports how many bottles were taken. Both report value units in %amount%.
            player.sendMessage(configManager.getMessage("potion-deposited", 
                    "%amount%", String.valueOf(actualValue), 
                    "%type%", getPotionName(potionType)));
        } else {
            player.sendMessage(configManager.getMessage("potion-deposited-partial", 
                    "%amount%", String.valueOf(actualValue),
                    "%type%", getPotionName(potionType),
                    "%count%", String.valueOf(actualCount)));
        }
    }
    
    /**
     * 执行取出药水的操作
     */
    private void takePotion(Player player, UUID playerUuid, PlayerData playerData, 
                           PotionEffectType potionType, int amount) {
        // The stored amount is read again and the request clamped to it, so asking for more than
        // is stored gives out only what is there.
        int currentAmount = playerData.getPotionAmount(potionType);
        if (currentAmount < amount) {
            amount = currentAmount;
        }
        
        if (amount <= 0) {
            return;
        }
        
        // 创建药水物品
        ItemStack potionItem = createPotionItem(potionType);
        if (potionItem == null) {
            return;
        }
        
        // The amount may be larger than one stack; addItem spreads it over slots and returns what
        // did not fit.
        potionItem.setAmount(amount);
        
        // 检查玩家背包是否有空间
        if (player.getInventory().firstEmpty() == -1) {
            // This only checks that at least one slot is empty; a larger amount can still partly
            // fail, which the leftover handling below covers.
            player.sendMessage(configManager.getMessage("inventory-full"));
            return;
        }
        
        // 从存储中移除
        playerData.removePotionAmount(potionType, amount);
        // Storage is reduced and saved before the items are handed over, so the leftover step has
        // to add back and save again.
        plugin.getPlayerDataManager().savePlayerData(playerUuid);
        
        // 检查并应用药水效果（数量减少后可能需要移除效果）
        plugin.getEffectManager().checkPlayerEffects(player);
        
        // 添加到玩家背包，放不下的部分退回存储
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(potionItem);
        // The leftover map holds the parts addItem could not place; their counts are summed and
        // put back into storage.
        int returned = 0;
        for (ItemStack rest : leftover.values()) {
            returned += rest.getAmount();
        }
        if (returned > 0) {
            playerData.addPotionAmount(potionType, returned);
            plugin.getPlayerDataManager().savePlayerData(playerUuid);
            plugin.getEffectManager().checkPlayerEffects(player);
            // After this, amount is the number of bottles actually delivered, which is what the
            // taken message reports.
            amount -= returned;
        }
        
        // 更新GUI
        potionBoxGUI.updatePotionDisplay(playerUuid, potionType);
        
        // 发送消息
        player.sendMessage(configManager.getMessage("potion-taken",
                "%amount%", String.valueOf(amount),
                "%type%", getPotionName(potionType)));
    }
    
    /**
     * 背包拖拽事件处理
     * @param event 背包拖拽事件
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        
        Inventory topInventory = event.getView().getTopInventory();
        // Drags are cancelled whenever a box is open, even when they stay wholly within the
        // player's own inventory.
        if (potionBoxGUI.isPotionBoxGUI(topInventory)) {
            // 取消拖拽事件
            event.setCancelled(true);
        }
    }
    
    /**
     * 背包关闭事件处理
     * @param event 背包关闭事件
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }
        
        Inventory topInventory = event.getView().getTopInventory();
        if (potionBoxGUI.isPotionBoxGUI(topInventory)) {
            UUID playerUuid = event.getPlayer().getUniqueId();
            // The player's UUID is passed on, the same key the GUI uses for its slot and type
            // lookups.
            potionBoxGUI.closePotionBox(playerUuid);
        }
    }
    
    /**
     * 创建药水物品
     * @param potionType 药水效果类型
     * @return 药水物品
     */
    private ItemStack createPotionItem(PotionEffectType potionType) {
        // A type with no vanilla mapping still gives a POTION item, left with its default meta.
        // Mapped types always get the base version, never the long or strong one.
        ItemStack item = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        
        if (meta != null) {
            PotionType vanillaType = getVanillaPotionType(potionType);
            if (vanillaType != null) {
                meta.setBasePotionType(vanillaType);
                item.setItemMeta(meta);
            }
        }
        
        return item;
    }
    
    /**
     * 从物品获取药水效果类型
     * @param item 物品
     * @return 药水效果类型
     */
    private PotionEffectType getPotionTypeFromItem(ItemStack item) {
        if (item == null || item.getType() != Material.POTION) {
            return null;
        }
        
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        if (meta == null) {
            return null;
        }
        
        // Only the base potion type is read; custom effects on the item play no part in the
        // mapping.
        PotionType baseType = meta.getBasePotionType();
        if (baseType == null) {
            return null;
        }
        
        // 根据药水类型返回对应的效果
        return switch (baseType) {
            // Long and strong variants map to the same effect as the base potion; turtle master
            // maps to resistance. Any other base type, such as water or awkward, gives null, and
            // the deposit is then ignored without a message.
            case SWIFTNESS, LONG_SWIFTNESS, STRONG_SWIFTNESS -> PotionEffectType.SPEED;
            case SLOWNESS, LONG_SLOWNESS, STRONG_SLOWNESS -> PotionEffectType.SLOWNESS;
            case STRENGTH, LONG_STRENGTH, STRONG_STRENGTH -> PotionEffectType.STRENGTH;
            case HEALING, STRONG_HEALING -> PotionEffectType.INSTANT_HEALTH;
            case HARMING, STRONG_HARMING -> PotionEffectType.INSTANT_DAMAGE;
            case REGENERATION, LONG_REGENERATION, STRONG_REGENERATION -> PotionEffectType.REGENERATION;
            case FIRE_RESISTANCE, LONG_FIRE_RESISTANCE -> PotionEffectType.FIRE_RESISTANCE;
            case WATER_BREATHING, LONG_WATER_BREATHING -> PotionEffectType.WATER_BREATHING;
            case INVISIBILITY, LONG_INVISIBILITY -> PotionEffectType.INVISIBILITY;
            case NIGHT_VISION, LONG_NIGHT_VISION -> PotionEffectType.NIGHT_VISION;
            case WEAKNESS, LONG_WEAKNESS -> PotionEffectType.WEAKNESS;
            case POISON, LONG_POISON, STRONG_POISON -> PotionEffectType.POISON;
            case SLOW_FALLING, LONG_SLOW_FALLING -> PotionEffectType.SLOW_FALLING;
            case LUCK -> PotionEffectType.LUCK;
            case TURTLE_MASTER, LONG_TURTLE_MASTER, STRONG_TURTLE_MASTER -> PotionEffectType.RESISTANCE;
            default -> null;
        };
    }
    
    /**
     * 获取药水等级（基础或强化）
     * @param item 药水物品
     * @return 等级：1=基础，2=强化
     */
    private int getPotionLevel(ItemStack item) {
        if (item == null || item.getType() != Material.POTION) {
            return 1;
        }
        
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        if (meta == null) {
            return 1;
        }
        
        PotionType baseType = meta.getBasePotionType();
        if (baseType == null) {
            return 1;
        }
        
        // 判断是否是强化版本
        return switch (baseType) {
            // Only the strong variants count as level 2; long variants count as level 1 and
            // therefore add the base value.
            case STRONG_SWIFTNESS, STRONG_SLOWNESS, STRONG_STRENGTH, 
                 STRONG_HEALING, STRONG_HARMING, STRONG_REGENERATION, 
                 STRONG_POISON, STRONG_TURTLE_MASTER -> 2;
            default -> 1;
        };
    }
    
    /**
     * 获取原版药水类型
     * @param effectType 效果类型
     * @return 原版药水类型
     */
    private PotionType getVanillaPotionType(PotionEffectType effectType) {
        if (effectType == null) {
            return null;
        }
        
        // 使用效果类型的key值作为switch的判断条件
        String key = effectType.getKey().getKey();
        
        // 使用字符串匹配来确定正确的药水类型
        return switch (key) {
            case "speed" -> PotionType.SWIFTNESS;
            case "slowness" -> PotionType.SLOWNESS;
            case "strength" -> PotionType.STRENGTH;
            case "instant_health" -> PotionType.HEALING;
            case "instant_damage" -> PotionType.HARMING;
            case "regeneration" -> PotionType.REGENERATION;
            case "fire_resistance" -> PotionType.FIRE_RESISTANCE;
            case "water_breathing" -> PotionType.WATER_BREATHING;
            case "invisibility" -> PotionType.INVISIBILITY;
            case "night_vision" -> PotionType.NIGHT_VISION;
            case "weakness" -> PotionType.WEAKNESS;
            case "poison" -> PotionType.POISON;
            case "slow_falling" -> PotionType.SLOW_FALLING;
            case "luck" -> PotionType.LUCK;
            // This reverses the earlier mapping, so a withdrawn resistance effect comes out as a
            // base turtle master potion, and a long or strong deposit comes back as the base type.
            case "resistance" -> PotionType.TURTLE_MASTER;  // 使用TURTLE_MASTER作为抗性药水
            default -> null;
        };
    }
    
    /**
     * 获取药水中文名称
     * @param effectType 效果类型
     * @return 中文名称
     */
    private String getPotionName(PotionEffectType effectType) {
        if (effectType == null) {
            // This fallback text is only used for a null type.
            return "未知";
        }
        
        // 使用效果类型的key值作为switch的判断条件
        String key = effectType.getKey().getKey();
        
        // 使用字符串匹配来返回对应的中文名称
        return switch (key) {
            case "speed" -> "迅捷";
            case "slowness" -> "缓慢";
            case "haste" -> "急迫";
            case "mining_fatigue" -> "挖掘疲劳";
            case "strength" -> "力量";
            case "instant_health" -> "瞬间治疗";
            case "instant_damage" -> "瞬间伤害";
            case "jump_boost" -> "跳跃提升";
            case "nausea" -> "反胃";
            case "regeneration" -> "生命恢复";
            case "resistance" -> "抗性提升";
            case "fire_resistance" -> "抗火";
            case "water_breathing" -> "水下呼吸";
            case "invisibility" -> "隐身";
            case "blindness" -> "失明";
            case "night_vision" -> "夜视";
            case "hunger" -> "饥饿";
            case "weakness" -> "虚弱";
            case "poison" -> "中毒";
            case "wither" -> "凋零";
            case "health_boost" -> "生命提升";
            case "absorption" -> "伤害吸收";
            case "saturation" -> "饱和";
            case "glowing" -> "发光";
            case "levitation" -> "飘浮";
            case "luck" -> "幸运";
            case "unluck" -> "霉运";
            case "slow_falling" -> "缓降";
            case "conduit_power" -> "潮涌能量";
            case "dolphins_grace" -> "海豚的恩惠";
            case "bad_omen" -> "不祥之兆";
            case "hero_of_the_village" -> "村庄英雄";
            case "darkness" -> "黑暗";
            case "trial_omen" -> "试炼之兆";
            case "raid_omen" -> "袭击之兆";
            case "wind_charged" -> "蓄风";
            case "weaving" -> "盘丝";
            case "oozing" -> "渗浆";
            case "infested" -> "寄生";
            // Keys with no name here are shown as their raw key path, for example the key of a
            // newer effect type.
            default -> effectType.getKey().getKey();
        };
    }
}
