// Stand-in for the host: EMI's EmiRecipeCategory.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A recipe tab: its id and icon. Equal by id. */
public class EmiRecipeCategory {
    private final ResourceLocation id;
    private final EmiStack icon;

    public EmiRecipeCategory(ResourceLocation id, EmiStack icon) {
        this.id = id;
        this.icon = icon;
    }

    public ResourceLocation getId() {
        return id;
    }

    public EmiStack getIcon() {
        return icon;
    }

    /** The tab's name, from the lang key emi.category.<namespace>.<path>. */
    public Component getName() {
        return Component.translatable("emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EmiRecipeCategory category && id.equals(category.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "EmiRecipeCategory[" + id + "]";
    }
}
