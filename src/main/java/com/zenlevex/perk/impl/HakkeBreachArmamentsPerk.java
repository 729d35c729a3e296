/*
 * Adds extra damage equal to the target's absorption, capped by a tier-scaled allowance and by 2.
 * modifyDamage clears, and then possibly marks, a visual candidate through OriginTraitSupport.
 * onHit consumes that mark to play the impact visual, so the visual appears only for hits that
 * received the bonus.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class HakkeBreachArmamentsPerk extends PassivePerk {
    public static final HakkeBreachArmamentsPerk INSTANCE =
            new HakkeBreachArmamentsPerk();
    private static final String ID = "hakke_breach_armaments";

    private HakkeBreachArmamentsPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        // The candidate is cleared before any early return, so a skipped hit carries no mark into
        // onHit.
        OriginTraitSupport.clearVisualCandidate(ctx,
                FeedbackStyle.HAKKE_BREACH_ARMAMENTS);
        if (!(ctx.level() instanceof ServerLevel) || ctx.target() == null
                || !Float.isFinite(damage) || damage <= 0F) return damage;
        double scaled = OriginTraitSupport.scaledPrimary(ID, tier);
        // The allowance never exceeds 2, whatever the tier.
        double allowance = Math.min(2D, scaled);
        float absorption = ctx.target().getAbsorptionAmount();
        // Writing the test as !(allowance > 0D) also rejects a NaN allowance.
        if (!(allowance > 0D) || !Float.isFinite(absorption)
                || absorption <= 0F) return damage;
        OriginTraitSupport.markVisualCandidate(ctx,
                FeedbackStyle.HAKKE_BREACH_ARMAMENTS);
        // For example, with allowance 1.5, absorption 4 and damage 6, the result is 7.5. With
        // absorption 0.5 instead, it would be 6.5.
        return (float) (damage + Math.min(absorption, allowance));
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (OriginTraitSupport.consumeVisualCandidate(ctx,
                FeedbackStyle.HAKKE_BREACH_ARMAMENTS)) {
            OriginTraitSupport.impactVisual(ctx,
                    FeedbackStyle.HAKKE_BREACH_ARMAMENTS, tier, 10);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Shows the same capped allowance with two decimals, formatted under Locale.ROOT.
        return OriginTraitSupport.tooltip(ID,
                String.format(Locale.ROOT, "%.2f",
                        Math.min(2D, OriginTraitSupport.scaledPrimary(ID, tier))));
    }
}
