/*
 * Decides whether a hit or kill event may fire an elemental perk, and picks extra area targets for
 * it. hit and kill both run server-side checks and reject damage flagged by PerkDamageContext as
 * perk-generated, then share one friend-or-foe test. For area effects, radius sanitizes the
 * configured size, and nearby gathers, sorts and filters candidates through eligibleAt, which adds
 * a distance and line-of-sight check.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.combat.PerkDamageContext;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.perk.PerkContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared bounds, target policy and deterministic AoE ordering for combat-event elementals. */
public final class ElementalCombatSupport {
    public static final int CANDIDATE_LIMIT = 64;

    private ElementalCombatSupport() {}

    /**
     * Needs finite, positive damage, so NaN, infinite or zero-damage events never trigger.
     */
    public static boolean hit(PerkContext ctx) {
        return ctx.level() instanceof ServerLevel &&
                !PerkDamageContext.isPerkGenerated() &&
                ctx.target() != null &&
                ctx.attacker().isAlive() &&
                !ctx.attacker().isSpectator() &&
                Float.isFinite(ctx.damageDealt()) &&
                ctx.damageDealt() > 0f &&
                relatedTargetAllowed(ctx);
    }

    /**
     * A kill counts only while the target is dead but not yet removed from the level.
     */
    public static boolean kill(PerkContext ctx) {
        if (!(ctx.level() instanceof ServerLevel) ||
                PerkDamageContext.isPerkGenerated() ||
                ctx.target() == null ||
                ctx.target().isAlive() ||
                ctx.target().isRemoved() ||
                !ctx.attacker().isAlive() ||
                ctx.attacker().isSpectator()) return false;
        return relatedTargetAllowed(ctx);
    }

    /**
     * Rejects self, spectators, invulnerable targets, allies in either direction, and pets owned
     * by the actor or by the actor's allies.
     */
    private static boolean relatedTargetAllowed(PerkContext ctx) {
        if (!(ctx.level() instanceof ServerLevel level) ||
                ctx.target() == null ||
                ctx.target().isRemoved()) return false;
        LivingEntity actor = ctx.attacker();
        LivingEntity target = ctx.target();
        if (target == actor ||
                target.isSpectator() ||
                target.isInvulnerable() ||
                actor.isAlliedTo(target) ||
                target.isAlliedTo(actor)) return false;
        if (target instanceof OwnableEntity ownable) {
            if (actor.getUUID().equals(ownable.getOwnerUUID())) return false;
            LivingEntity owner = ownable.getOwner();
            if (owner != null && (actor.isAlliedTo(owner) || owner.isAlliedTo(actor))) return false;
        }
        // Parsed as !(both players) || (pvp && canHarm): non-player pairs pass, and
        // player-versus-player needs server PvP and canHarmPlayer to both allow it.
        return !(actor instanceof Player attackingPlayer && target instanceof Player defendingPlayer) ||
                level.getServer().isPvpAllowed() &&
                        attackingPlayer.canHarmPlayer(defendingPlayer);
    }

    /**
     * Non-finite input becomes 0 and the rest is held to 0..8, so 12 gives 8 and -1 gives 0.
     */
    public static double radius(double configured) {
        return Double.isFinite(configured) ? Math.clamp(configured, 0.0, 8.0) : 0.0;
    }

    /** Returns up to four eligible, visible targets around the center, nearest first. */
    public static List<LivingEntity> nearby(ServerLevel level, LivingEntity attacker,
                                            LivingEntity primary, Vec3 center, double radius, int maxTargets) {
        // Repeats the 8 cap because callers may pass a radius that didn't go through radius().
        if (radius <= 0.0 || !Double.isFinite(radius) || maxTargets <= 0) return List.of();
        radius = Math.min(radius, 8.0);
        List<LivingEntity> hits = new ArrayList<>(CANDIDATE_LIMIT);
        // At most 64 candidates are collected, and the cap applies during collection, before the
        // distance sort.
        level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                new AABB(center, center).inflate(radius),
                entity -> entity != primary, hits, CANDIDATE_LIMIT);
        // Sort before final eligibility so the nearest allowed targets are kept.
        hits.sort(Comparator.comparingDouble(
                entity -> entity.position().distanceToSqr(center)));
        List<LivingEntity> retained = new ArrayList<>(Math.min(maxTargets, 4));
        for (LivingEntity hit : hits) {
            // Checks eligibility before the size test, so with maxTargets 10 the loop stops after
            // the fourth eligible target.
            if (eligibleAt(level, attacker, hit, center, radius)) retained.add(hit);
            if (retained.size() >= Math.min(maxTargets, 4)) break;
        }
        return retained;
    }

    public static boolean eligibleAt(ServerLevel level, LivingEntity attacker,
                                     LivingEntity target, Vec3 center, double radius) {
        // The inflated box is a cube, so the squared-distance test trims it to a sphere: with
        // radius 3, a corner entity at squared distance 27 fails against 9.
        return target.level() == level && attacker.level() == level &&
                PerkTargets.canAffect(attacker, target) &&
                target.position().distanceToSqr(center) <= radius * radius &&
                visible(level, attacker, center.add(0.0, 0.75, 0.0),
                        target.getEyePosition());
    }

    private static boolean visible(ServerLevel level, LivingEntity attacker,
                                   Vec3 from, Vec3 to) {
        // The ray runs from 0.75 above the center to the target's eyes, with only block colliders
        // counted and fluids ignored; MISS means nothing blocked it.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, attacker)).getType() == HitResult.Type.MISS;
    }
}
