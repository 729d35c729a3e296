/*
 * Puts a Chill effect on targets hit in a server-side level, with a duration that scales with tier
 * through the shared duration helper. The cue plays only when the target accepts the effect, and
 * the tooltip shows the same scaled duration in ticks.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.ElementalPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

/** Chills the target on hit. */
public class RimePerk extends ElementalPerk {

    public static final RimePerk INSTANCE = new RimePerk();

    private RimePerk() {
        super(ZenleVex.rl("rime"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.ELEMENTAL), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Needs a target and a server-side level, which the effect cue requires.
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        // Scaled once here and reused for the effect, so the effect and the check below use the
        // same value.
        int attemptedDuration = PerkTierScaling.duration(
                ConfigCache.rimeDurationTicks, tier);
        // A zero duration means the perk is disabled at this tier, so no effect or cue is
        // produced.
        if (attemptedDuration == 0) {
            return;
        }
        // Chill is always level 0 and no source entity is passed; only its duration changes with
        // tier.
        boolean applied = ctx.target().addEffect(new MobEffectInstance(
                ModEffects.CHILL,
                attemptedDuration,
                0
        ));
        // addEffect returns false when the target refuses the effect, and then no cue is played.
        if (!applied) {
            return;
        }
        PerkFx.cue(
                level, ctx.target(), FeedbackStyle.RIME, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        return List.of(
                Component.translatable("perk.zenlevex.rime")
                        .withStyle(ChatFormatting.AQUA),
                Component.translatable("perk.zenlevex.rime.desc",
                                PerkTierScaling.duration(
                                        ConfigCache.rimeDurationTicks, tier))
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
