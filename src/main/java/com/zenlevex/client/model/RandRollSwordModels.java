package com.zenlevex.client.model;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.ExoticSwordVariants;
import com.zenlevex.item.RandRollWeaponItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless model picker for rolled sword stacks.
 *
 * <ul>
 *   <li>A registered exotic variant -> the custom {@code models/item/exotic/<variant>} model
 *       when it is baked.</li>
 *   <li>Otherwise -> a custom rarity-themed model (common / rare / legendary) when present,
 *       else the matching vanilla iron/diamond/netherite sword model, resolved through the
 *       vanilla item renderer.</li>
 * </ul>
 *
 * Called per-stack from {@link RandRollSwordOverrides#resolve}.
 */
public final class RandRollSwordModels {

    private RandRollSwordModels() {}

    /* Rarity-themed sword models. A missing model falls back to the vanilla sword. */
    private static final ModelResourceLocation COMMON_SWORD_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/common_sword"));
    private static final ModelResourceLocation RARE_SWORD_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/rare_sword"));
    private static final ModelResourceLocation LEGENDARY_SWORD_MODEL =
            ModelResourceLocation.standalone(ZenleVex.rl("item/legendary_sword"));

    // Null means "keep the base model" (blank stack).
    public static @Nullable BakedModel resolve(ItemStack stack,
                                                @Nullable LivingEntity entity,
                                                int seed) {
        WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
        // A blank roll keeps the base sword model.
        if (roll.isEmpty()) {
            return null;
        }

        // The level is only needed for the vanilla sword fallback in step 2.
        var mc = Minecraft.getInstance();
        ClientLevel clientLevel = null;
        // Prefer the holder's level when it is a client level. Otherwise use the current client
        // level, which can itself be null when no world is loaded.
        if (entity != null && entity.level() instanceof ClientLevel cl) {
            clientLevel = cl;
        } else if (mc.level != null) {
            clientLevel = mc.level;
        }

        // 1) Exotic weapon: a registered Exotic variant has its own model; anything else
        //    (an unregistered id or a missing variant model) falls through below.
        if (roll.rarity() == Rarity.EXOTIC && ExoticSwordVariants.isRegistered(roll.visualVariant())) {
            BakedModel exotic = exoticModel(roll.visualVariant());
            if (exotic != null) {
                return exotic;
            }
        }

        // 2) A custom rarity-themed model when present, else the matching vanilla
        //    iron/diamond/netherite sword through the vanilla item renderer.
        BakedModel customModel = rarityModel(roll.rarity());
        if (customModel != null) {
            return customModel;
        }
        // Exhaustive over Rarity; legendary and exotic share netherite. For example, a rare sword
        // with no rare_sword model renders as the diamond sword.
        Item material = switch (roll.rarity()) {
            case COMMON -> Items.IRON_SWORD;
            case RARE -> Items.DIAMOND_SWORD;
            case LEGENDARY, EXOTIC -> Items.NETHERITE_SWORD;
        };
        // Resolving through the item renderer also applies the vanilla sword's own overrides. The
        // fresh one-item stack carries none of the rolled stack's data.
        return mc.getItemRenderer().getModel(new ItemStack(material), clientLevel, entity, seed);
    }

    /**
     * The rarity-themed model for {@code rarity}: common for common, rare for rare, legendary
     * for legendary. Exotic has no rarity model and returns null. Null as well when that model
     * is not baked, so the vanilla sword keeps rendering.
     */
    public static @Nullable BakedModel rarityModel(Rarity rarity) {
        // Unlike the axe and bow pickers, exotic does not share the legendary model here.
        ModelResourceLocation id = switch (rarity) {
            case COMMON -> COMMON_SWORD_MODEL;
            case RARE -> RARE_SWORD_MODEL;
            case LEGENDARY -> LEGENDARY_SWORD_MODEL;
            default -> null; // exotic renders the vanilla sword
        };
        if (id == null) {
            return null;
        }
        var models = Minecraft.getInstance().getModelManager();
        BakedModel model = models.getModel(id);
        // The missing-model placeholder counts as not baked, so the vanilla sword renders instead.
        return model != null && model != models.getMissingModel() ? model : null;
    }

    /** The rarity model's {@link ModelResourceLocation}. */
    public static ModelResourceLocation rarityModelId(Rarity rarity) {
        // Throws for exotic, whereas rarityModel returns null for it. Callers must not ask for an
        // exotic rarity id.
        return switch (rarity) {
            case COMMON -> COMMON_SWORD_MODEL;
            case RARE -> RARE_SWORD_MODEL;
            case LEGENDARY -> LEGENDARY_SWORD_MODEL;
            default -> throw new IllegalArgumentException("No sword model for rarity " + rarity);
        };
    }

    /** {@code item/exotic/<variant>} baked model, or null when not provided. */
    public static @Nullable BakedModel exoticModel(String variant) {
        if (!ExoticSwordVariants.isRegistered(variant)) {
            return null;
        }
        var models = Minecraft.getInstance().getModelManager();
        // Builds the same id as exoticModelId; keep the two in step.
        ModelResourceLocation id = ModelResourceLocation.standalone(
                ZenleVex.rl("item/exotic/" + variant));
        BakedModel model = models.getModel(id);
        return model != null && model != models.getMissingModel() ? model : null;
    }

    /** The exotic model's {@link ModelResourceLocation}. */
    public static ModelResourceLocation exoticModelId(String variant) {
        // Unchecked: any string yields an id, whether or not it is registered.
        return ModelResourceLocation.standalone(ZenleVex.rl("item/exotic/" + variant));
    }
}
