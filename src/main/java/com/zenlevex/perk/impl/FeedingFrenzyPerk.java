package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** "Feeding Frenzy" - grants Haste for a tier-scaled duration when the player gets a kill. */
public class FeedingFrenzyPerk extends TriggeredPerk {

    public static final FeedingFrenzyPerk INSTANCE = new FeedingFrenzyPerk();

    private FeedingFrenzyPerk() {
        super(ZenleVex.rl("feeding_frenzy"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // Without a player there is no one to buff, so the kill is ignored.
        if (ctx.player() == null) return;
        int duration = PerkTierScaling.linearDuration(com.zenlevex.config.ConfigCache.feedingFrenzyBaseTicks,
                com.zenlevex.config.ConfigCache.feedingFrenzyTicksPerTier, tier);
        // A zero duration means the perk is configured off, so neither the effect nor the cue
        // happens.
        if (duration == 0) return;
        // DIG_SPEED is Haste, applied at amplifier 0, ambient, without particles and with its icon
        // shown. The returned boolean is kept so that a refused effect plays no cue.
        boolean applied = ctx.player().addEffect(
                new MobEffectInstance(MobEffects.DIG_SPEED, duration, 0, true, false, true));
        // The pattern match both checks and casts, because PerkFx.cue takes a ServerLevel.
        if (applied && ctx.level() instanceof ServerLevel serverLevel) {
            PerkFx.cue(serverLevel, ctx.player(), FeedbackStyle.FEEDING_FRENZY, tier);
        }
    }

    @Override public List<Component> tooltip(int tier) {
        // Uses the same formula as onKill, so the tooltip shows the real duration.
        int ticks = PerkTierScaling.linearDuration(com.zenlevex.config.ConfigCache.feedingFrenzyBaseTicks,
                com.zenlevex.config.ConfigCache.feedingFrenzyTicksPerTier, tier);
        return List.of(
                Component.translatable("perk.zenlevex.feeding_frenzy").withStyle(ChatFormatting.YELLOW),
                Component.translatable("perk.zenlevex.feeding_frenzy.desc", ticks).withStyle(ChatFormatting.GRAY));
    }
}
