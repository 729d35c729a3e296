/*
 * Deals periodic damage on the server, scaled by amplifier and a configured per-tick amount,
 * through PerkDamage.hurtDot using the on-fire damage type. The firing rhythm comes from a
 * configured tick interval, and a feedback cue plays after each hit that lands.
 */
package com.zenlevex.effect;

import com.zenlevex.combat.PerkDamage;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/** Periodic direct harm that cannot ignite its target. */
public class ScorchEffect extends MobEffect {
	public ScorchEffect() {
		super(MobEffectCategory.HARMFUL, 0xFF6600);
	}

	@Override
	public boolean applyEffectTick(LivingEntity entity, int amplifier) {
		if (entity.level() instanceof ServerLevel level) {
			// For example, a configured 0.5 with amplifier 1 gives 0.5 * 2 = 1.0.
			float amount = (float) (ConfigCache.scorchDamagePerTick * (amplifier + 1));
			if (PerkDamage.hurtDot(entity, ModEffects.SCORCH, DamageTypes.ON_FIRE, amount)) {
				// Feedback only plays when the damage actually landed.
				PerkFx.cue(level, entity, FeedbackStyle.SCORCH_TICK, amplifier + 1);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		// Clamping to at least 1 keeps the modulo from dividing by zero. With an interval of 20,
		// damage fires only when the remaining duration is a multiple of 20.
		int interval = Math.max(1, ConfigCache.scorchTickInterval);
		return duration % interval == 0;
	}
}
