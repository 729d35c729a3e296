// Stand-in for the host: JEI's VanillaRecipeFactory.
package mezz.jei.library;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class VanillaRecipeFactory implements IVanillaRecipeFactory {
    /**
     * Empty lists pass here, though JEI's factory rejects empty inputs or outputs.
     */
    @Override
    public IJeiAnvilRecipe createAnvilRecipe(List<ItemStack> leftInputs, List<ItemStack> rightInputs,
                                             List<ItemStack> outputs, ResourceLocation uid) {
        return new AnvilRecipe(List.copyOf(leftInputs), List.copyOf(rightInputs), List.copyOf(outputs), uid);
    }

    public record AnvilRecipe(List<ItemStack> getLeftInputs, List<ItemStack> getRightInputs,
                              List<ItemStack> getOutputs, ResourceLocation getUid) implements IJeiAnvilRecipe {
    }
}
