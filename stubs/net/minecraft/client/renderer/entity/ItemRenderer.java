// Stand-in for the host: Minecraft's ItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/** Chooses the model an item stack is drawn with and runs custom item renderers; draws nothing. */
public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** The item's inventory model with its overrides resolved for this stack. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        BakedModel model = modelManager.getModel(
                ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        ClientLevel clientLevel = level instanceof ClientLevel client ? client : null;
        BakedModel resolved = model.getOverrides().resolve(model, stack, clientLevel, entity, seed);
        return resolved == null ? modelManager.getMissingModel() : resolved;
    }

    /**
     * "Draws" the stack in a display context: resolves its model, applies the context's transform
     * (which may pick another model) and, when that model is custom-rendered, runs the item's custom
     * renderer if it has one. Returns the model used, or null for an empty stack.
     */
    public BakedModel render(ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity, Level level,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (stack.isEmpty()) {
            return null;
        }
        int seed = entity == null ? 0 : entity.getId() + displayContext.ordinal();
        boolean leftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        poseStack.pushPose();
        BakedModel model = getModel(stack, level, entity, seed).applyTransform(displayContext, poseStack, leftHand);
        BlockEntityWithoutLevelRenderer custom = GeoRenderProvider.of(stack.getItem()).getGeoItemRenderer();
        if (model.isCustomRenderer() && custom != null) {
            custom.renderByItem(stack, displayContext, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();
        return model;
    }
}
