/*
 * Gives a held tool short pulses of self-regeneration to its player while their health is low.
 * Each held tick passes through a chain of early exits: no player, a zero pulse length, an
 * off-interval tick, or health above the threshold. Only then is level 0 Regeneration applied,
 * with the configured pulse length as its duration. The tooltip computes the threshold, pulse
 * length and tier-scaled interval with the same scaling helpers, so its figures match the
 * behaviour.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Held-tool defense: periodic brief self-regeneration while health is at or
 * below the configured threshold. The pulse interval scales with tier.
 */
public class ReassurancePerk extends PassivePerk {

    public static final ReassurancePerk INSTANCE = new ReassurancePerk();

    private ReassurancePerk() {
        super(ZenleVex.rl("reassurance"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        // Only players are healed; other holders stop here.
        if (ctx.player() == null) {
            return;
        }

        int duration = PerkTierScaling.regenerationPulse(
                ConfigCache.reassurancePulseTicks);
        // A pulse length of zero turns the perk off before any interval or health check.
        if (duration == 0) {
            return;
        }
        int interval = PerkTierScaling.regenerationInterval(
                ConfigCache.reassuranceIntervalTicks, tier);
        // Pulses fire only on ticks the interval helper accepts, counted from the player's own
        // tickCount.
        if (!PerkTierScaling.isPulseTick(ctx.player().tickCount, interval)) {
            return;
        }

        // Healing applies only when health is at or below max health times the threshold fraction
        // returned by PerkTierScaling.chance.
        if (ctx.player().getHealth() > ctx.player().getMaxHealth() * PerkTierScaling.chance(
                ConfigCache.reassuranceHealthThreshold)) {
            return;
        }

        // Checked before addEffect, because once the effect is added it always reports as present.
        boolean fresh = !ctx.player().hasEffect(MobEffects.REGENERATION);
        // Level 0 Regeneration, marked ambient, without particles, with its icon shown.
        boolean applied = ctx.player().addEffect(new MobEffectInstance(
                MobEffects.REGENERATION, duration, 0, true, false, true));
        // The cue plays only when no Regeneration was active before and the effect was accepted,
        // so refreshing an existing effect stays silent.
        if (!fresh || !applied
                || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        PerkFx.cue(
                level, ctx.player(), FeedbackStyle.REASSURANCE, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The threshold fraction is shown as a rounded whole percent, for example 0.35 shows 35.
        int thresholdPct = (int) Math.round(PerkTierScaling.chance(
                ConfigCache.reassuranceHealthThreshold) * 100.0);
        return List.of(
                Component.translatable("perk.zenlevex.reassurance")
                        .withStyle(ChatFormatting.GREEN),
                Component.translatable("perk.zenlevex.reassurance.desc",
                                thresholdPct,
                                PerkTierScaling.regenerationPulse(
                                        ConfigCache.reassurancePulseTicks),
                                PerkTierScaling.regenerationInterval(
                                        ConfigCache.reassuranceIntervalTicks, tier))
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
