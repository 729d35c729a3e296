/*
 * Deals MAGIC damage on its own configurable interval, scaled by amplifier, with the same gating
 * and cue logic as BleedEffect; BlightHealHandler reads the healing cut from this same effect
 * instance's amplifier.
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

/**
 * Blight: periodic tick + healing reduction. The reduction is applied in
 * {@link BlightHealHandler} via {@code LivingHealEvent}. The tick is typed MAGIC.
 */
public class BlightEffect extends MobEffect {

  public BlightEffect() {
    super(MobEffectCategory.HARMFUL, 0x553355);
  }

  @Override
  public boolean applyEffectTick(LivingEntity entity, int amplifier) {
    if (entity.level() instanceof ServerLevel level) {
      // With blightDamagePerTick 1.0, amplifier 0 deals 1.0 and amplifier 1 deals 2.0.
      float damage = (float) (ConfigCache.blightDamagePerTick * (amplifier + 1));
      if (PerkDamage.hurtDot(entity, ModEffects.BLIGHT, DamageTypes.MAGIC, damage)) {
        PerkFx.cue(level, entity, FeedbackStyle.BLIGHT_TICK, amplifier + 1);
      }
    }
    // Returning true keeps the effect running after each tick.
    return true;
  }

  @Override
  public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
    // At least 1, so a zero config value cannot break the modulo; an interval of 20 fires whenever
    // the remaining duration is a multiple of 20.
    int interval = Math.max(1, ConfigCache.blightTickInterval);
    return duration % interval == 0;
  }
}
