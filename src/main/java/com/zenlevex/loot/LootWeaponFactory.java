/*
 * Builds a rolled RandRoll weapon stack. One random value picks the archetype by the configured
 * weights, the matching item is created, and a rarity roll scaled by the profile's quality drives
 * the weapon roll applied to the stack. All three draws share one RandomSource, so their order
 * fixes the result for a given seed.
 */
package com.zenlevex.loot;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.roll.RarityRoller;
import com.zenlevex.roll.WeaponRoller;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootWeaponFactory {
    private LootWeaponFactory() {}

    public static ItemStack create(RandomSource random, LootProfile profile) {
        WeaponArchetype archetype = archetype(random.nextDouble(),
                ConfigCache.lootSwordWeight, ConfigCache.lootBowWeight, ConfigCache.lootAxeWeight);
        ItemStack stack = switch (archetype) {
            case SWORD -> new ItemStack(ModItems.RANDROLL_SWORD.get());
            case BOW -> new ItemStack(ModItems.RANDROLL_BOW.get());
            case AXE -> new ItemStack(ModItems.RANDROLL_AXE.get());
        };
        RandRollWeaponItem.applyRoll(stack, WeaponRoller.roll(archetype,
                RarityRoller.roll(random, LootProgression.quality(profile)), random));
        return stack;
    }

    /**
     * Maps a uniform value to a normalized weighted archetype choice. Invalid weights fall back to sword.
     */
    public static WeaponArchetype archetype(double roll, double sword, double bow, double axe) {
        sword = safe(sword); bow = safe(bow); axe = safe(axe);
        double max = Math.max(sword, Math.max(bow, axe));
        if (max <= 0.0) return WeaponArchetype.SWORD;
        // Dividing by the largest weight keeps proportions while the total stays between 1 and 3.
        sword /= max; bow /= max; axe /= max;
        // Clamping below 1.0 keeps point under the total; e.g. weights 2, 1, 1 become 1, 0.5, 0.5,
        // and roll 0.6 gives point 1.2, past sword's 1.0 but below 1.5, so BOW.
        double point = (Double.isFinite(roll) ? Math.clamp(roll, 0.0, Math.nextDown(1.0)) : 0.0) * (sword + bow + axe);
        if (point < sword) return WeaponArchetype.SWORD;
        return point < sword + bow ? WeaponArchetype.BOW : WeaponArchetype.AXE;
    }

    private static double safe(double value) { return Double.isFinite(value) && value > 0.0 ? value : 0.0; }
}
