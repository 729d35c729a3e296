// Stand-in for the host: JEI's plugin loader.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Records what plugins register: categories, recipes by type, info pages and catalysts. */
public class PluginRegistrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
    public record InfoPage(List<?> ingredients, IIngredientType<?> type, List<Component> lines) {
    }

    private final IJeiHelpers helpers;
    private final IVanillaRecipeFactory vanillaRecipeFactory = new VanillaRecipeFactory();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<InfoPage> infoPages = new ArrayList<>();

    public PluginRegistrations(IJeiHelpers helpers) {
        this.helpers = helpers;
    }

    /** Runs the plugin's registration steps in JEI's order. */
    public void load(IModPlugin plugin) {
        // Runs only these three steps, and for one plugin at a time; JEI has more registration
        // steps and runs each step for every plugin before starting the next.
        plugin.registerCategories(this);
        plugin.registerRecipes(this);
        plugin.registerRecipeCatalysts(this);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category: " + category.getRecipeType().getUid());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        List<Object> list = recipes.computeIfAbsent(recipeType, type -> new ArrayList<>());
        for (T recipe : added) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException(recipe + " is not a " + recipeType.getRecipeClass().getName());
            }
            list.add(recipe);
        }
    }

    @Override
    public IVanillaRecipeFactory getVanillaRecipeFactory() {
        return vanillaRecipeFactory;
    }

    @Override
    public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> ingredientType, Component... descriptions) {
        infoPages.add(new InfoPage(List.copyOf(ingredients), ingredientType, List.of(descriptions)));
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(catalyst);
        }
    }

    public Map<RecipeType<?>, IRecipeCategory<?>> getCategories() {
        return categories;
    }

    public Map<RecipeType<?>, List<Object>> getRecipes() {
        return recipes;
    }

    public Map<RecipeType<?>, List<ItemStack>> getCatalysts() {
        return catalysts;
    }

    public List<InfoPage> getInfoPages() {
        return infoPages;
    }

    /** Lets the category place its slots for one recipe, as JEI does when it shows the page. */
    public static <T> RecipeLayout layout(IRecipeCategory<T> category, Object recipe) {
        RecipeLayout layout = new RecipeLayout();
        category.setRecipe(layout, category.getRecipeType().getRecipeClass().cast(recipe), IFocusGroup.EMPTY);
        return layout;
    }
}
