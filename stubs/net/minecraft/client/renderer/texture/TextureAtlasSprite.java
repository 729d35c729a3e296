// Stand-in for the host: Minecraft's TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named region of a texture atlas; no pixels. */
public record TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
}
