// Stand-in for the host: EMI's SlotWidget.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

/** A slot showing an ingredient; an output slot names the recipe it belongs to. */
public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        super(x, y);
        this.stack = stack;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    @Override
    public String toString() {
        return "slot " + stack + " at " + x + "," + y + (recipe == null ? "" : " (output of " + recipe.getId() + ")");
    }
}
