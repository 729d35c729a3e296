package com.zenlevex.effect;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * Blight healing reduction: while blighted, incoming healing is reduced by
 * {@code blightHealReductionPct} per amplifier level, capped at full reduction.
 */
@EventBusSubscriber(modid = "zenlevex")
public final class BlightHealHandler {

  private BlightHealHandler() {
  }

  @SubscribeEvent
  public static void onHeal(LivingHealEvent event) {
    MobEffectInstance blight = event.getEntity().getEffect(ModEffects.BLIGHT);
    if (blight == null) {
      return;
    }
    // With blightHealReductionPct 0.25 and amplifier 1, reduction is 0.5, so a heal of 4 becomes
    // 2.
    float reduction = (float) (ConfigCache.blightHealReductionPct * (blight.getAmplifier() + 1));
    // Capping at 1 means high amplifiers stop all healing instead of making it negative.
    reduction = Math.min(1.0f, reduction);
    event.setAmount(event.getAmount() * (1.0f - reduction));
  }
}
