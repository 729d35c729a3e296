// Stand-in for the host: Minecraft's ModelBaker.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** Bakes a model by the location of its data; null when there is none. */
public interface ModelBaker {
    BakedModel bake(ResourceLocation location);
}
