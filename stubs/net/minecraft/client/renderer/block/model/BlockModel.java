// Stand-in for the host: Minecraft's BlockModel.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Unbaked model data: its id and item overrides (the host reads nothing else). */
public record BlockModel(ResourceLocation id, List<ItemOverride> overrides) {
}
