/*
 * Decides whether two rolled weapon stacks may be compared and measures the difference between two
 * rolls as stat deltas and perk tier changes. canCompare works on stacks, while compare needs only
 * the rolls and the archetype, which picks the stats included. Result keeps both lists immutable
 * and in a fixed order.
 */
package com.zenlevex.tooltip;

import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.BowDrawSpeed;
import com.zenlevex.item.RandRollWeapons;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Locale-neutral comparison between two equipped-slot-comparable rolled weapons. */
public final class WeaponComparison {
    private WeaponComparison() {}

    /**
     * Rejects anything but two distinct rolled weapons with non-empty rolls of one archetype. The
     * identity test only catches the same stack instance; the weapon ID test below also rejects
     * copies sharing an ID.
     */
    public static boolean canCompare(ItemStack hovered,
                                     ItemStack equipped) {
        if (!RandRollWeapons.isRandRoll(hovered)
                || !RandRollWeapons.isRandRoll(equipped)
                || hovered == equipped
                || RandRollWeapons.rollOf(hovered).isEmpty()
                || RandRollWeapons.rollOf(equipped).isEmpty()
                || RandRollWeapons.archetypeOf(hovered)
                        != RandRollWeapons.archetypeOf(equipped)) {
            return false;
        }
        // A hovered stack without an ID always passes, as there is nothing to match it against.
        UUID hoveredId = hovered.get(ModComponents.WEAPON_ID.get());
        return hoveredId == null
                || !hoveredId.equals(equipped.get(ModComponents.WEAPON_ID.get()));
    }

    /**
     * Only DRAW_TIME counts a decrease as better. key() yields e.g.
     * "tooltip.zenlevex.compare_damage".
     */
    public enum Stat {
        DAMAGE("damage", false), SPEED("speed", false), DRAW_SPEED("draw_speed", false),
        DRAW_TIME("draw_time", true), REACH("reach", false), KNOCKBACK("knockback", false),
        DURABILITY("durability", false);
        private final String key; private final boolean lowerIsBetter;
        Stat(String key, boolean lowerIsBetter) { this.key = key; this.lowerIsBetter = lowerIsBetter; }
        public String key() { return "tooltip.zenlevex.compare_" + key; }
        public boolean lowerIsBetter() { return lowerIsBetter; }
    }

    public record StatDelta(Stat stat, double before, double after) {
        /**
         * Differences under 1.0E-5 in magnitude snap to exactly 0, so floating-point noise reads
         * as unchanged and passes the == 0 checks elsewhere.
         */
        public double change() { double v = after - before; return Math.abs(v) < 1.0E-5 ? 0 : v; }
        /**
         * Zero never improves; for DRAW_TIME a change of -0.25 improves and +0.25 does not.
         */
        public boolean improves() { return stat.lowerIsBetter() ? change() < 0 : change() > 0; }
    }
    public record PerkChange(ResourceLocation id, int beforeTier, int afterTier) {
        /**
         * Tier 0 means absent, which is how compare marks a perk present on one side only.
         */
        public boolean added() { return beforeTier == 0; }
        public boolean removed() { return afterTier == 0; }
    }
    public record Result(List<StatDelta> stats, List<PerkChange> perks) {
        public Result { stats = List.copyOf(stats); perks = List.copyOf(perks); }
        public StatDelta stat(Stat kind) {
            // Throws NoSuchElementException for a stat not added for this archetype, such as SPEED
            // on a bow result.
            return stats.stream().filter(s -> s.stat() == kind).findFirst().orElseThrow();
        }
        public boolean unchanged() {
            return stats.stream().allMatch(s -> s.change() == 0) && perks.isEmpty();
        }
    }

    /**
     * Stats are added in fixed order: DAMAGE, then DRAW_SPEED and DRAW_TIME for bows or SPEED,
     * REACH and KNOCKBACK otherwise, then DURABILITY.
     */
    public static Result compare(WeaponArchetype archetype, WeaponRoll before, WeaponRoll after) {
        List<StatDelta> stats = new ArrayList<>();
        stats.add(new StatDelta(Stat.DAMAGE, before.stats().damage(), after.stats().damage()));
        if (archetype == WeaponArchetype.BOW) {
            stats.add(new StatDelta(Stat.DRAW_SPEED, before.stats().drawSpeed(), after.stats().drawSpeed()));
            // Seconds come from full-charge ticks divided by 20 ticks per second, so 30 ticks
            // gives 1.5.
            double oldTime = BowDrawSpeed.fullChargeTicks(before.stats().drawSpeed()) / 20.0;
            double newTime = BowDrawSpeed.fullChargeTicks(after.stats().drawSpeed()) / 20.0;
            stats.add(new StatDelta(Stat.DRAW_TIME, oldTime, newTime));
        } else {
            stats.add(new StatDelta(Stat.SPEED, before.stats().attackSpeed(), after.stats().attackSpeed()));
            stats.add(new StatDelta(Stat.REACH, before.stats().reach(), after.stats().reach()));
            stats.add(new StatDelta(Stat.KNOCKBACK, before.stats().knockback(), after.stats().knockback()));
        }
        stats.add(new StatDelta(Stat.DURABILITY, before.stats().maxDurability(), after.stats().maxDurability()));

        Map<ResourceLocation, Integer> oldPerks = tiers(before.perks());
        Map<ResourceLocation, Integer> newPerks = tiers(after.perks());
        List<PerkChange> changes = new ArrayList<>();
        // New or retiered perks come first in the after roll's order, then removed ones in the
        // before roll's order. Example: before a:1, b:2 and after b:3, c:1 give b 2 to 3, c 0 to
        // 1, then a 1 to 0.
        newPerks.forEach((id, tier) -> {
            int old = oldPerks.getOrDefault(id, 0);
            if (old != tier) changes.add(new PerkChange(id, old, tier));
        });
        oldPerks.forEach((id, tier) -> {
            if (!newPerks.containsKey(id)) changes.add(new PerkChange(id, tier, 0));
        });
        return new Result(stats, changes);
    }

    private static Map<ResourceLocation, Integer> tiers(List<RolledPerk> entries) {
        Map<ResourceLocation, Integer> result = new LinkedHashMap<>();
        // Repeated perk IDs collapse to their highest tier; LinkedHashMap keeps first-appearance
        // order.
        for (RolledPerk entry : entries) result.merge(entry.perkId(), entry.tier(), Math::max);
        return result;
    }
}
