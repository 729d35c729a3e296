package com.zenlevex.effect;

import com.zenlevex.combat.PerkDamage;
import com.zenlevex.combat.PerkTargets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Jolt chain: lightning that leaps from a target to nearby enemies, one hop at a time.
 */
public class JoltChainHandler {

  private JoltChainHandler() {
  }

  /**
   * Chains with the JOLT style and a tier derived from {@code maxTargets}. The attacker is
   * {@code null} for chains with no owner.
   */
  public static void chain(ServerLevel level, LivingEntity firstTarget,
      @Nullable LivingEntity attacker, int maxTargets, double range, float catalystDamage) {
    // The tier follows maxTargets clamped to 1..3, so a 5-target chain uses tier 3.
    chain(level, firstTarget, attacker, maxTargets, range, catalystDamage, FeedbackStyle.JOLT,
        Math.clamp(maxTargets, 1, 3));
  }

  /**
   * Leaps from {@code firstTarget} up to {@code chainTargets} times, each time to the closest
   * unvisited entity within {@code range} of the previous one, dealing {@code totalDamage} as
   * lightning to each and emitting feedback in the given style for every hit that lands.
   */
  public static void chain(ServerLevel level, LivingEntity firstTarget,
      @Nullable LivingEntity attacker, int chainTargets, double range, float totalDamage,
      FeedbackStyle style, int tier) {
    // The first target and the attacker start as visited, so the chain never jumps back to them.
    Set<LivingEntity> visited = new HashSet<>();
    visited.add(firstTarget);
    if (attacker != null) {
      visited.add(attacker);
    }

    LivingEntity from = firstTarget;
    // A count of zero or less makes no hops. The first target itself is never damaged here.
    for (int hit = 0; hit < chainTargets; hit++) {
      // This is a final copy for the lambda, because from is reassigned on every hop.
      final LivingEntity origin = from;
      // The inflated box is only a coarse query. inReach applies the exact range check.
      List<LivingEntity> neighbors = level.getEntitiesOfClass(LivingEntity.class,
          from.getBoundingBox().inflate(range),
          e -> !visited.contains(e)
              && PerkTargets.canAffect(attacker, e)
              && PerkTargets.inReach(origin, e, range));
      if (neighbors.isEmpty()) {
        break;
      }
      // A linear scan picks the nearest neighbor by squared distance. On ties, the earlier entry
      // wins.
      LivingEntity next = neighbors.get(0);
      double nearestDistance = from.distanceToSqr(next);
      for (int candidate = 1; candidate < neighbors.size(); candidate++) {
        double distance = from.distanceToSqr(neighbors.get(candidate));
        if (distance < nearestDistance) {
          nearestDistance = distance;
          next = neighbors.get(candidate);
        }
      }
      Vec3 chainOrigin = next.getBoundingBox().getCenter();
      // Chains without an owner use the plain lightning source.
      DamageSource source = attacker == null
          ? level.damageSources().lightningBolt() : level.damageSources().source(DamageTypes.LIGHTNING_BOLT, attacker);
      if (PerkDamage.hurtSecondary(next, source, totalDamage)) {
        // The visual runs from the previous hop to the new target's center, and only when the
        // damage landed.
        CombatFeedback.emit(level, from, style, tier, chainOrigin, 1f);
      }
      // The entity becomes the next hop even when its damage was refused, so the chain still
      // passes through it.
      visited.add(next);
      from = next;
    }
  }

}
