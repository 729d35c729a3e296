/*
 * Gives the holder short pulses of Resistance on a fixed tick interval while the item is held. The
 * pulse length is scaled by tier through PerkTierScaling.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class IronLungsPerk extends PassivePerk {
	public static final IronLungsPerk INSTANCE = new IronLungsPerk();

	private IronLungsPerk() {
		super(ZenleVex.rl("iron_lungs"), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class), 3);
	}

	@Override
	public void onHeldTick(PerkContext context, int tier) {
		if (context.player() == null) return;

		int duration = PerkTierScaling.duration(ConfigCache.ironLungsPulseTicks, tier);
		// A scaled duration of zero turns the perk off before the interval check runs.
		if (duration == 0) {
			return;
		}
		// Pulses are keyed to the player's own tickCount, so their timing follows the player and
		// not the world clock.
		if (PerkTierScaling.isPulseTick(context.player().tickCount, PerkTierScaling.heldInterval(ConfigCache.ironLungsIntervalTicks))) {
			// Amplifier 0 is Resistance I. The flags make it ambient, hide its particles and keep
			// its icon shown.
			if (context.player().addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
					duration, 0, true, false, true))) {
				OriginTraitSupport.visual(context, FeedbackStyle.IRON_LUNGS, tier, 100);
			}
		}
	}

	@Override
	public List<Component> tooltip(int tier) {
		return List.of(
			Component.translatable("perk.zenlevex.iron_lungs").withStyle(ChatFormatting.GREEN),
			Component.translatable("perk.zenlevex.iron_lungs.desc",
					PerkTierScaling.duration(ConfigCache.ironLungsPulseTicks, tier),
					PerkTierScaling.heldInterval(ConfigCache.ironLungsIntervalTicks)).withStyle(ChatFormatting.GRAY)
		);
	}
}
