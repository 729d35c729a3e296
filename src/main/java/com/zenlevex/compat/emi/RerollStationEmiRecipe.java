/*
 * Shows one reroll-station recipe in EMI as a 118 by 48 panel: an input slot and an arrow leading
 * to the preview output on one row, with the reroll cost and a lock hint below.
 */
package com.zenlevex.compat.emi;

import com.zenlevex.compat.recipe.RerollStationRecipe;
import com.zenlevex.config.ConfigCache;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import net.minecraft.network.chat.Component;

public class RerollStationEmiRecipe extends BasicEmiRecipe {

    public RerollStationEmiRecipe(RerollStationRecipe recipe) {
        super(ZenleVexEmiPlugin.REROLL_CATEGORY, recipe.id(), 118, 48);
        inputs.add(EmiStack.of(recipe.input()));
        outputs.add(EmiStack.of(recipe.previewOutput()));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 40, 9);
        widgets.addSlot(inputs.get(0), 0, 9);
        widgets.addSlot(outputs.get(0), 76, 9).recipeContext(this);
        // The cost is read from ConfigCache when the widgets are built, so the shown level count
        // follows the config at display time rather than at construction.
        Component cost = Component.translatable(
            "gui.zenlevex.reroll_cost",
            ConfigCache.rerollCostLevels);
        widgets.addText(cost, 0, 24, 0xFFFF55, true);
        widgets.addText(Component.translatable("gui.zenlevex.lock_hint"),
            0, 34, 0xAAAAAA, false);
    }
}
