// Stand-in for the host: Minecraft's BlockModel.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Unbaked model data: its id, its parent's id (null when none) and item overrides (the host reads nothing else). */
public record BlockModel(ResourceLocation id, ResourceLocation parent, List<ItemOverride> overrides) {
}
