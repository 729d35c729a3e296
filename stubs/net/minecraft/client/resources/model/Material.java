// Stand-in for the host: Minecraft's Material.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/** A texture in an atlas. */
public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {

    public TextureAtlasSprite sprite() {
        return new TextureAtlasSprite(atlasLocation, texture);
    }
}
