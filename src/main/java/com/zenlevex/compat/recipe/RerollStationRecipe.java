/*
 * Describes one Reroll Station example per weapon archetype for JEI. input gives the unrolled
 * weapon item, and previewOutput gives a copy of it carrying a roll drawn from a seeded random
 * source.
 */
package com.zenlevex.compat.recipe;

import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.roll.WeaponRoller;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A documentation view of the Reroll Station rather than a vanilla crafting recipe. */
public record RerollStationRecipe(WeaponArchetype archetype) {
    /** Fixed-seed source for the example roll. */
    private static final RandomSource PREVIEW_RANDOM = RandomSource.create(0L);

    /**
     * Only sword and bow examples are listed; these are the recipes the JEI plugin registers for
     * the reroll category.
     */
    public static final List<RerollStationRecipe> ALL = List.of(
            new RerollStationRecipe(WeaponArchetype.SWORD),
            new RerollStationRecipe(WeaponArchetype.BOW));

    public ResourceLocation id() {
        return ResourceLocation.fromNamespaceAndPath("zenlevex", "/reroll/" + archetype.getSerializedName());
    }

    public ItemStack input() {
        // Any archetype other than BOW maps to the sword item.
        return new ItemStack(archetype == WeaponArchetype.BOW ? ModItems.RANDROLL_BOW.get() : ModItems.RANDROLL_SWORD.get());
    }

    public ItemStack previewOutput() {
        ItemStack stack = input().copy();
        // The archetype decides what kind of roll WeaponRoller produces, while the shared
        // PREVIEW_RANDOM supplies the random values.
        RandRollWeaponItem.applyRoll(stack, WeaponRoller.rollRandom(archetype, PREVIEW_RANDOM));
        return stack;
    }
}
