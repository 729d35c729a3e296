/*
 * While the weapon is held, refreshes a level-0 perk speed effect on every pulse tick for a
 * tier-scaled duration. A feedback cue plays only when that effect newly starts.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.effect.PerkSpeedEffect;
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

public class LightweightPerk extends PassivePerk {
	public static final LightweightPerk INSTANCE = new LightweightPerk();

	private LightweightPerk() {
		super(ZenleVex.rl("lightweight"),
				EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.UTILITY),
				3);
	}

	@Override
	public void onHeldTick(PerkContext ctx, int tier) {
		if (ctx.player() == null) {
			return;
		}

		// A scaled duration of zero disables the perk at this tier. In that case the pulse-tick
		// check is skipped entirely.
		int duration = PerkTierScaling.duration(ConfigCache.lightweightPulseTicks, tier);
		// Pulses fire only on ticks selected by the player's tick counter against the held
		// interval. Other ticks are no-ops.
		if (duration == 0 || !PerkTierScaling.isPulseTick(ctx.player().tickCount,
				PerkTierScaling.heldInterval(ConfigCache.lightweightIntervalTicks))) {
			return;
		}

		// `fresh` must be computed before `apply`, because afterwards the player already has the
		// effect and `hasEffect` would always report true. Refreshing an effect that is already
		// running therefore stays silent.
		boolean fresh = !ctx.player().hasEffect(ModEffects.PERK_SPEED)
				&& PerkSpeedEffect.wouldImprove(ctx.player(), duration, 0);
		boolean applied = PerkSpeedEffect.apply(ctx.player(), duration, 0);
		if (fresh && applied && ctx.level() instanceof ServerLevel serverLevel) {
			PerkFx.cue(serverLevel, ctx.player(), FeedbackStyle.LIGHTWEIGHT, tier);
		}
	}

	@Override
	public List<Component> tooltip(int tier) {
		// The tooltip calls the same duration and interval helpers as `onHeldTick`, so the numbers
		// shown match what the pulse actually uses at this tier.
		return List.of(
				Component.translatable("perk.zenlevex.lightweight").withStyle(ChatFormatting.AQUA),
				Component.translatable("perk.zenlevex.lightweight.desc",
								PerkTierScaling.duration(ConfigCache.lightweightPulseTicks, tier),
								PerkTierScaling.heldInterval(ConfigCache.lightweightIntervalTicks))
						.withStyle(ChatFormatting.GRAY));
	}
}
