/*
 * Origin trait run every held tick. onHeldTick and the tooltip read the same scaled duration and
 * held interval, so the tooltip shows the values that are applied.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Held-Origin Passive. On each pulse tick of the held-interval clock, applies a
 * speed effect with a tier-scaled duration to the holder, and shows feedback
 * when the holder is moving.
 */
public class SprintGripPerk extends PassivePerk {
    public static final SprintGripPerk INSTANCE = new SprintGripPerk();

    private SprintGripPerk() {
        super(ZenleVex.rl("sprint_grip"),
                EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        if (ctx.player() == null) return;
        int duration = PerkTierScaling.duration(ConfigCache.sprintGripPulseTicks, tier);
        // A scaled duration of zero disables the perk before the pulse check.
        if (duration == 0) return;

        // Pulses follow the player's own tickCount rather than a world clock.
        if (!PerkTierScaling.isPulseTick(ctx.player().tickCount,
                PerkTierScaling.heldInterval(ConfigCache.sprintGripIntervalTicks))) return;

        // Feedback needs both a true result from PerkSpeedEffect.apply and horizontal movement
        // above 1.0E-5 squared, roughly 0.003 blocks per tick, so standing still shows nothing.
        if (PerkSpeedEffect.apply(ctx.player(), duration, 0)
                && ctx.player().getKnownMovement().horizontalDistanceSqr() > 1.0E-5) {
            OriginTraitSupport.visual(
                    ctx, FeedbackStyle.SPRINT_GRIP, tier, 100);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return List.of(
                Component.translatable("perk.zenlevex.sprint_grip")
                        .withStyle(ChatFormatting.AQUA),
                Component.translatable("perk.zenlevex.sprint_grip.desc",
                        PerkTierScaling.duration(ConfigCache.sprintGripPulseTicks, tier),
                        PerkTierScaling.heldInterval(ConfigCache.sprintGripIntervalTicks))
                        .withStyle(ChatFormatting.GRAY));
    }
}
