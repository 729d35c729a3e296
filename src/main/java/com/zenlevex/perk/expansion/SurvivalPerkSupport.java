/*
 * Decides whether a triggered support perk may fire by layering checks. The base check requires a
 * live, non-spectator, non-creative owner on a server level, and the next layer adds holding the
 * weapon. A shared hostile-target rule then covers alliance, pet ownership and PvP. The damage,
 * attack and kill gates combine these layers with the damage source's entity, the perk-generated
 * flag and the damage amount. Small helpers compute saturated expiry ticks, two-decimal number
 * text and tooltip lines.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.combat.PerkDamageContext;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.perk.PerkContext;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/** Conservative player and target gates for triggered combat support powers. */
public final class SurvivalPerkSupport {
    private SurvivalPerkSupport() {}

    public static boolean liveOwner(PerkContext ctx) {
        // The instabuild ability flag marks creative-style players, and such players never trigger
        // these perks.
        return ctx.player() != null && ctx.level() instanceof ServerLevel
                && ctx.player().isAlive() && !ctx.player().isSpectator()
                && !ctx.player().getAbilities().instabuild;
    }

    public static boolean heldOwner(PerkContext ctx) {
        return liveOwner(ctx) && ExpansionState.holdsWeapon(ctx);
    }

    public static boolean hostileTarget(PerkContext ctx, boolean allowCorpse) {
        return liveOwner(ctx) && hostile(ctx.player(), ctx.target(), allowCorpse);
    }

    /** Shared hostile target rule. */
    public static boolean hostile(Player owner, LivingEntity target, boolean allowCorpse) {
        // Self, dead targets (unless corpses are allowed), targets on another level, spectators
        // and invulnerable entities are rejected first.
        if (target == null || target == owner || (!allowCorpse && !target.isAlive())
                || target.level() != owner.level() || target.isSpectator()
                || target.isInvulnerable()) return false;
        // Only monsters marked Enemy or players qualify, and team alliance is checked in both
        // directions.
        if (!(target instanceof Enemy || target instanceof Player)
                || owner.isAlliedTo(target) || target.isAlliedTo(owner)) return false;
        // Tamed entities are excluded when the owner owns them or is allied either way with their
        // owner.
        if (target instanceof OwnableEntity pet) {
            if (owner.getUUID().equals(pet.getOwnerUUID())) return false;
            LivingEntity petOwner = pet.getOwner();
            if (petOwner != null && (owner.isAlliedTo(petOwner) || petOwner.isAlliedTo(owner)))
                return false;
        }
        // A player target additionally needs canHarmPlayer, must not be in creative mode, and
        // requires PvP to be enabled on the server.
        if (target instanceof Player targetPlayer) {
            if (targetPlayer.getAbilities().instabuild || !owner.canHarmPlayer(targetPlayer))
                return false;
            if (!(owner.level() instanceof ServerLevel level)
                    || !level.getServer().isPvpAllowed()) return false;
        }
        return allowCorpse || PerkTargets.canAffect(owner, target);
    }

    public static boolean hostileDamage(PerkContext ctx) {
        // Fires only on incoming damage whose attacking entity is the target itself. Damage tagged
        // to bypass invulnerability and damage flagged by PerkDamageContext are ignored.
        return heldOwner(ctx) && !PerkDamageContext.isPerkGenerated()
                && ctx.source() != null
                && !ctx.source().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && ctx.source().getEntity() == ctx.target()
                && hostileTarget(ctx, false);
    }

    public static boolean acceptedAttack(PerkContext ctx) {
        // Passing allowCorpse as true lets a hit that has just killed the target still count.
        return hostileTarget(ctx, true) && !PerkDamageContext.isPerkGenerated()
                && ctx.source() != null && ctx.source().getEntity() == ctx.player()
                && Float.isFinite(ctx.damageDealt()) && ctx.damageDealt() > 0.0F;
    }

    public static boolean acceptedKill(PerkContext ctx) {
        return heldOwner(ctx) && hostileTarget(ctx, true)
                && !ctx.target().isAlive() && !PerkDamageContext.isPerkGenerated()
                && ctx.source() != null && ctx.source().getEntity() == ctx.player();
    }

    public static long expires(long now, int duration) {
        // Saturates at Long.MAX_VALUE rather than overflowing; for example, now 100 and duration
        // 40 give 140, while a non-positive duration returns now.
        return duration <= 0 ? now : now > Long.MAX_VALUE - duration
                ? Long.MAX_VALUE : now + duration;
    }

    public static String number(double value) {
        // Trailing zeros and then a bare point are trimmed, so 1.50 becomes "1.5" and 2.00 becomes
        // "2".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    public static List<Component> tooltip(String id, Object... args) {
        // Produces a green name line from the id key and a gray description line from the id plus
        // ".desc" key, which receives the given args.
        return List.of(
                Component.translatable("perk.zenlevex." + id).withStyle(ChatFormatting.GREEN),
                Component.translatable("perk.zenlevex." + id + ".desc", args)
                        .withStyle(ChatFormatting.GRAY));
    }
}
