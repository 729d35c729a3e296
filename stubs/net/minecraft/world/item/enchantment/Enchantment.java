// Stand-in for the host: Minecraft's Enchantment.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One enchantment's definition: the items it fits (an item tag), the items the table offers it
 * for, its levels, costs and the enchantments it excludes.
 */
public final class Enchantment {
    private final Component description;
    private final TagKey<Item> supportedItems;
    private final Optional<TagKey<Item>> primaryItems;
    private final int maxLevel;
    private final Cost minCost;
    private final Cost maxCost;
    private final int anvilCost;
    private final Set<ResourceKey<Enchantment>> exclusiveSet;

    public Enchantment(Component description, TagKey<Item> supportedItems, Optional<TagKey<Item>> primaryItems,
            int maxLevel, Cost minCost, Cost maxCost, int anvilCost,
            Set<ResourceKey<Enchantment>> exclusiveSet) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.primaryItems = primaryItems;
        this.maxLevel = maxLevel;
        this.minCost = minCost;
        this.maxCost = maxCost;
        this.anvilCost = anvilCost;
        this.exclusiveSet = Set.copyOf(exclusiveSet);
    }

    public Component description() {
        return description;
    }

    public Optional<TagKey<Item>> primaryItems() {
        return primaryItems;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinCost(int level) {
        return minCost.calculate(level);
    }

    public int getMaxCost(int level) {
        return maxCost.calculate(level);
    }

    public int getAnvilCost() {
        return anvilCost;
    }

    public Set<ResourceKey<Enchantment>> exclusiveSet() {
        return exclusiveSet;
    }

    /** Two different enchantments that do not exclude each other. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        if (first.equals(second)) {
            return false;
        }
        return !excludes(first, second) && !excludes(second, first);
    }

    private static boolean excludes(Holder<Enchantment> owner, Holder<Enchantment> other) {
        return other.unwrapKey().map(owner.value().exclusiveSet()::contains).orElse(false);
    }

    /** The name with its level in roman numerals, e.g. "Sharpness III". */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            // Appends the level as a literal numeral, unlike Minecraft, which appends a
            // translatable enchantment.level.<n> text and colours the name gray, or red for
            // curses.
            name.append(" ").append(Component.literal(roman(level)));
        }
        return name;
    }

    private static String roman(int level) {
        String[] numerals = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        return level >= 1 && level <= numerals.length ? numerals[level - 1] : String.valueOf(level);
    }

    /** A cost growing linearly with the level: base at level 1, plus perLevelAboveFirst per level. */
    public record Cost(int base, int perLevelAboveFirst) {
        public int calculate(int level) {
            return base + perLevelAboveFirst * (level - 1);
        }
    }
}
