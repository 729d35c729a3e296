/*
 * Registers this mod's recipes with EMI: a reroll category whose icon and workstation are the
 * reroll station block, one display per RerollStationRecipe.ALL entry, and one anvil-repair
 * display per WeaponAnvilRepairRecipes.all() example.
 */
package com.zenlevex.compat.emi;

import com.zenlevex.ZenleVex;
import com.zenlevex.compat.recipe.RerollStationRecipe;
import com.zenlevex.compat.recipe.WeaponAnvilRepairRecipes;
import com.zenlevex.core.registry.ModBlocks;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

@EmiEntrypoint
public class ZenleVexEmiPlugin implements EmiPlugin {

    /**
     * Shared with RerollStationEmiRecipe, which files each reroll display under it; register adds
     * it before any of those displays.
     */
    public static final EmiRecipeCategory REROLL_CATEGORY =
        new EmiRecipeCategory(
            ZenleVex.rl("reroll"),
            EmiStack.of(ModBlocks.REROLL_STATION.get())
        );

    @Override
    public void register(EmiRegistry registry) {
        registry.addCategory(REROLL_CATEGORY);
        registry.addWorkstation(REROLL_CATEGORY,
            EmiStack.of(ModBlocks.REROLL_STATION.get()));

        for (RerollStationRecipe recipe : RerollStationRecipe.ALL) {
            registry.addRecipe(new RerollStationEmiRecipe(recipe));
        }
        for (WeaponAnvilRepairRecipes.RepairExample repair : WeaponAnvilRepairRecipes.all()) {
            registry.addRecipe(new WeaponAnvilRepairEmiRecipe(repair));
        }
    }
}
