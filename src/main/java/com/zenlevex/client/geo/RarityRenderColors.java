package com.zenlevex.client.geo;

import com.zenlevex.core.data.Rarity;

import software.bernie.geckolib.util.Color;

/**
 * Static {@link Rarity} to render-tint {@link Color} table, used by
 * {@link RandRollSwordRenderer} to tint the animated sword.
 */
public final class RarityRenderColors {

    private RarityRenderColors() {}

    public static Color forRarity(Rarity rarity) {
        // Exhaustive switch with no default: a new Rarity constant will not compile until it gets
        // a colour here. All tints are fully opaque.
        return switch (rarity) {
            case COMMON -> Color.ofRGBA(195, 195, 200, 255);   // greyish white
            case RARE -> Color.ofRGBA(90, 155, 255, 255);      // blue
            case LEGENDARY -> Color.ofRGBA(210, 120, 255, 255); // purple
            case EXOTIC -> Color.ofRGBA(255, 215, 120, 255);   // gold
        };
    }
}
