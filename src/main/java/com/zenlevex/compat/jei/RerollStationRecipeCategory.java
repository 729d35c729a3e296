/*
 * Draws the JEI page for the Reroll Station. The constructor sets the page size and icon and
 * builds an animated arrow. setRecipe puts the unrolled weapon on the left and its rolled preview
 * on the right. draw adds the arrow between them and two centred text lines: the configured level
 * cost and a lock hint.
 */
package com.zenlevex.compat.jei;

import com.zenlevex.compat.recipe.RerollStationRecipe;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** JEI page documenting the Reroll Station. */
public class RerollStationRecipeCategory extends AbstractRecipeCategory<RerollStationRecipe> {
    /**
     * The id "zenlevex:reroll" joins this category to the recipes and the catalyst registered
     * in the plugin.
     */
    public static final RecipeType<RerollStationRecipe> TYPE = RecipeType.create(
            "zenlevex", "reroll", RerollStationRecipe.class);

    /**
     * Page size in pixels; draw also uses WIDTH to centre both text lines.
     */
    private static final int WIDTH = 118;
    private static final int HEIGHT = 48;
    private final IDrawableStatic arrow;
    private final IDrawableAnimated animatedArrow;

    public RerollStationRecipeCategory(IGuiHelper guiHelper) {
        super(TYPE, Component.translatable("jei.category.zenlevex.reroll"),
                guiHelper.createDrawableItemLike(ModBlocks.REROLL_STATION.get()), WIDTH, HEIGHT);
        arrow = guiHelper.getRecipeArrow();
        // The arrow fills from the left over a 40-tick cycle, about two seconds at the game's 20
        // ticks per second.
        animatedArrow = guiHelper.createAnimatedDrawable(arrow, 40, IDrawableAnimated.StartDirection.LEFT, false);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RerollStationRecipe recipe, IFocusGroup focuses) {
        // The input sits at x 0 and the output at x 76, with the arrow drawn at x 40 between them,
        // all on row 9.
        builder.addSlot(RecipeIngredientRole.INPUT, 0, 9)
                .addItemStack(recipe.input());
        builder.addSlot(RecipeIngredientRole.OUTPUT, 76, 9)
                .addItemStack(recipe.previewOutput());
    }

    @Override
    public void draw(RerollStationRecipe recipe, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        animatedArrow.draw(graphics, 40, 9);
        Font font = Minecraft.getInstance().font;
        // The cost is read from ConfigCache on every draw, so a changed level cost shows without
        // registering the page again.
        Component cost = Component.translatable("gui.zenlevex.reroll_cost",
                ConfigCache.rerollCostLevels);
        // For centring, a 60-pixel string gives x = (118 - 60) / 2 = 29. The yellow cost line has
        // a shadow; the grey hint below it at y 34 does not.
        graphics.drawString(font, cost, (WIDTH - font.width(cost)) / 2, 24, 0xFFFF55, true);
        Component lockHint = Component.translatable("gui.zenlevex.lock_hint");
        graphics.drawString(font, lockHint, (WIDTH - font.width(lockHint)) / 2, 34, 0xAAAAAA, false);
    }
}
