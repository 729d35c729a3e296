/*
 * Handles client-side mod-bus setup for the weapons. It binds the reroll station menu to its
 * screen and adds the sword aura layer to each player renderer. It also registers extra rarity and
 * exotic-variant models so they are baked with the rest. After baking, it swaps the inventory
 * models of the sword, bow and axe for wrappers that carry roll-aware overrides, each built with
 * the event's texture getter.
 */
package com.zenlevex.client;

import com.zenlevex.client.model.RandRollAxeBakedModel;
import com.zenlevex.client.model.RandRollAxeModels;
import com.zenlevex.client.model.RandRollAxeOverrides;
import com.zenlevex.client.model.RandRollBowBakedModel;
import com.zenlevex.client.model.RandRollBowModels;
import com.zenlevex.client.model.RandRollBowOverrides;
import com.zenlevex.client.model.RandRollSwordBakedModel;
import com.zenlevex.client.model.RandRollSwordModels;
import com.zenlevex.client.model.RandRollSwordOverrides;
import com.zenlevex.client.screen.RerollStationScreen;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.core.registry.ModMenus;
import com.zenlevex.item.ExoticAxeVariants;
import com.zenlevex.item.ExoticSwordVariants;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Subscribed on the mod bus, which is where these registration and model-baking events fire, and
 * only on the client.
 */
@EventBusSubscriber(modid = "zenlevex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent e) {
        // Each time the menu opens, a new RerollStationScreen is built from the menu, the player
        // inventory and the title.
        e.register(ModMenus.REROLL_STATION_MENU.get(),
                (menu, inv, title) -> new RerollStationScreen(menu, inv, title));
    }

    /** Registers the sword-aura layer on every player skin renderer. */
    @SubscribeEvent
    public static void onAddPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model type has its own renderer, so the layer is added to every one.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            renderer.addLayer(new SwordAuraLayer(renderer));
        }
    }

    /** Registers every rarity and exotic-variant model used by the weapon overrides. */
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Sword, bow and axe each register common, rare and legendary models; only sword and axe
        // also register exotic variant models.
        event.register(RandRollSwordModels.rarityModelId(Rarity.COMMON));
        event.register(RandRollSwordModels.rarityModelId(Rarity.RARE));
        event.register(RandRollSwordModels.rarityModelId(Rarity.LEGENDARY));
        // One model per exotic sword variant name.
        for (String variant : ExoticSwordVariants.all()) {
            event.register(RandRollSwordModels.exoticModelId(variant));
        }
        event.register(RandRollBowModels.rarityModelId(Rarity.COMMON));
        event.register(RandRollBowModels.rarityModelId(Rarity.RARE));
        event.register(RandRollBowModels.rarityModelId(Rarity.LEGENDARY));
        event.register(RandRollAxeModels.rarityModelId(Rarity.COMMON));
        event.register(RandRollAxeModels.rarityModelId(Rarity.RARE));
        event.register(RandRollAxeModels.rarityModelId(Rarity.LEGENDARY));
        for (String variant : ExoticAxeVariants.all()) {
            event.register(RandRollAxeModels.exoticModelId(variant));
        }
    }

    /** Wraps the baked sword, bow and axe models with roll-aware overrides. */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Each wrapper receives the baked model it replaces. The bow wrapper alone also passes
        // that model's existing overrides on to its own overrides.
        wrapWeaponModel(
                event,
                ModItems.RANDROLL_SWORD.getId(),
                existing -> new RandRollSwordBakedModel(
                        existing,
                        new RandRollSwordOverrides(event.getTextureGetter())));
        wrapWeaponModel(
                event,
                ModItems.RANDROLL_BOW.getId(),
                existing -> new RandRollBowBakedModel(
                        existing,
                        new RandRollBowOverrides(event.getTextureGetter(), existing.getOverrides())));
        wrapWeaponModel(
                event,
                ModItems.RANDROLL_AXE.getId(),
                existing -> new RandRollAxeBakedModel(
                        existing,
                        new RandRollAxeOverrides(event.getTextureGetter())));
    }

    /**
     * Looks up the item's inventory model. The wrapper's result replaces that entry in the baked
     * model map, and if no model exists the map is left unchanged.
     */
    private static void wrapWeaponModel(
            ModelEvent.ModifyBakingResult event,
            ResourceLocation itemId,
            java.util.function.UnaryOperator<BakedModel> wrapper) {
        ModelResourceLocation modelId = ModelResourceLocation.inventory(itemId);
        BakedModel existing = event.getModels().get(modelId);
        if (existing != null) {
            event.getModels().put(modelId, wrapper.apply(existing));
        }
    }

}
