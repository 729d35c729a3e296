// Stand-in for the host: Minecraft's MobEffectTextureManager.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** The mob effect icon atlas: one sprite per effect, named by the effect's id. */
public class MobEffectTextureManager {
    public static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        return new TextureAtlasSprite(ATLAS, effect.unwrapKey().map(key -> key.location()).orElse(MISSING));
    }
}
