/*
 * Connects the mod to JEI. JEI finds the class through the annotation and then calls it to
 * register the Reroll Station category and its documentation recipes. It also registers the anvil
 * repair examples, info pages for the two weapons and the station, and the station block as the
 * category's catalyst.
 */
package com.zenlevex.compat.jei;

import com.zenlevex.ZenleVex;
import com.zenlevex.compat.recipe.RerollStationRecipe;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModItems;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** JEI integration: the Reroll Station category, anvil repair examples and item info pages. */
@JeiPlugin
public class ZenleVexJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // A unique id under the mod's namespace, which JEI uses to tell this plugin apart from
        // others.
        return ZenleVex.rl("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The category is built with JEI's GUI helper, which supplies its icon and arrow
        // drawables.
        registration.addRecipeCategories(new RerollStationRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // JEI matches these recipes to the category through the shared TYPE, which carries the
        // same id the category was registered with.
        registration.addRecipes(RerollStationRecipeCategory.TYPE, RerollStationRecipe.ALL);
        JeiAnvilRepairHelper.registerRepairRecipes(registration);
        registration.addIngredientInfo(
                List.of(
                        new ItemStack(ModItems.RANDROLL_SWORD.get()),
                        new ItemStack(ModItems.RANDROLL_BOW.get())),
                VanillaTypes.ITEM_STACK,
                Component.translatable("jei.zenlevex.weapon_info"));
        registration.addIngredientInfo(new ItemStack(ModBlocks.REROLL_STATION.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.zenlevex.reroll_station_info"));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Marks the station block as the category's catalyst, so looking up the block in JEI leads
        // to the reroll page.
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.REROLL_STATION.get()), RerollStationRecipeCategory.TYPE);
    }
}
