package com.zenlevex.client.model;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.ExoticAxeVariants;
import com.zenlevex.item.RandRollWeaponItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless model picker for rolled axes. The axe counterpart of {@link RandRollSwordModels}.
 *
 * <ul>
 *   <li>A registered exotic variant -> the custom {@code models/item/exotic/<variant>} model
 *       when it is baked.</li>
 *   <li>Otherwise -> the rarity-themed {@code models/item/<rarity>_axe} model (exotic uses the
 *       legendary one); null when it is not baked, so the base model keeps rendering.</li>
 * </ul>
 *
 * Called per-stack from {@link RandRollAxeOverrides#resolve}.
 */
public final class RandRollAxeModels {

    private RandRollAxeModels() {}

    /* Rarity-themed axe models. */
    private static final net.minecraft.client.resources.model.ModelResourceLocation COMMON_AXE_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    ZenleVex.rl("item/common_axe"));
    private static final net.minecraft.client.resources.model.ModelResourceLocation RARE_AXE_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    ZenleVex.rl("item/rare_axe"));
    private static final net.minecraft.client.resources.model.ModelResourceLocation LEGENDARY_AXE_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    ZenleVex.rl("item/legendary_axe"));

    // Null means "keep the base model" (blank stack or no baked model).
    public static @Nullable BakedModel resolve(ItemStack stack,
                                                @Nullable LivingEntity entity,
                                                int seed) {
        WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
        // A blank roll keeps the base axe model.
        if (roll.isEmpty()) {
            return null;
        }

        // A registered Exotic variant has its own model; anything else (an unregistered
        // id or a missing variant model) takes the rarity model below.
        if (roll.rarity() == Rarity.EXOTIC && ExoticAxeVariants.isRegistered(roll.visualVariant())) {
            BakedModel exotic = exoticModel(roll.visualVariant());
            if (exotic != null) {
                return exotic;
            }
        }
        // An exotic without its own model gets the shared legendary axe here, or null if that
        // model is not baked.
        return rarityModel(roll.rarity());
    }

    /**
     * The rarity-themed model for {@code rarity}: common for common, rare for rare, and the
     * shared legendary model for both legendary and exotic axes. Null when that model
     * is not baked so the base keeps rendering.
     */
    public static @Nullable BakedModel rarityModel(Rarity rarity) {
        // Exhaustive over Rarity, so id is never null. A new rarity needs a case here and in
        // rarityModelId.
        ModelResourceLocation id = switch (rarity) {
            case COMMON -> COMMON_AXE_MODEL;
            case RARE -> RARE_AXE_MODEL;
            case LEGENDARY, EXOTIC -> LEGENDARY_AXE_MODEL;
        };
        var models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(id);
        // The missing-model placeholder is treated like no model. The base axe then renders rather
        // than the missing texture.
        return model != null && model != models.getMissingModel() ? model : null;
    }

    /** The rarity model's {@link ModelResourceLocation}. */
    public static net.minecraft.client.resources.model.ModelResourceLocation rarityModelId(Rarity rarity) {
        // Same mapping as rarityModel; keep the two in step.
        return switch (rarity) {
            case COMMON -> COMMON_AXE_MODEL;
            case RARE -> RARE_AXE_MODEL;
            case LEGENDARY, EXOTIC -> LEGENDARY_AXE_MODEL;
        };
    }

    /** {@code item/exotic/<variant>} baked model, or null when it was not provided. */
    public static @Nullable BakedModel exoticModel(String variant) {
        // An unregistered variant returns null before any model lookup.
        if (!ExoticAxeVariants.isRegistered(variant)) {
            return null;
        }
        var models = Minecraft.getInstance().getModelManager();
        ModelResourceLocation id = exoticModelId(variant);
        BakedModel model = models.getModel(id);
        return model != null && model != models.getMissingModel() ? model : null;
    }

    public static ModelResourceLocation exoticModelId(String variant) {
        // No registration check: any string yields an id. For example, "storm" becomes
        // rl("item/exotic/storm").
        return ModelResourceLocation.standalone(ZenleVex.rl("item/exotic/" + variant));
    }
}
