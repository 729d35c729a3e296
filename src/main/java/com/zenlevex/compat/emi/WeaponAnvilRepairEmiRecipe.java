/*
 * Shows one weapon anvil-repair example in EMI under the vanilla anvil-repairing category, with
 * the anvil as catalyst, so it is listed beside vanilla anvil repairs.
 */
package com.zenlevex.compat.emi;

import com.zenlevex.compat.recipe.WeaponAnvilRepairRecipes;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import net.minecraft.world.level.block.Blocks;

public class WeaponAnvilRepairEmiRecipe extends BasicEmiRecipe {
    private static final EmiRecipeCategory ANVIL = VanillaEmiRecipeCategories.ANVIL_REPAIRING;

    public WeaponAnvilRepairEmiRecipe(WeaponAnvilRepairRecipes.RepairExample example) {
        super(ANVIL, example.id(), 125, 18);
        inputs.add(EmiStack.of(example.damaged()));
        inputs.add(EmiStack.of(example.material()));
        outputs.add(EmiStack.of(example.repaired()));
        catalysts.add(EmiStack.of(Blocks.ANVIL));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // Slot positions follow the input order set in the constructor: index 0 is the damaged
        // weapon and index 1 the repair material.
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 75, 1);
        widgets.addSlot(inputs.get(0), 0, 0);
        widgets.addSlot(inputs.get(1), 49, 0);
        widgets.addSlot(outputs.get(0), 107, 0).recipeContext(this);
    }
}
