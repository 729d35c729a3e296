package com.zenlevex.client.model;

import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollWeaponItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Per-perspective bow model. Wraps the model picked by the pull overrides and, in the
 * GUI, item-frame and ground displays, forwards to the rarity-themed bow model of the
 * stack's roll instead. In every other context (and for blank stacks or missing rarity
 * models) it renders the wrapped pull model. The choice is made in {@code applyTransform},
 * so the swap covers both geometry and display transforms.
 */
public class PerspectiveBowModel extends BakedModelWrapper<BakedModel> {

    /** The hosting stack: its rarity picks which rarity model to forward to. */
    private final ItemStack stack;

    /**
     * pullResolved is the draw-stage model the pull overrides already chose. The stack is kept so
     * its rarity can be read when the transform is applied.
     */
    public PerspectiveBowModel(BakedModel pullResolved, ItemStack stack) {
        super(pullResolved);
        this.stack = stack;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // The chosen model applies the transform itself. GUI, fixed and ground displays therefore
        // use the rarity model's display settings, not the pull model's.
        return choose(cameraTransformType).applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
    }

    /** The model to render this context with: the rolled rarity's bow model in GUI, fixed and
     *  ground displays when it is baked, otherwise the wrapped pull model. */
    private BakedModel choose(ItemDisplayContext context) {
        // Only these three contexts are swapped. Held and other views keep the pull model, so the
        // draw stages still show.
        boolean guiLike = context == ItemDisplayContext.GUI
                || context == ItemDisplayContext.FIXED
                || context == ItemDisplayContext.GROUND;
        if (!guiLike) {
            return originalModel;
        }
        WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
        if (!roll.isEmpty()) {
            Rarity rarity = roll.rarity();
            if (rarity == Rarity.COMMON || rarity == Rarity.RARE
                    || rarity == Rarity.LEGENDARY || rarity == Rarity.EXOTIC) {
                BakedModel specific = RandRollBowModels.rarityModel(rarity);
                // An unbaked rarity model comes back null, so the pull model renders instead.
                return specific != null ? specific : originalModel;
            }
        }
        return originalModel;
    }

    // Overrides were already resolved before wrapping; no nested resolution.
    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }
}
