/*
 * Turns each weapon repair example into a JEI anvil recipe and registers the whole batch under the
 * vanilla anvil type, so the examples sit beside ordinary anvil repairs.
 */
package com.zenlevex.compat.jei;

import com.zenlevex.compat.recipe.WeaponAnvilRepairRecipes;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

/** Registration helper for RandRoll-specific anvil repair examples. */
public final class JeiAnvilRepairHelper {
    private JeiAnvilRepairHelper() {}

    public static void registerRepairRecipes(IRecipeRegistration registration) {
        IVanillaRecipeFactory factory = registration.getVanillaRecipeFactory();
        List<IJeiAnvilRecipe> recipes = new ArrayList<>();
        for (WeaponAnvilRepairRecipes.RepairExample example : WeaponAnvilRepairRecipes.all()) {
            // Each example has one damaged stack, one material and one result, so each slot list
            // holds a single stack, and the example's id becomes the recipe's id.
            recipes.add(factory.createAnvilRecipe(
                    List.of(example.damaged()), List.of(example.material()), List.of(example.repaired()), example.id()));
        }
        registration.addRecipes(RecipeTypes.ANVIL, recipes);
    }
}
