/*
 * Melee splash that hurts every other eligible living entity near the struck target. The splash
 * amount is a tier-scaled share of the damage the main hit dealt. Candidates are gathered in a box
 * around the primary target and then filtered by the attacker's eligibility and a reach check.
 * Feedback plays once, and the hurts run inside PerkSplash.run.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.PerkSplash;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public class CleavePerk extends TriggeredPerk {

  public static final CleavePerk INSTANCE = new CleavePerk();

  private CleavePerk() {
    super(ZenleVex.rl("cleave"),
        EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
        EnumSet.of(PerkRollTag.AOE),
        ARCHETYPE_MELEE, 3);
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    if (ctx.target() == null || !(ctx.level() instanceof ServerLevel serverLevel)) return;
    LivingEntity primary = ctx.target();
    // Example: 10 damage dealt with cleaveSplashPct 0.15 at tier 2 gives 10 * 0.30 = 3.0 splash to
    // each nearby target.
    float splashDamage = ctx.damageDealt() * (float) (ConfigCache.cleaveSplashPct * tier);
    // A zero or negative share, or a hit that dealt no damage, produces no splash at all.
    if (splashDamage <= 0.0F) return;
    double radius = ConfigCache.cleaveRadius;
    // The box grows by the radius on every side, so it can include corners beyond the radius; the
    // inReach filter below narrows the candidates further.
    AABB area = primary.getBoundingBox().inflate(radius);
    List<LivingEntity> splashTargets = serverLevel.getEntitiesOfClass(LivingEntity.class, area,
        entity -> entity != primary
            && PerkTargets.canAffect(ctx.attacker(), entity)
            && PerkTargets.inReach(primary, entity, radius));
    // With no one nearby there is neither feedback nor damage.
    if (splashTargets.isEmpty()) return;
    PerkFx.impact(serverLevel, primary, ctx.attacker(), FeedbackStyle.CLEAVE, tier);
    PerkSplash.run(() -> {
      for (LivingEntity splashTarget : splashTargets) {
        // Each splash hit is a mob-attack source credited to the attacker, with the same flat
        // amount computed before the list was gathered.
        splashTarget.hurt(serverLevel.damageSources().mobAttack(ctx.attacker()), splashDamage);
      }
    });
  }

  @Override
  public List<Component> tooltip(int tier) {
    // Example: cleaveSplashPct 0.15 at tier 3 shows round(45.0) = 45 percent; the radius is shown
    // to one decimal place.
    int splashPct = (int) Math.round(ConfigCache.cleaveSplashPct * tier * 100);
    double radius = ConfigCache.cleaveRadius;
    return List.of(
        Component.translatable("perk.zenlevex.cleave").withStyle(ChatFormatting.GRAY),
        Component.translatable("perk.zenlevex.cleave.desc", splashPct, String.format("%.1f", radius))
            .withStyle(ChatFormatting.GRAY));
  }
}
