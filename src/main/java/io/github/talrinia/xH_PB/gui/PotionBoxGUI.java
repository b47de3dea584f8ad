/*
 * Builds an inventory view that shows one potion item for each allowed effect type with a positive
 * stored count, placed in slots from 0 upward, and fills the remaining slots with gray glass
 * panes. For each player UUID it keeps the open inventory and a map from slot to effect, and
 * isPotionBoxGUI, isPotionBoxSlot and getPotionTypeBySlot answer from these. closePotionBox drops
 * both, and refreshGUI rebuilds the view from the current counts.
 */
package io.github.talrinia.xH_PB.gui;

import io.github.talrinia.xH_PB.XH_PB;
import io.github.talrinia.xH_PB.config.ConfigManager;
import io.github.talrinia.xH_PB.data.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class PotionBoxGUI {
    private final XH_PB plugin;
    private final ConfigManager configManager;
    private final Map<UUID, Inventory> openGUIs;
    /**
     * Only slots holding a potion are keys; placeholder slots are absent and so map to no effect.
     */
    private final Map<UUID, Map<Integer, PotionEffectType>> slotToPotionMap; // UUID -> slot -> PotionEffectType

    public PotionBoxGUI(XH_PB plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.openGUIs = new HashMap<>();
        this.slotToPotionMap = new HashMap<>();
    }

    public void openPotionBox(Player player) {
        UUID playerUuid = player.getUniqueId();
        PlayerData playerData = plugin.getPlayerDataManager().getPlayerData(playerUuid);

        // 创建GUI
        Component title = LegacyComponentSerializer.legacySection().deserialize(configManager.getGuiTitle());
        // The configured size also limits how many potion types can be shown.
        Inventory gui = Bukkit.createInventory(null, configManager.getGuiSize(), title);

        // 创建槽位到药水的映射
        Map<Integer, PotionEffectType> slotMap = new HashMap<>();
        // Example: allowed types speed, strength and luck with counts 3, 0 and 70 and size 9 put
        // speed in slot 0 as a stack of 3 and luck in slot 1 as a stack of 64, with panes in slots
        // 2 to 8 and a slot map of 0 to speed and 1 to luck.
        int slot = 0;

        // 添加所有有数量的药水到GUI
        for (PotionEffectType potionType : configManager.getAllowedPotions()) {
            // Once the inventory is full, the remaining types are not shown.
            if (slot >= configManager.getGuiSize()) {
                break;
            }

            int amount = playerData.getPotionAmount(potionType);
            if (amount > 0) {
                ItemStack displayItem = createPotionDisplayItem(potionType, amount);
                gui.setItem(slot, displayItem);
                slotMap.put(slot, potionType);
                slot++;
            }
        }

        // 填充剩余槽位为占位符
        for (int i = slot; i < configManager.getGuiSize(); i++) {
            gui.setItem(i, createPlaceholderItem());
        }

        // Tracking is stored before the inventory opens and replaces any earlier entry for this
        // player.
        openGUIs.put(playerUuid, gui);
        slotToPotionMap.put(playerUuid, slotMap);
        player.openInventory(gui);
    }

    /**
     * Builds a potion item whose look comes from the matching vanilla potion type and whose name
     * is the effect's Chinese name. Its lore shows the count, the configured level or none, the
     * single and shift-click withdraw amounts, and a hint for depositing.
     */
    private ItemStack createPotionDisplayItem(PotionEffectType potionType, int amount) {
        ItemStack item = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) item.getItemMeta();

        if (meta != null) {
            // 设置药水外观
            PotionType vanillaType = getVanillaPotionType(potionType);
            // Effects with no mapped vanilla type keep the item's default base type.
            if (vanillaType != null) {
                meta.setBasePotionType(vanillaType);
            }

            // 设置显示名称
            Component displayName = LegacyComponentSerializer.legacySection().deserialize(
                    ConfigManager.colorize("&e" + getPotionName(potionType))
            );
            meta.displayName(displayName);

            // 创建Lore
            List<Component> lore = new ArrayList<>();
            lore.add(LegacyComponentSerializer.legacySection().deserialize(
                    ConfigManager.colorize("&7当前数量: &a" + amount)));

            // 显示当前等级（如果有）
            int currentLevel = configManager.getEffectLevel(potionType, amount);
            if (currentLevel > 0) {
                lore.add(LegacyComponentSerializer.legacySection().deserialize(
                        ConfigManager.colorize("&7当前效果等级: &a" + currentLevel)));
            } else {
                lore.add(LegacyComponentSerializer.legacySection().deserialize(
                        ConfigManager.colorize("&7当前效果等级: &c无")));
            }

            lore.add(Component.empty());
            lore.add(LegacyComponentSerializer.legacySection().deserialize(
                    ConfigManager.colorize("&e点击此处 &7取出一瓶")));
            lore.add(LegacyComponentSerializer.legacySection().deserialize(
                    ConfigManager.colorize("&eShift+点击 &7取出一组(" +
                            configManager.getShiftClickAmount() + "瓶)")));
            lore.add(Component.empty());
            lore.add(LegacyComponentSerializer.legacySection().deserialize(
                    ConfigManager.colorize("&7点击背包中的药水可存入")));

            meta.lore(lore);
            item.setItemMeta(meta);
        }

        // 设置物品数量（最多64）
        if (amount > 1) {
            // The stack size only displays the count and is capped at 64; a count of 1 keeps the
            // default single item.
            item.setAmount(Math.min(amount, 64));
        }

        return item;
    }

    private ItemStack createPlaceholderItem() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // An empty display name keeps the filler pane's name blank.
            meta.displayName(Component.empty());
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isPotionBoxGUI(Inventory inventory) {
        // Matches by scanning the open inventories of every tracked player, not only the clicking
        // player's.
        return openGUIs.values().contains(inventory);
    }

    public boolean isPotionBoxSlot(UUID playerUuid, int slot) {
        Map<Integer, PotionEffectType> slotMap = slotToPotionMap.get(playerUuid);
        return slotMap != null && slotMap.containsKey(slot);
    }

    /**
     * Returns null when the player has no tracked view or the slot holds a placeholder.
     */
    public PotionEffectType getPotionTypeBySlot(UUID playerUuid, int slot) {
        Map<Integer, PotionEffectType> slotMap = slotToPotionMap.get(playerUuid);
        return slotMap != null ? slotMap.get(slot) : null;
    }
    
    public void closePotionBox(UUID playerUuid) {
        openGUIs.remove(playerUuid);
        slotToPotionMap.remove(playerUuid);
    }
    
    /**
     * Ignores potionType and rebuilds the whole view.
     */
    public void updatePotionDisplay(UUID playerUuid, PotionEffectType potionType) {
        // 重新打开GUI以更新显示
        refreshGUI(playerUuid);
    }
    
    /**
     * Does nothing when the player is offline or has no tracked view. Tracking is dropped and
     * openPotionBox builds a new inventory from the current counts, so slot positions can shift
     * when a type's count reaches zero.
     */
    public void refreshGUI(UUID playerUuid) {
        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null && openGUIs.containsKey(playerUuid)) {
            // 关闭当前GUI
            closePotionBox(playerUuid);
            // 重新打开
            openPotionBox(player);
        }
    }
    
    /**
     * Maps an effect key to the vanilla potion type used for the item's look; resistance maps to
     * TURTLE_MASTER, and unlisted keys return null.
     */
    private PotionType getVanillaPotionType(PotionEffectType effectType) {
        if (effectType == null) return null;

        // 通过NamespacedKey获取效果名
        String key = effectType.getKey().getKey();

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
            case "resistance" -> PotionType.TURTLE_MASTER;
            default -> null;
        };
    }
    
    /**
     * Returns the Chinese display name for an effect key, falling back to the raw key for unlisted
     * effects and to 未知 for null.
     */
    private String getPotionName(PotionEffectType effectType) {
        if (effectType == null) return "未知";
        String key = effectType.getKey().getKey();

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
            default -> effectType.getKey().getKey();
        };
    }
}
