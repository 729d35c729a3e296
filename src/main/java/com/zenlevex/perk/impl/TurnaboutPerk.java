/*
 * Trait that arms a one-use counterattack bonus after the player takes hostile projectile damage.
 * onHurt validates the hit, starts the cooldown and stores an armed marker (count 1) with an
 * expiry time in the perk's memory. While the marker is armed and unexpired, modifyDamage adds a
 * flat bonus to the player's own direct attack. onHit clears the memory once an accepted attack
 * lands, so the bonus covers one landed attack per arming. tooltip shows the bonus, the window and
 * the cooldown in seconds.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkDamageContext;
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;

public final class TurnaboutPerk extends PassivePerk {
    public static final TurnaboutPerk INSTANCE = new TurnaboutPerk();
    public static final String ID = "turnabout";

    private TurnaboutPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3,
                PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.DAMAGE_STACK), ARCHETYPE_MELEE, 3);
    }

    @Override public void onHurt(PerkContext ctx, int tier, float absorbed) {
        // Rejects non-finite damage or absorption. Because && binds tighter than ||, the hit is
        // skipped only when both the damage and the absorbed amount are zero or less. tryCooldown
        // comes last, so it is reached only after every other check passes.
        if (SurvivalPerkRules.counterBonus(ExpansionTuning.primary(TurnaboutPerk.ID), tier) <= 0
                || ExpansionTuning.duration(TurnaboutPerk.ID) <= 0 || !SurvivalPerkSupport.hostileDamage(ctx)
                || !ctx.source().is(DamageTypeTags.IS_PROJECTILE)
                || !Float.isFinite(ctx.damageDealt()) || !Float.isFinite(absorbed)
                || ctx.damageDealt() <= 0 && absorbed <= 0
                || !ExpansionState.tryCooldown(ctx, TurnaboutPerk.ID, ExpansionTuning.cooldown(TurnaboutPerk.ID))) return;
        var memory = ExpansionState.memory(ctx, TurnaboutPerk.ID);
        // A count of 1 marks the counter as armed, and counterReady tests for exactly this value.
        memory.count = 1;
        // The expiry is derived from the current time and the configured duration in ticks.
        memory.until = SurvivalPerkSupport.expires(ExpansionState.now(ctx), ExpansionTuning.duration(TurnaboutPerk.ID));
        PerkFx.impact((ServerLevel) ctx.level(), ctx.player(), ctx.target(), FeedbackStyle.TURNABOUT, tier);
    }

    /**
     * Shared by modifyDamage (acceptedPost false) and onHit (acceptedPost true). It requires
     * player-attack damage whose direct entity is the player and that was not perk-generated, so a
     * projectile or a perk-made hit neither receives nor spends the bonus.
     */
    private static boolean counterReady(PerkContext ctx, boolean acceptedPost) {
        if (!SurvivalPerkSupport.heldOwner(ctx) || !SurvivalPerkSupport.hostileTarget(ctx, acceptedPost)
                || PerkDamageContext.isPerkGenerated() || ctx.source() == null
                || !ctx.source().is(DamageTypes.PLAYER_ATTACK)
                || ctx.source().getDirectEntity() != ctx.player()) return false;
        var memory = ExpansionState.memory(ctx, TurnaboutPerk.ID);
        // The counter is armed only while until is strictly later than now; at equality the window
        // has already closed.
        return memory.count == 1 && memory.until > ExpansionState.now(ctx);
    }

    @Override public float modifyDamage(PerkContext ctx, int tier, float damage) {
        // Non-finite or non-positive damage passes through unchanged. Otherwise the bonus is added
        // flat rather than scaled, so 6 damage with a bonus of 3 gives 9.
        return !Float.isFinite(damage) || damage <= 0 || !counterReady(ctx, false) ? damage : damage +
                SurvivalPerkRules.counterBonus(ExpansionTuning.primary(TurnaboutPerk.ID), tier);
    }

    @Override public void onHit(PerkContext ctx, int tier) {
        if (SurvivalPerkRules.counterBonus(ExpansionTuning.primary(TurnaboutPerk.ID), tier) <= 0
                || !SurvivalPerkSupport.acceptedAttack(ctx) || !counterReady(ctx, true)) return;
        // Clearing the memory disarms the counter. Later attacks get no bonus until another
        // projectile hit arms it again.
        ExpansionState.memory(ctx, TurnaboutPerk.ID).clear();
        PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.player(), FeedbackStyle.TURNABOUT, tier);
    }

    @Override public List<Component> tooltip(int tier) {
        // Duration and cooldown are stored in ticks and divided by 20 to show seconds. For
        // example, 100 ticks displays as 5.
        return SurvivalPerkSupport.tooltip(TurnaboutPerk.ID, SurvivalPerkSupport.number(
                SurvivalPerkRules.counterBonus(ExpansionTuning.primary(TurnaboutPerk.ID), tier)),
                SurvivalPerkSupport.number(ExpansionTuning.duration(TurnaboutPerk.ID) / 20.0),
                SurvivalPerkSupport.number(ExpansionTuning.cooldown(TurnaboutPerk.ID) / 20.0));
    }
}
