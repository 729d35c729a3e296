// Stand-in for the host: Minecraft's ItemEnchantments.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

/** Enchantments on a stack, each with its level (1 to 255). Immutable; edit through Mutable. */
public final class ItemEnchantments {
    public static final int MAX_LEVEL = 255;
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> enchantments;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return enchantments.keySet();
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return enchantments.entrySet();
    }

    public int size() {
        return enchantments.size();
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    /**
     * Lists every enchantment in insertion order, unlike Minecraft, which orders them by the
     * tooltip_order tag and lists none when showInTooltip is off.
     */
    public void addToTooltip(List<Component> tooltip) {
        enchantments.forEach((enchantment, level) -> tooltip.add(Enchantment.getFullname(enchantment, level)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && enchantments.equals(other.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        enchantments.forEach((enchantment, level) -> text.append(text.length() > 1 ? ", " : "")
                .append(enchantment.getRegisteredName()).append('=').append(level));
        return text.append('}').toString();
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments start) {
            this.enchantments = new LinkedHashMap<>(start.enchantments);
        }

        /** Sets the level; zero or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.remove(enchantment);
            } else {
                enchantments.put(enchantment, Math.min(level, MAX_LEVEL));
            }
        }

        /** Raises the level to the given one, never lowering it. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, Math.min(level, MAX_LEVEL), Integer::max);
            }
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return enchantments.getOrDefault(enchantment, 0);
        }

        public Set<Holder<Enchantment>> keySet() {
            return enchantments.keySet();
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(enchantments);
        }
    }
}
