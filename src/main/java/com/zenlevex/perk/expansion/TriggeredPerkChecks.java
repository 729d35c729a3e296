/*
 * Gate and scaling helpers for triggered perks. The combat gate accepts a hit only when player and
 * target form a hostile pair under alliance, pet ownership and PvP rules, and the player still
 * holds a non-empty weapon. The numeric helpers clamp tuned power, duration, cooldown and bonus
 * damage into fixed ranges, so extreme config values stay bounded.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.PerkContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/** Shared defensive gates for the bounded triggered perks. */
public final class TriggeredPerkChecks {
    private TriggeredPerkChecks() {}

    /** Valid aggressor/target relationship, respecting the server PvP setting. */
    public static boolean combatant(PerkContext ctx) {
        if (!(ctx.level() instanceof ServerLevel level)
                || ctx.player() == null || ctx.target() == null
                || !ctx.player().isAlive() || ctx.player().isSpectator()
                || ctx.weapon().isEmpty() || ctx.target() == ctx.player()
                || ctx.target().isSpectator() || ctx.target().isInvulnerable()
                || ctx.player().isAlliedTo(ctx.target())
                || ctx.target().isAlliedTo(ctx.player())) return false;
        if (ctx.target() instanceof OwnableEntity pet) {
            // Pets owned by the attacker, or by anyone allied with the attacker in either
            // direction, are never valid targets.
            if (ctx.player().getUUID().equals(pet.getOwnerUUID())) return false;
            LivingEntity owner = pet.getOwner();
            if (owner != null && (ctx.player().isAlliedTo(owner)
                    || owner.isAlliedTo(ctx.player()))) return false;
        }
        if (ctx.target() instanceof Player target
                && (!level.getServer().isPvpAllowed()
                || !ctx.player().canHarmPlayer(target))) return false;
        WeaponIdentity.ensure(ctx.weapon());
        return ExpansionState.holdsWeapon(ctx);
    }

    public static boolean acceptedHit(PerkContext ctx) {
        // The damage check runs before the heavier combatant checks.
        return Float.isFinite(ctx.damageDealt()) && ctx.damageDealt() > 0.0F
                && combatant(ctx);
    }

    public static double power(String id, int tier, double maximum) {
        double base = ExpansionTuning.primary(id);
        if (!Double.isFinite(base) || base <= 0.0) return 0.0;
        // A tier outside 1–3 is clamped first; for example, base 0.2 at tier 5 counts as tier 3,
        // giving 0.2 × 2 = 0.4 before the maximum cap.
        return Math.clamp(base * (1.0 + (Math.clamp(tier, 1, 3) - 1) * 0.5), 0.0, maximum);
    }

    public static int duration(String id) {
        // Durations are held to 0–6000 ticks.
        return Math.clamp(ExpansionTuning.duration(id), 0, 6000);
    }

    public static int cooldown(String id) {
        // Cooldowns are held to 0–72000 ticks.
        return Math.clamp(ExpansionTuning.cooldown(id), 0, 72000);
    }

    public static float addBonus(float damage, double bonus) {
        if (!Float.isFinite(damage) || damage <= 0.0F || !Double.isFinite(bonus) || bonus <= 0.0) return damage;
        // The bonus is capped at 0.6, so damage is at most multiplied by 1.6; for example, 10
        // damage with bonus 0.8 gives 16. Invalid damage or bonus returns the damage unchanged.
        return (float) Math.min(Float.MAX_VALUE, damage * (1.0 + Math.min(0.6, bonus)));
    }
}
