// Stand-in for the host: JEI's RecipeTypes.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;

/** JEI's own recipe types for vanilla workstations. */
public final class RecipeTypes {
    public static final RecipeType<IJeiAnvilRecipe> ANVIL = RecipeType.create("minecraft", "anvil", IJeiAnvilRecipe.class);

    private RecipeTypes() {
    }
}
