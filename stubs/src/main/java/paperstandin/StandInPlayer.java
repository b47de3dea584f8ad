// Stand-in for the Paper server, not the real one: an online player with an inventory, a view and effects.
package paperstandin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new StandInInventory.Player();
    /** The player's own view (a 5-slot crafting grid on top), shown when nothing else is open. */
    private final InventoryView ownView = new View(new StandInInventory(5, Component.text("Crafting")), inventory, this);
    private InventoryView openView;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        // Offline mode: the same name always has the same UUID.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : ownView;
    }

    boolean hasOpenView() {
        return openView != null;
    }

    /** Closes the open view first, firing its InventoryCloseEvent. */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new View(top, inventory, this);
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            server.callEvent(new InventoryCloseEvent(openView));
            openView = null;
        }
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One server tick: effects with a positive duration count down and end at 0; -1 stays. */
    void tick() {
        effects.replaceAll((type, effect) -> effect.getDuration() > 0 ? effect.withDuration(effect.getDuration() - 1) : effect);
        effects.values().removeIf(effect -> effect.getDuration() == 0);
    }

    private record View(Inventory getTopInventory, Inventory getBottomInventory, HumanEntity getPlayer)
            implements InventoryView {
    }
}
