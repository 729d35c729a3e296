package com.zenlevex.compat.recipe;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.roll.WeaponRoller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Anvil repair examples for RandRoll weapons, shown in JEI. */
public final class WeaponAnvilRepairRecipes {
    /**
     * This preview source has its own seed, separate from the reroll page's source.
     */
    private static final RandomSource PREVIEW_RANDOM = RandomSource.create(1L);
    private static final ItemStack ECHO_SHARD = new ItemStack(Items.ECHO_SHARD);

    private WeaponAnvilRepairRecipes() {}

    /**
     * Holds one anvil example: damaged weapon, repair material, and the result after one material.
     */
    public record RepairExample(ResourceLocation id, ItemStack damaged, ItemStack material, ItemStack repaired) {}

    /** One echo-shard repair example per weapon. */
    public static List<RepairExample> all() {
        // A new list is built on each call, but rolls use the shared source, so the stacks differ
        // from call to call.
        List<RepairExample> recipes = new ArrayList<>();
        addMaterialRepair(recipes, previewWeapon(ModItems.RANDROLL_SWORD.get().getDefaultInstance()),
                ZenleVex.rl("/anvil/repair_sword"));
        addMaterialRepair(recipes, previewWeapon(ModItems.RANDROLL_BOW.get().getDefaultInstance()),
                ZenleVex.rl("/anvil/repair_bow"));
        return recipes;
    }

    /** Applies a preview roll to a copy of the given stack. */
    private static ItemStack previewWeapon(ItemStack stack) {
        ItemStack preview = stack.copy();
        // The archetype comes from the item: anything but the bow is rolled as a sword.
        RandRollWeaponItem.applyRoll(preview, WeaponRoller.rollRandom(
                stack.getItem() == ModItems.RANDROLL_BOW.get() ? WeaponArchetype.BOW : WeaponArchetype.SWORD,
                PREVIEW_RANDOM));
        return preview;
    }

    private static void addMaterialRepair(
            List<RepairExample> recipes, ItemStack pristine, ResourceLocation baseId) {
        ItemStack damaged = pristine.copy();
        // Full damage shows the weapon with no durability left.
        damaged.setDamageValue(damaged.getMaxDamage());
        ItemStack repaired = pristine.copy();
        // Taking a quarter off the damage matches a vanilla anvil repair with one material unit;
        // the quarter is rounded down, so a max of 1561 gives 1171.
        repaired.setDamageValue(repaired.getMaxDamage() - repaired.getMaxDamage() / 4);
        // The same echo shard stack is used as the material for every example.
        recipes.add(new RepairExample(baseId, damaged, ECHO_SHARD, repaired));
    }
}
