// Stand-in for the host: JEI's and EMI's plugin loading (the console verbs that do their part).
package host;

import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.LongSupplier;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.runtime.RecordingEmiRegistry;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.library.GuiHelper;
import mezz.jei.library.PluginRegistrations;
import mezz.jei.library.RecipeLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * {@code jei} and {@code emi}: find the plugin classes by their annotation, create them, run their
 * registration against recording registrations and print each category with its catalysts or
 * workstations, recipes (inputs, outputs, the page as laid out and drawn) and info pages.
 */
final class CompatVerbs {
    private CompatVerbs() {
    }

    static void register(ConsoleHost host) {
        host.verb("jei", (h, words) -> jei(h.out(), h.server().overworld()::getGameTime));
        host.verb("emi", (h, words) -> emi(h.out()));
    }

    private static void jei(PrintStream out, LongSupplier ticks) throws ReflectiveOperationException {
        for (IModPlugin plugin : plugins(out, JeiPlugin.class, IModPlugin.class)) {
            PluginRegistrations jei = new PluginRegistrations(new GuiHelper(ticks));
            jei.load(plugin);
            out.println("jei plugin " + plugin.getPluginUid() + " (" + plugin.getClass().getName() + ")");
            Set<RecipeType<?>> types = new LinkedHashSet<>(jei.getCategories().keySet());
            types.addAll(jei.getRecipes().keySet());
            types.addAll(jei.getCatalysts().keySet());
            for (RecipeType<?> type : types) {
                IRecipeCategory<?> category = jei.getCategories().get(type);
                out.println("category " + type.getUid() + (category == null ? " (JEI's own)"
                        : " \"" + category.getTitle().getString() + "\", icon " + category.getIcon()
                        + ", " + category.getWidth() + "x" + category.getHeight()));
                for (ItemStack catalyst : jei.getCatalysts().getOrDefault(type, List.of())) {
                    out.println("  catalyst " + describe(catalyst));
                }
                for (Object recipe : jei.getRecipes().getOrDefault(type, List.of())) {
                    if (category != null) {
                        page(out, category, recipe);
                    } else if (recipe instanceof IJeiAnvilRecipe anvil) {
                        out.println("  anvil " + anvil.getUid() + ": " + describe(anvil.getLeftInputs()) + " + "
                                + describe(anvil.getRightInputs()) + " -> " + describe(anvil.getOutputs()));
                    } else {
                        out.println("  recipe " + recipe);
                    }
                }
            }
            for (PluginRegistrations.InfoPage page : jei.getInfoPages()) {
                out.println("info " + describe(page.ingredients(), CompatVerbs::describeIngredient) + ":");
                page.lines().forEach(line -> out.println("  " + line.getString()));
            }
        }
    }

    /** One page of a plugin's own category: its slots, then what it draws with the current state. */
    private static <T> void page(PrintStream out, IRecipeCategory<T> category, Object recipe) {
        RecipeLayout layout = PluginRegistrations.layout(category, recipe);
        out.println("  recipe " + recipe);
        for (IRecipeSlotView view : layout.getSlotViews()) {
            RecipeLayout.Slot slot = (RecipeLayout.Slot) view;
            out.println("    " + slot.getRole().name().toLowerCase() + " slot at " + slot.getX() + "," + slot.getY()
                    + ": " + describe(slot.getItemStacks()));
        }
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        int before = minecraft.font.drawn().size();
        category.draw(category.getRecipeType().getRecipeClass().cast(recipe), layout, graphics, 0, 0);
        for (GuiGraphics.Sprite sprite : graphics.sprites()) {
            out.println("    drawn " + sprite.texture() + " at " + sprite.x() + "," + sprite.y() + " "
                    + sprite.width() + "x" + sprite.height());
        }
        for (Font.Drawn text : minecraft.font.drawn().subList(before, minecraft.font.drawn().size())) {
            out.println(String.format("    text \"%s\" at %d,%d #%06X%s", text.text(), Math.round(text.x()),
                    Math.round(text.y()), text.color() & 0xFFFFFF, text.shadow() ? " shadow" : ""));
        }
    }

    private static void emi(PrintStream out) throws ReflectiveOperationException {
        for (EmiPlugin plugin : plugins(out, EmiEntrypoint.class, EmiPlugin.class)) {
            RecordingEmiRegistry emi = new RecordingEmiRegistry();
            emi.load(plugin);
            out.println("emi plugin " + plugin.getClass().getName());
            Set<EmiRecipeCategory> categories = new LinkedHashSet<>(emi.getCategories());
            emi.getRecipes().forEach(recipe -> categories.add(recipe.getCategory()));
            for (EmiRecipeCategory category : categories) {
                out.println("category " + category.getId() + (emi.getCategories().contains(category)
                        ? " \"" + category.getName().getString() + "\", icon " + describe(category.getIcon()) : " (EMI's own)"));
                for (EmiIngredient workstation : emi.getWorkstations().getOrDefault(category, List.of())) {
                    out.println("  workstation " + describe(workstation));
                }
                for (EmiRecipe recipe : emi.getRecipes()) {
                    if (!recipe.getCategory().equals(category)) {
                        continue;
                    }
                    out.println("  recipe " + recipe.getId() + ": " + describe(recipe.getInputs(), CompatVerbs::describe)
                            + " -> " + describe(recipe.getOutputs(), CompatVerbs::describe)
                            + (recipe.getCatalysts().isEmpty() ? "" : " at " + describe(recipe.getCatalysts(), CompatVerbs::describe)));
                    for (Widget widget : RecordingEmiRegistry.widgets(recipe).getWidgets()) {
                        out.println("    " + widget);
                    }
                }
            }
        }
    }

    /** Creates every class carrying the annotation, as those mods do on start. */
    private static <T> List<T> plugins(PrintStream out, Class<? extends Annotation> annotation, Class<T> type)
            throws ReflectiveOperationException {
        List<T> plugins = new ArrayList<>();
        for (Class<?> found : ClassScanner.ofClassPath().annotatedWith(annotation)) {
            plugins.add(type.cast(found.getDeclaredConstructor().newInstance()));
        }
        if (plugins.isEmpty()) {
            out.println("no @" + annotation.getSimpleName() + " class found");
        }
        return plugins;
    }

    private static String describeIngredient(Object ingredient) {
        return ingredient instanceof ItemStack stack ? describe(stack) : String.valueOf(ingredient);
    }

    private static String describe(EmiIngredient ingredient) {
        return describe(ingredient.getEmiStacks(), stack -> describe(stack.getItemStack()));
    }

    private static String describe(List<ItemStack> stacks) {
        return describe(stacks, CompatVerbs::describe);
    }

    private static <T> String describe(List<? extends T> items, Function<? super T, String> describer) {
        List<String> parts = new ArrayList<>();
        items.forEach(item -> parts.add(describer.apply(item)));
        return parts.size() == 1 ? parts.get(0) : "[" + String.join(", ", parts) + "]";
    }

    /** The item id, the weapon roll's rarity and name when the stack has one, and its durability. */
    static String describe(ItemStack stack) {
        StringBuilder text = new StringBuilder();
        if (stack.getCount() != 1) {
            text.append(stack.getCount()).append(' ');
        }
        text.append(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        WeaponRoll roll = stack.get(ModComponents.WEAPON_ROLL.get());
        if (roll != null) {
            text.append(' ').append(roll.rarity().getSerializedName()).append(" \"").append(stack.getHoverName().getString())
                    .append('"');
        }
        if (stack.isDamageableItem()) {
            text.append(" durability ").append(stack.getMaxDamage() - stack.getDamageValue()).append('/')
                    .append(stack.getMaxDamage());
        }
        return text.toString();
    }
}
