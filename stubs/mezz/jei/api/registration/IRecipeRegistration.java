// Stand-in for the host: JEI's IRecipeRegistration.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    IVanillaRecipeFactory getVanillaRecipeFactory();

    <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptions);

    default <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptions) {
        addIngredientInfo(List.of(ingredient), ingredientType, descriptions);
    }
}
