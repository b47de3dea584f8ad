// Stand-in for the Paper server, not the real one: item meta as the stand-in's ItemStack keeps it.
package paperstandin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class StandInItemMeta implements ItemMeta {
    private Component displayName;
    private List<Component> lore;

    /** Empty meta for a new stack of this material. */
    public static ItemMeta create(Material type) {
        // Only POTION gets a PotionMeta here, whereas Paper also gives one for splash and
        // lingering potions and tipped arrows. Paper also gives air no meta, while this always
        // returns one.
        return type == Material.POTION ? new Potion() : new StandInItemMeta();
    }

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Objects.equals(displayName, ((StandInItemMeta) other).displayName)
                && Objects.equals(lore, ((StandInItemMeta) other).lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    /** The meta of a potion, with its base type. */
    public static class Potion extends StandInItemMeta implements PotionMeta {
        private PotionType baseType;

        @Override
        public void setBasePotionType(PotionType type) {
            baseType = type;
        }

        @Override
        public PotionType getBasePotionType() {
            return baseType;
        }

        @Override
        public Potion clone() {
            return (Potion) super.clone();
        }

        @Override
        public boolean equals(Object other) {
            return super.equals(other) && baseType == ((Potion) other).baseType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), baseType);
        }
    }
}
