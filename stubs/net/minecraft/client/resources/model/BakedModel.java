// Stand-in for the host: Minecraft's BakedModel.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;

/** A model ready to draw. The host keeps no geometry, only which model it is. */
public interface BakedModel {

    ItemOverrides getOverrides();

    /** The model to draw in this display context; by default this model itself. */
    default BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack,
            boolean applyLeftHandTransform) {
        return this;
    }

    /** Whether the item's own renderer draws it (its model data's parents reach {@code builtin/entity}). */
    default boolean isCustomRenderer() {
        return false;
    }

    /** The id of the model data this was baked from (the host's question; null when unknown). */
    default ModelResourceLocation modelId() {
        return null;
    }
}
