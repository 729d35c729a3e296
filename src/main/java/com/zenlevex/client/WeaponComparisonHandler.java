/*
 * Adds a comparison section to the tooltip of a rolled weapon with a non-empty roll, set against
 * the weapon the player holds. Without Shift it adds only a hint line. With Shift it appends lines
 * built by WeaponComparisonTooltip, sized to fit the screen.
 */
package com.zenlevex.client;

import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.tooltip.WeaponComparison;
import com.zenlevex.tooltip.WeaponComparisonTooltip;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class WeaponComparisonHandler {
    private WeaponComparisonHandler() {
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        if (player == null) return;
        ItemStack hovered = event.getItemStack();
        if (!RandRollWeapons.isRandRoll(hovered) || RandRollWeapons.rollOf(hovered).isEmpty()) return;

        ItemStack equipped = player.getMainHandItem();
        // The main hand is used only when it holds a rolled weapon of the same archetype;
        // otherwise the off hand is taken, and canCompare decides whether it qualifies.
        if (!RandRollWeapons.isRandRoll(equipped) || RandRollWeapons.archetypeOf(equipped) != RandRollWeapons.archetypeOf(hovered)) {
            equipped = player.getOffhandItem();
        }
        if (!WeaponComparison.canCompare(hovered, equipped)) return;

        if (!Screen.hasShiftDown()) {
            event.getToolTip().add(Component.translatable("tooltip.zenlevex.compare_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        int guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // Estimates the room left on screen at 10 scaled pixels per line: a height of 240 with 8
        // existing lines gives 22 - 8 = 14, which is clamped to 9, and small windows never go
        // below 5.
        int maxLines = Math.clamp((guiHeight - 20) / 10 - event.getToolTip().size(), 5, 9);
        event.getToolTip().addAll(WeaponComparisonTooltip.lines(
                RandRollWeapons.archetypeOf(hovered),
                RandRollWeapons.rollOf(equipped),
                RandRollWeapons.rollOf(hovered),
                Component.translatable("tooltip.zenlevex.compare_header", equipped.getHoverName()),
                maxLines));
    }
}
