/*
 * Builds a randomized weapon roll: five stats are sampled from the archetype's configured ranges
 * around a rarity-specific baseline, an exotic gets a visual variant and display name, and perks
 * are then filled in phases. The perk phases run in order: locked perks, the exotic intrinsic, one
 * origin-slot perk for non-common rarities, then weighted draws until capacity or an empty pool. A
 * reroll keeps the original rarity and exotic identity and re-validates the locked perks against
 * the original roll; canReroll runs that same validation without rolling. The perk phases share a
 * picked set and an EnumSet of used slots, which later phases consult.
 */
package com.zenlevex.roll;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.item.ExoticAxeVariants;
import com.zenlevex.item.ExoticIntrinsics;
import com.zenlevex.item.ExoticSwordVariants;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.PerkRollLimits;
import com.zenlevex.perk.PerkSlot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public class WeaponRoller {

    public static WeaponRoll roll(WeaponArchetype archetype, Rarity rarity, RandomSource random) {
        return roll(archetype, rarity, random, List.of());
    }

    /**
     * A null locked perk becomes an empty list, so it behaves exactly like the three-argument
     * overload.
     */
    public static WeaponRoll roll(WeaponArchetype archetype, Rarity rarity, RandomSource random, @Nullable RolledPerk lockedPerk) {
        return roll(archetype, rarity, random, lockedPerk == null ? List.of() : List.of(lockedPerk));
    }

    /**
     * Passes no identity, so an exotic rolled here always picks a fresh variant and name.
     */
    public static WeaponRoll roll(WeaponArchetype archetype, Rarity rarity, RandomSource random, List<RolledPerk> lockedPerks) {
        return roll(archetype, rarity, random, lockedPerks, null);
    }

    /**
     * Stats are drawn from random before identity and perks, so reordering these steps changes
     * every outcome for a seeded source. When identity is non-null, an exotic copies its variant
     * and name instead of picking them, which keeps the intrinsic lookup in rollPerks pointing at
     * the same perk.
     */
    private static WeaponRoll roll(WeaponArchetype archetype, Rarity rarity, RandomSource random, List<RolledPerk> lockedPerks, @Nullable WeaponRoll identity) {
        double baseline = rarityBaseline(rarity);
        double variance = ConfigCache.statVariance;

        double dmgMin, dmgMax, spdMin, spdMax, reachMin, reachMax, kbMin, kbMax, durMin, durMax;
        // A bow gets zero-width reach and knockback ranges, so sampleStat returns 0 for both. Any
        // archetype other than BOW or AXE falls through to the sword ranges.
        if (archetype == WeaponArchetype.BOW) {
            dmgMin = ConfigCache.bowDamageMin; dmgMax = ConfigCache.bowDamageMax;
            spdMin = ConfigCache.bowAttackSpeedMin; spdMax = ConfigCache.bowAttackSpeedMax;
            reachMin = 0; reachMax = 0;
            kbMin = 0; kbMax = 0;
            durMin = ConfigCache.bowDurabilityMin; durMax = ConfigCache.bowDurabilityMax;
        } else if (archetype == WeaponArchetype.AXE) {
            dmgMin = ConfigCache.axeDamageMin; dmgMax = ConfigCache.axeDamageMax;
            spdMin = ConfigCache.axeAttackSpeedMin; spdMax = ConfigCache.axeAttackSpeedMax;
            reachMin = ConfigCache.axeReachMin; reachMax = ConfigCache.axeReachMax;
            kbMin = ConfigCache.axeKnockbackMin; kbMax = ConfigCache.axeKnockbackMax;
            durMin = ConfigCache.axeDurabilityMin; durMax = ConfigCache.axeDurabilityMax;
        } else {
            dmgMin = ConfigCache.swordDamageMin; dmgMax = ConfigCache.swordDamageMax;
            spdMin = ConfigCache.swordAttackSpeedMin; spdMax = ConfigCache.swordAttackSpeedMax;
            reachMin = ConfigCache.swordReachMin; reachMax = ConfigCache.swordReachMax;
            kbMin = ConfigCache.swordKnockbackMin; kbMax = ConfigCache.swordKnockbackMax;
            durMin = ConfigCache.swordDurabilityMin; durMax = ConfigCache.swordDurabilityMax;
        }

        float damage = (float) sampleStat(baseline, variance, dmgMin, dmgMax, random);
        float attackSpeed = (float) sampleStat(baseline, variance, spdMin, spdMax, random);
        float reach = (float) sampleStat(baseline, variance, reachMin, reachMax, random);
        float knockback = (float) sampleStat(baseline, variance, kbMin, kbMax, random);
        // Durability is rounded from the sampled double; for example, a range of 200 to 500 at t =
        // 0.5 gives 350.
        int durability = (int) Math.round(sampleStat(baseline, variance, durMin, durMax, random));

        WeaponStats stats = new WeaponStats(damage, attackSpeed, reach, knockback, durability);

        String visualVariant = "";
        String displayName = "";
        // Non-exotic rolls keep empty strings. A bow exotic gets only a name and no visual
        // variant, so its intrinsic is looked up by name.
        if (rarity == Rarity.EXOTIC) {
            if (identity != null) {
                visualVariant = identity.visualVariant();
                displayName = identity.displayName();
            } else if (archetype == WeaponArchetype.SWORD) {
                visualVariant = ExoticSwordVariants.pick(random);
                displayName = ExoticWeaponNames.pick(random);
            } else if (archetype == WeaponArchetype.BOW) {
                displayName = ExoticBowNames.pick(random);
            } else if (archetype == WeaponArchetype.AXE) {
                visualVariant = ExoticAxeVariants.pick(random);
                displayName = ExoticAxeNames.pick(random);
            }
        }

        // Perks must be rolled after the identity, because the exotic intrinsic is resolved from
        // the variant or the name.
        List<RolledPerk> perks = rollPerks(rarity, random, lockedPerks, archetype, visualVariant, displayName);

        return new WeaponRoll(rarity, stats, perks, visualVariant, displayName);
    }

    /**
     * The locked perks are validated first, then the original roll is passed as the identity, so
     * an exotic keeps its look and name. The result is checked with equals-based containsAll, and
     * the method throws if any retained perk, including an auto-added intrinsic, is missing.
     */
    public static WeaponRoll reroll(WeaponArchetype archetype, WeaponRoll original, RandomSource random, List<RolledPerk> locked) {
        List<RolledPerk> retained = retainedPerks(archetype, original, locked);
        WeaponRoll result = roll(archetype, original.rarity(), random, retained, original);
        if (!result.perks().containsAll(retained)) {
            throw new IllegalArgumentException("Could not retain every locked perk");
        }
        return result;
    }

    /**
     * Makes no random draws and skips the final containsAll check in reroll, so a true result only
     * means validation passed.
     */
    public static boolean canReroll(WeaponArchetype archetype, WeaponRoll original, List<RolledPerk> locked) {
        try {
            retainedPerks(archetype, original, locked);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Starts from a copy of the locked list, so the caller's list is never modified.
     */
    private static List<RolledPerk> retainedPerks(WeaponArchetype archetype, WeaponRoll original, List<RolledPerk> locked) {
        if (original.isEmpty()) throw new IllegalArgumentException("Weapon has no roll");
        List<RolledPerk> retained = new ArrayList<>(locked);
        // An exotic's intrinsic perk is always carried over to the reroll
        if (original.rarity() == Rarity.EXOTIC) {
            // Mirrors the intrinsic lookup in rollPerks; an axe falls back to its display name
            // when its variant maps to no perk.
            Perk intrinsic = switch (archetype) {
                case SWORD -> ExoticIntrinsics.forSwordVariant(original.visualVariant());
                case BOW -> ExoticIntrinsics.forBowDisplayName(original.displayName());
                case AXE -> {
                    Perk variantIntrinsic = ExoticIntrinsics.forAxeVariant(original.visualVariant());
                    yield variantIntrinsic != null ? variantIntrinsic : ExoticIntrinsics.forAxeDisplayName(original.displayName());
                }
            };
            // The intrinsic is appended only if the original actually carries a perk with that id
            // and it was not already locked, keeping the original's tier.
            if (intrinsic != null && ConfigCache.isPerkEnabled(intrinsic.id())) {
                original.perks().stream()
                        .filter(perk -> perk.perkId().equals(intrinsic.id()))
                        .filter(perk -> !retained.contains(perk))
                        .findFirst()
                        .ifPresent(retained::add);
            }
        }

        int capacity = switch (original.rarity()) {
            case COMMON -> ConfigCache.maxPerksCommon;
            case RARE -> ConfigCache.maxPerksRare;
            case LEGENDARY -> ConfigCache.maxPerksLegendary;
            case EXOTIC -> ConfigCache.maxPerksExotic;
        };
        Set<ResourceLocation> seen = new HashSet<>();
        // Capacity is checked after the intrinsic is appended. For example, an exotic with
        // capacity 3, three locked perks and a separate intrinsic makes four, so it throws.
        if (retained.size() > capacity) throw new IllegalArgumentException("Locked perks exceed configured capacity");
        // Each retained perk must be on the original, registered, supported by the archetype,
        // enabled, unique by id (via seen), and have a tier within 1 to its max tier.
        for (RolledPerk perk : retained) {
            Perk conditionDefinition = PerkRegistry.get(perk.perkId());
            if (!original.perks().contains(perk)
                    || conditionDefinition == null
                    || !conditionDefinition.supports(archetype)
                    || !ConfigCache.isPerkEnabled(perk.perkId())
                    || !seen.add(perk.perkId())
                    || perk.tier() < 1
                    || perk.tier() > conditionDefinition.getMaxTier()) {
                throw new IllegalArgumentException("Locked perk is no longer valid");
            }
        }
        return retained;
    }

    private static List<RolledPerk> rollPerks(Rarity rarity, RandomSource random, List<RolledPerk> lockedPerks, WeaponArchetype archetype, String visualVariant, String displayName) {
        int maxPerks = switch (rarity) {
            case COMMON -> ConfigCache.maxPerksCommon;
            case RARE -> ConfigCache.maxPerksRare;
            case LEGENDARY -> ConfigCache.maxPerksLegendary;
            case EXOTIC -> ConfigCache.maxPerksExotic;
        };

        // A non-positive capacity returns no perks at all, even when perks are locked.
        if (maxPerks <= 0) {
            return List.of();
        }

        List<RolledPerk> result = new ArrayList<>();
        Set<Perk> picked = new HashSet<>();
        EnumSet<PerkSlot> usedSlots = EnumSet.noneOf(PerkSlot.class);
        // Locked perks are taken in list order until capacity is reached; unknown, disabled or
        // duplicate ones are skipped silently. Support, roll limits and free slots are not checked
        // here, so assignSlot may claim nothing.
        for (RolledPerk locked : lockedPerks) {
            if (result.size() >= maxPerks) break;
            Perk perk = PerkRegistry.get(locked.perkId());
            if (perk != null && ConfigCache.isPerkEnabled(perk.id()) && !picked.contains(perk)) {
                // Clamps the tier into 1 to max; for example, tier 0 becomes 1, and tier 7 with
                // max 5 becomes 5.
                int tier = Math.min(perk.getMaxTier(), Math.max(1, locked.tier()));
                result.add(new RolledPerk(perk.id(), tier));
                picked.add(perk);
                assignSlot(perk, usedSlots);
            }
        }

        if (rarity == Rarity.EXOTIC) {
            Perk intrinsic = null;
            if (archetype == WeaponArchetype.SWORD) {
                intrinsic = ExoticIntrinsics.forSwordVariant(visualVariant);
            } else if (archetype == WeaponArchetype.BOW) {
                intrinsic = ExoticIntrinsics.forBowDisplayName(displayName);
            } else if (archetype == WeaponArchetype.AXE) {
                intrinsic = ExoticIntrinsics.forAxeVariant(visualVariant);
                if (intrinsic == null) intrinsic = ExoticIntrinsics.forAxeDisplayName(displayName);
            }
            // The intrinsic must pass the same gates as a random draw, and it is skipped if a
            // locked perk already supplied it.
            if (intrinsic != null && !picked.contains(intrinsic) && ConfigCache.isPerkEnabled(intrinsic.id())
                    && intrinsic.supports(archetype) && result.size() < maxPerks
                    && canAssignSlot(intrinsic, usedSlots)
                    && PerkRollLimits.canAdd(intrinsic, picked)) {
                // Gives a uniform tier from 1 to max: nextInt(3) + 1 yields 1, 2 or 3.
                int tier = random.nextInt(intrinsic.getMaxTier()) + 1;
                result.add(new RolledPerk(intrinsic.id(), tier));
                picked.add(intrinsic);
                assignSlot(intrinsic, usedSlots);
            }
        }

        // Non-common rolls get one origin perk unless an earlier perk already claimed the ORIGIN
        // slot. Only the slot actually assigned counts, not every slot a perk lists.
        if (rarity != Rarity.COMMON && !usedSlots.contains(PerkSlot.ORIGIN) && result.size() < maxPerks) {
            WeightedPool.Builder<Perk> originBuilder = WeightedPool.builder();
            for (Perk perk : PerkRegistry.all()) {
                if (!picked.contains(perk) && perk.slots().contains(PerkSlot.ORIGIN) && perk.supports(archetype)
                        && ConfigCache.isPerkEnabled(perk.id()) && PerkRollLimits.canAdd(perk, picked)
                        && canAssignSlot(perk, usedSlots)) {
                    originBuilder.add(perk, ConfigCache.perkWeight(perk.id()));
                }
            }
            WeightedPool<Perk> originPool = originBuilder.build();
            if (!originPool.isEmpty()) {
                Perk perk = originPool.pick(random);
                int tier = random.nextInt(perk.getMaxTier()) + 1;
                result.add(new RolledPerk(perk.id(), tier));
                picked.add(perk);
                assignSlot(perk, usedSlots);
            }
        }

        // The pool is rebuilt each pass because picked and usedSlots change after every pick. The
        // loop stops early on an empty pool, so the result can hold fewer than maxPerks perks.
        while (result.size() < maxPerks) {
            WeightedPool.Builder<Perk> builder = WeightedPool.builder();
            for (Perk perk : PerkRegistry.all()) {
                if (!picked.contains(perk)
                        && perk.supports(archetype)
                        && ConfigCache.isPerkEnabled(perk.id())
                        && PerkRollLimits.canAdd(perk, picked)
                        && canAssignSlot(perk, usedSlots)) {
                    builder.add(perk, ConfigCache.perkWeight(perk.id()));
                }
            }
            WeightedPool<Perk> pool = builder.build();
            if (pool.isEmpty()) break;
            Perk perk = pool.pick(random);
            picked.add(perk);
            assignSlot(perk, usedSlots);
            int tier = random.nextInt(perk.getMaxTier()) + 1;
            result.add(new RolledPerk(perk.id(), tier));
        }

        return result;
    }

    /**
     * Returns true if any of the perk's slots is still free; a perk that lists no slots can never
     * be drawn by the weighted phases.
     */
    private static boolean canAssignSlot(Perk perk, EnumSet<PerkSlot> usedSlots) {
        for (PerkSlot slot : perk.slots()) {
            if (!usedSlots.contains(slot)) return true;
        }
        return false;
    }

    /**
     * Claims the first free slot in the iteration order of perk.slots() and does nothing if all
     * are taken.
     */
    private static void assignSlot(Perk perk, EnumSet<PerkSlot> usedSlots) {
        for (PerkSlot slot : perk.slots()) {
            if (!usedSlots.contains(slot)) {
                usedSlots.add(slot);
                return;
            }
        }
    }

    /**
     * The rarity is drawn from the same random source before any stat, so it consumes the first
     * draws.
     */
    public static WeaponRoll rollRandom(WeaponArchetype archetype, RandomSource random) {
        return roll(archetype, RarityRoller.roll(random), random, List.of());
    }

    public static WeaponRoll rollRandom(WeaponArchetype archetype, RandomSource random, @Nullable RolledPerk lockedPerk) {
        return roll(archetype, RarityRoller.roll(random), random, lockedPerk == null ? List.of() : List.of(lockedPerk));
    }

    public static WeaponRoll rollRandom(WeaponArchetype archetype, RandomSource random, List<RolledPerk> lockedPerks) {
        return roll(archetype, RarityRoller.roll(random), random, lockedPerks);
    }

    private static double rarityBaseline(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> ConfigCache.baselineCommon;
            case RARE -> ConfigCache.baselineRare;
            case LEGENDARY -> ConfigCache.baselineLegendary;
            case EXOTIC -> ConfigCache.baselineExotic;
        };
    }

    /**
     * Samples a normal value around baseline with standard deviation variance, clamps it to 0 to
     * 1, then interpolates linearly. For example, baseline 0.6, variance 0.1 and a gaussian of 0.5
     * give t = 0.65, so min 4 and max 8 yield 6.6. A gaussian of 5 gives 1.1, which clamps to 1,
     * yielding 8.
     */
    private static double sampleStat(double baseline, double variance, double min, double max, RandomSource random) {
        double t = Math.clamp(baseline + random.nextGaussian() * variance, 0.0, 1.0);
        return min + t * (max - min);
    }
}
