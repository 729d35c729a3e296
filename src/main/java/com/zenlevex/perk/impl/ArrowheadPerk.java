/*
 * Arrowhead multiplies damage whose direct source entity is an arrow. The multiplier grows
 * linearly with tier from the configured bonus percentage. modifyDamage scales the incoming value.
 * onHit plays an impact effect only when that same arrow test passes and damage actually landed.
 * The tooltip shows the same percentage from ConfigCache.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Arrowhead: your arrows hit harder. Damage multiplier bonus scaled by tier.
 *
 * Config: arrowheadBonusPct
 *
 * Scope: applies only to damage whose direct source entity is an arrow.
 */
public class ArrowheadPerk extends TriggeredPerk {

    public static final ArrowheadPerk INSTANCE = new ArrowheadPerk();

    private ArrowheadPerk() {
        super(
            ZenleVex.rl("arrowhead"),
            EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
            EnumSet.of(PerkRollTag.UTILITY),
            ARCHETYPE_BOW,
            3
        );
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float incoming) {
        if (ctx.source() == null) return incoming;
        // getDirectEntity is the projectile itself, not the shooter, so melee hits from a bow
        // holder or damage from other projectiles pass through unchanged.
        if (!(ctx.source().getDirectEntity() instanceof AbstractArrow)) return incoming;

        // With arrowheadBonusPct 0.1 at tier 3 the multiplier is 1.3, so 10 incoming damage
        // becomes 13. The multiplier is not clamped, so it follows whatever the config holds.
        float multiplier = 1.0f + (float)(ConfigCache.arrowheadBonusPct * tier);
        return incoming * multiplier;
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Any failed condition skips the effect. This covers a missing source or target, a
        // non-arrow projectile, zero or negative damage dealt, and a bonus configured at zero or
        // below.
        if (ctx.source() == null 
            || !(ctx.source().getDirectEntity() instanceof AbstractArrow)
            || ctx.target() == null 
            || ctx.damageDealt() <= 0.0F 
            || ConfigCache.arrowheadBonusPct <= 0.0)
            return;
        if (ctx.level() instanceof ServerLevel sl)
            PerkFx.impact(sl, ctx.target(), ctx.attacker(),
                FeedbackStyle.ARROWHEAD, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The rounded percentage uses the same product as modifyDamage; 0.1 × 3 × 100 shows as 30.
        int bonusPct = (int) Math.round(ConfigCache.arrowheadBonusPct * tier * 100);
        return List.of(
            Component.translatable("perk.zenlevex.arrowhead")
                .withStyle(ChatFormatting.AQUA),
            Component.translatable("perk.zenlevex.arrowhead.desc", bonusPct)
                .withStyle(ChatFormatting.GRAY)
        );
    }
}
