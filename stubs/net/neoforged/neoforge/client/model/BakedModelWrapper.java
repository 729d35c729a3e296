// Stand-in for the host: NeoForge's BakedModelWrapper.
package net.neoforged.neoforge.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

/** A baked model that hands every question to the model it wraps. */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    /**
     * NeoForge's wrapper forwards every BakedModel method, getQuads included; this stub forwards
     * only these four and leaves the rest to subclasses.
     */
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public ItemOverrides getOverrides() {
        return originalModel.getOverrides();
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack,
            boolean applyLeftHandTransform) {
        return originalModel.applyTransform(displayContext, poseStack, applyLeftHandTransform);
    }

    @Override
    public boolean isCustomRenderer() {
        return originalModel.isCustomRenderer();
    }

    @Override
    public ModelResourceLocation modelId() {
        return originalModel.modelId();
    }
}
