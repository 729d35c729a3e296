/*
 * Decides whether a perk may hit an entity and whether that entity is within range and sight.
 * canAffect first rejects dead, spectating, invulnerable or self targets. For a known attacker it
 * also rejects allies, the attacker's own pets, pets of its allies, and players it may not harm or
 * may not fight while PvP is off.
 */
package com.zenlevex.combat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class PerkTargets {
    private PerkTargets() {}

    public static boolean canAffect(@Nullable LivingEntity attacker, LivingEntity target) {
        if (!target.isAlive() || target.isSpectator() || target.isInvulnerable() || target == attacker) {
            return false;
        }
        // With no attacker, only the target's own state matters.
        if (attacker == null) {
            return true;
        }
        if (attacker.isAlliedTo(target) || target.isAlliedTo(attacker)) {
            return false;
        }
        if (target instanceof OwnableEntity pet) {
            if (attacker.getUUID().equals(pet.getOwnerUUID())) {
                return false;
            }
            LivingEntity owner = pet.getOwner();
            if (owner != null && (attacker.isAlliedTo(owner) || owner.isAlliedTo(attacker))) {
                return false;
            }
        }
        if (attacker instanceof Player player && target instanceof Player other) {
            if (!player.canHarmPlayer(other)) {
                return false;
            }
            if (attacker.level() instanceof ServerLevel level && !level.getServer().isPvpAllowed()) {
                return false;
            }
        }
        return true;
    }

    public static boolean inReach(LivingEntity origin, LivingEntity target, double radius) {
        // A NaN, infinite or negative radius reaches nothing. Squared distances are compared, so a
        // radius of 4 accepts a distanceToSqr of up to 16.
        return Double.isFinite(radius) && radius >= 0
                && origin.distanceToSqr(target) <= radius * radius
                && (origin == target || origin.hasLineOfSight(target));
    }
}
