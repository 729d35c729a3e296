/*
 * Cuts hostile incoming damage by a tier-scaled fraction while the player is at or below 35% of
 * max health, at most once per cooldown. modifyIncomingDamage runs a chain of guards and claims
 * the cooldown last. It then plays an impact effect and returns the reduced damage. The tooltip
 * shows the threshold, the reduction percentage and the cooldown in seconds.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.SurvivalPerkRules;
import com.zenlevex.perk.expansion.SurvivalPerkSupport;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class EyeOfTheStormPerk extends PassivePerk {
    public static final EyeOfTheStormPerk INSTANCE = new EyeOfTheStormPerk();
    public static final String ID = "eye_of_the_storm";
    /**
     * Fraction of max health. The tooltip prints a literal 35 on its own, so the two must be
     * changed together.
     */
    public static final float HEALTH_THRESHOLD = 0.35F;

    private EyeOfTheStormPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2,
                        PerkSlot.TRAIT_3, PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override
    public float modifyIncomingDamage(PerkContext ctx, int tier, float damage) {
        double reduction =
                SurvivalPerkRules.guardFraction(ExpansionTuning.primary(ID), tier);
        // tryCooldown is the last check, so the cooldown is spent only when every other condition
        // holds. With max health 20 the limit is 7: health 7 passes, while 7.5 returns the damage
        // unchanged.
        if (reduction <= 0.0 || !Float.isFinite(damage) || damage <= 0F
                || !SurvivalPerkSupport.hostileDamage(ctx)
                || ctx.player().getHealth()
                        > ctx.player().getMaxHealth() * HEALTH_THRESHOLD
                || !ExpansionState.tryCooldown(ctx, ID,
                        ExpansionTuning.cooldown(ID))) return damage;
        PerkFx.impact((ServerLevel) ctx.level(), ctx.player(), ctx.target(),
                FeedbackStyle.EYE_OF_THE_STORM, tier);
        // For example, a reduction of 0.25 turns 8 damage into 6.
        return (float) (damage * (1D - reduction));
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The cooldown is divided by 20 for display, so 200 shows as 10.
        return SurvivalPerkSupport.tooltip(ID, SurvivalPerkSupport.number(35D),
                SurvivalPerkSupport.number(SurvivalPerkRules.guardFraction(
                        ExpansionTuning.primary(ID), tier) * 100D),
                SurvivalPerkSupport.number(ExpansionTuning.cooldown(ID) / 20D));
    }
}
