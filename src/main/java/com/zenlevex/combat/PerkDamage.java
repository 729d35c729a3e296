/*
 * Deals perk damage while marking it in PerkDamageContext, so handlers reached through target.hurt
 * can tell it apart from ordinary hits. hurtDot credits the effect's recorded owner when that
 * player is online in the same level, and hurtSecondary hurts with a caller-given source under the
 * SECONDARY kind.
 */
package com.zenlevex.combat;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public final class PerkDamage {
    private PerkDamage() {}

    public static boolean hurtDot(LivingEntity target, Holder<MobEffect> effect,
            ResourceKey<DamageType> damageType, float amount) {
        // Client-side entities are never hurt, and false is returned as if the damage were
        // rejected.
        if (!(target.level() instanceof ServerLevel level)) {
            return false;
        }
        UUID ownerId = DotAttribution.ownerOf(target, effect);
        ServerPlayer owner = ownerId.equals(Util.NIL_UUID)
                ? null
                : level.getServer().getPlayerList().getPlayer(ownerId);
        // An owner in another level is dropped, so the damage falls back to an unattributed source
        // of the same type.
        if (owner != null && owner.level() != level) {
            owner = null;
        }
        DamageSource source = owner == null
                ? level.damageSources().source(damageType)
                : level.damageSources().source(damageType, null, owner);
        // Try-with-resources closes the scope even if hurt throws, which keeps the thread's kind
        // stack balanced.
        try (PerkDamageContext.Scope ignored = PerkDamageContext.push(PerkDamageContext.Kind.DOT)) {
            return target.hurt(source, amount);
        }
    }

    public static boolean hurtSecondary(LivingEntity target, DamageSource source, float amount) {
        try (PerkDamageContext.Scope ignored = PerkDamageContext.push(PerkDamageContext.Kind.SECONDARY)) {
            return target.hurt(source, amount);
        }
    }
}
