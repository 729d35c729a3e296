/*
 * Deals generic-typed damage on a configurable interval, scaled by amplifier. applyEffectTick runs
 * only on ticks where shouldApplyEffectTickThisTick accepts the remaining duration. It damages
 * through PerkDamage.hurtDot and sends the BLEED_TICK cue only when that call returns true.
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
 * Bleed: a periodic bleed tick whose damage scales with the amplifier. This effect only ticks.
 */
public class BleedEffect extends MobEffect {

  public BleedEffect() {
    super(MobEffectCategory.HARMFUL, 0xAA0000);
  }

  @Override
  public boolean applyEffectTick(LivingEntity entity, int amplifier) {
    if (entity.level() instanceof ServerLevel level) {
      // Amplifier is zero-based: bleedDamagePerTick 0.5 at amplifier 2 gives 0.5 × 3 = 1.5.
      float damage = (float) (ConfigCache.bleedDamagePerTick * (amplifier + 1));
      if (PerkDamage.hurtDot(entity, ModEffects.BLEED, DamageTypes.GENERIC, damage)) {
        PerkFx.cue(level, entity, FeedbackStyle.BLEED_TICK, amplifier + 1);
      }
    }
    return true;
  }

  @Override
  public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
    // Clamped to at least 1 so a zero config value cannot divide by zero in the modulo.
    int interval = Math.max(1, ConfigCache.bleedTickInterval);
    return duration % interval == 0;
  }
}
