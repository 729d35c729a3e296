package com.zenlevex.client.geo;

import com.zenlevex.ZenleVex;
import com.zenlevex.item.RandRollSwordItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;

/**
 * GeckoLib model for the animated sword: geo and animation lookups use the
 * {@link DefaultedItemGeoModel} defaults for {@code randroll_sword}, the texture
 * is fixed to {@code textures/item/randroll_sword.png}.
 */
public class RandRollSwordModel extends DefaultedItemGeoModel<RandRollSwordItem> {

    /**
     * The defaulted geo and animation lookups derive their paths from this id, so renaming it
     * moves both resources.
     */
    public RandRollSwordModel() {
        super(ZenleVex.rl("randroll_sword"));
    }

    @Override
    public ResourceLocation getTextureResource(RandRollSwordItem animatable) {
        // Every stack gets this same texture; rarity differences come only from the renderer's
        // tint.
        return ZenleVex.rl("textures/item/randroll_sword.png");
    }
}
