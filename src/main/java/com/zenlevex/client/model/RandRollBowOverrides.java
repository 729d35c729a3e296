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
 * {@link ItemOverrides} for rolled bows: lets the wrapped pull overrides pick the
 * draw-stage model, then hands the result to a {@link PerspectiveBowModel} that swaps
 * in the rarity-themed model per display context.
 */
public class RandRollBowOverrides extends ItemOverrides {

    private final ItemOverrides pullOverrides;

    /**
     * pullOverrides must not be this same instance, or resolve would call itself without end.
     */
    public RandRollBowOverrides(Function<Material, TextureAtlasSprite> textures,
                                ItemOverrides pullOverrides) {
        // No baker and no override entries are needed since resolve is overridden;
        // BLOCK_ENTITY_MARKER stands in for the owner model.
        super(null, ModelBakery.BLOCK_ENTITY_MARKER, List.of(), textures);
        this.pullOverrides = pullOverrides;
    }

    @Override
    public BakedModel resolve(BakedModel model, ItemStack stack,
                              @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        // The pull overrides select the draw stage; fall back to the base model
        // only if they return null.
        BakedModel resolved = pullOverrides.resolve(model, stack, level, entity, seed);
        if (resolved == null) {
            resolved = model;
        }
        // A new wrapper is built on every call because it binds this particular stack.
        return new PerspectiveBowModel(resolved, stack);
    }
}
