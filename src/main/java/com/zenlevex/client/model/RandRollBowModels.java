package com.zenlevex.client.model;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless picker for the rarity-themed bow models (common/rare/legendary, with exotic
 * sharing the legendary one). Like {@link RandRollAxeModels}: a model that is not baked
 * returns null so the base keeps rendering.
 */
public final class RandRollBowModels {

    private RandRollBowModels() {}

    // Rarity-themed bow models; exotic bows use the legendary model.
    private static final ModelResourceLocation COMMON_BOW_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/common_bow"));
    private static final ModelResourceLocation RARE_BOW_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/rare_bow"));
    private static final ModelResourceLocation LEGENDARY_BOW_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/legendary_bow"));

    /**
     * Returns null when the rarity has no id or the model is not baked. The caller then keeps the
     * pull model.
     */
    public static @Nullable BakedModel rarityModel(Rarity rarity) {
        ModelResourceLocation id = rarityModelIdOrNull(rarity);
        if (id == null) {
            return null;
        }
        var models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(id);
        // The missing-model placeholder counts as not baked.
        return model != null && model != models.getMissingModel() ? model : null;
    }

    /** The rarity model's {@link ModelResourceLocation}. */
    public static ModelResourceLocation rarityModelId(Rarity rarity) {
        ModelResourceLocation id = rarityModelIdOrNull(rarity);
        if (id == null) {
            // rarityModelIdOrNull maps every rarity, so this throw matters only if that mapping
            // ever returns null.
            throw new IllegalArgumentException("No bow model for rarity " + rarity);
        }
        return id;
    }

    // The bow has a single Legendary model for both legendary and exotic.
    private static @Nullable ModelResourceLocation rarityModelIdOrNull(Rarity rarity) {
        // Exhaustive: a new Rarity constant will not compile until it is mapped here.
        return switch (rarity) {
            case COMMON -> COMMON_BOW_MODEL;
            case RARE -> RARE_BOW_MODEL;
            case LEGENDARY, EXOTIC -> LEGENDARY_BOW_MODEL;
        };
    }
}
