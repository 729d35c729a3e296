// Stand-in for the host: EMI's plugin loader.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Records what plugins register: categories, workstations and recipes (ids must be unique). */
public class RecordingEmiRegistry implements EmiRegistry {
    private final Set<EmiRecipeCategory> categories = new LinkedHashSet<>();
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final Map<ResourceLocation, EmiRecipe> recipes = new LinkedHashMap<>();

    public void load(EmiPlugin plugin) {
        plugin.register(this);
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, key -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(EmiRecipe recipe) {
        if (recipe.getId() != null && recipes.containsKey(recipe.getId())) {
            throw new IllegalArgumentException("Duplicate EMI recipe id: " + recipe.getId());
        }
        recipes.put(recipe.getId() == null ? ResourceLocation.fromNamespaceAndPath("emi", "unnamed/" + recipes.size()) : recipe.getId(), recipe);
    }

    public Set<EmiRecipeCategory> getCategories() {
        return categories;
    }

    public Map<EmiRecipeCategory, List<EmiIngredient>> getWorkstations() {
        return workstations;
    }

    public List<EmiRecipe> getRecipes() {
        return List.copyOf(recipes.values());
    }

    /** Builds a recipe's widgets, as EMI does when it shows the page. */
    public static RecordingWidgetHolder widgets(EmiRecipe recipe) {
        RecordingWidgetHolder holder = new RecordingWidgetHolder(recipe.getDisplayWidth(), recipe.getDisplayHeight());
        recipe.addWidgets(holder);
        return holder;
    }
}
