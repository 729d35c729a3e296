package com.zenlevex.client.geo;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollSwordItem;
import com.zenlevex.item.RandRollWeaponItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.Color;

/**
 * Tints the single animated sword by its current rolled rarity (white when the
 * stack is missing, empty or has no roll). Rarity, not the exotic variant — the
 * mesh stays the same, only the colour changes.
 */
public class RandRollSwordRenderer extends GeoItemRenderer<RandRollSwordItem> {

    public RandRollSwordRenderer() {
        super(new RandRollSwordModel());
    }

    @Override
    public Color getRenderColor(RandRollSwordItem animatable, float partialTick, int packedLight) {
        // The stack field is checked for null as well as empty. White leaves the texture untinted.
        if (currentItemStack == null || currentItemStack.isEmpty()) {
            return Color.WHITE;
        }
        WeaponRoll roll = RandRollWeaponItem.rollOf(currentItemStack);
        // A blank roll has no rarity to look up, so it also renders untinted.
        if (roll.isEmpty()) {
            return Color.WHITE;
        }
        return RarityRenderColors.forRarity(roll.rarity());
    }
}
