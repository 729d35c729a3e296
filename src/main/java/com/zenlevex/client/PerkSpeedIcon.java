/*
 * Registers a client extension that draws the perk speed effect with vanilla's Speed icon in the
 * HUD and the inventory. Both visibility checks go through contributes, so the icon is hidden when
 * vanilla Speed has an equal or higher amplifier.
 */
package com.zenlevex.client;

import com.zenlevex.core.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Registered on the mod bus, where client extension registration fires.
 */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class PerkSpeedIcon implements IClientMobEffectExtensions {
    @SubscribeEvent
    public static void register(RegisterClientExtensionsEvent event) {
        // The perk effect is shown with the Speed icon only while it outranks vanilla Speed.
        event.registerMobEffect(new PerkSpeedIcon(), ModEffects.PERK_SPEED);
    }

    /**
     * Shows the icon when there is no player, no vanilla Speed, or the perk amplifier is strictly
     * higher. For example, perk 1 against Speed 1 is hidden, and perk 2 against Speed 1 is shown.
     */
    private static boolean contributes(MobEffectInstance effect) {
        LocalPlayer player = Minecraft.getInstance().player;
        MobEffectInstance vanilla = player == null ? null
                : player.getEffect(MobEffects.MOVEMENT_SPEED);
        return vanilla == null || vanilla.getAmplifier() < effect.getAmplifier();
    }

    @Override
    public boolean isVisibleInGui(MobEffectInstance effect) { return contributes(effect); }

    @Override
    public boolean isVisibleInInventory(MobEffectInstance effect) { return contributes(effect); }

    @Override
    public boolean renderInventoryIcon(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen,
            GuiGraphics graphics, int x, int y, int offset) {
        // Reuse vanilla's Speed texture for this custom effect.
        graphics.blit(x, y + 7, offset, 18, 18,
                Minecraft.getInstance().getMobEffectTextures().get(MobEffects.MOVEMENT_SPEED));
        // Returning true marks the icon as drawn here.
        return true;
    }

    @Override
    public boolean renderGuiIcon(MobEffectInstance effect, Gui gui, GuiGraphics graphics,
            int x, int y, float z, float alpha) {
        // Applies the HUD's fade alpha to the icon, and the colour is reset afterwards so later
        // draws are not tinted.
        graphics.setColor(1f, 1f, 1f, alpha);
        // Draws the Speed texture 18 by 18, inset 3 pixels, using z cast to int as the blit
        // offset.
        graphics.blit(x + 3, y + 3, (int) z, 18, 18,
                Minecraft.getInstance().getMobEffectTextures().get(MobEffects.MOVEMENT_SPEED));
        graphics.setColor(1f, 1f, 1f, 1f);
        return true;
    }
}
