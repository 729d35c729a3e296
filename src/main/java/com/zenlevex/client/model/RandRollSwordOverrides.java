package com.zenlevex.client.model;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * {@link ItemOverrides} that delegates per-stack model resolution to
 * {@link RandRollSwordModels#resolve}, keeping the incoming model when it returns null.
 */
public class RandRollSwordOverrides extends ItemOverrides {

    /**
     * Because resolve is overridden without calling super, the parent's override list is never
     * consulted.
     */
    public RandRollSwordOverrides(Function<Material, TextureAtlasSprite> textures) {
        // No baker and no override entries are needed since resolve is overridden;
        // BLOCK_ENTITY_MARKER stands in for the owner model.
        super(null, ModelBakery.BLOCK_ENTITY_MARKER, List.of(), textures);
    }

    @Override
    public BakedModel resolve(BakedModel baseModel,
                              ItemStack stack,
                              @Nullable ClientLevel level,
                              @Nullable LivingEntity entity,
                              int seed) {
        // level is not passed on; the picker takes its level from the entity or the client.
        BakedModel swapped = RandRollSwordModels.resolve(stack, entity, seed);
        // A null result, including for unrolled swords, keeps the incoming model.
        return swapped != null ? swapped : baseModel;
    }
}
