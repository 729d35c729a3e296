// Stand-in for the host: EMI's VanillaEmiRecipeCategories.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/** EMI's own categories for vanilla workstations. */
public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory ANVIL_REPAIRING = new EmiRecipeCategory(
        ResourceLocation.fromNamespaceAndPath("emi", "anvil_repairing"), EmiStack.of(Blocks.ANVIL));

    private VanillaEmiRecipeCategories() {
    }
}
