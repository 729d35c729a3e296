// Stand-in for the host: Minecraft's ItemOverride.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** One "overrides" entry of an item model: the model to use when every predicate is met. */
public record ItemOverride(ResourceLocation model, List<Predicate> predicates) {

    /** Met when the item property's value is at least {@code value}. */
    public record Predicate(ResourceLocation property, float value) {
    }
}
