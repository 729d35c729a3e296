/*
 * When the player takes hostile damage that their absorption fully covers, pushes and slows up to
 * MAX_TARGETS nearby hostile entities. Strength, slow duration and cooldown come from
 * ExpansionTuning keyed by ID and are turned into values through the survival rule and tier
 * scaling helpers. The cooldown is taken only after targets have been found, and each target is
 * then knocked back and, if the duration is positive, slowed. The tooltip shows the same values,
 * converting tick counts to seconds.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.SurvivalPerkRules;
import com.zenlevex.perk.expansion.SurvivalPerkSupport;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class RepulsorBracePerk extends PassivePerk {
    public static final RepulsorBracePerk INSTANCE = new RepulsorBracePerk();
    public static final String ID = "repulsor_brace";
    /**
     * Used both to size the search box and as the reach limit for each candidate.
     */
    public static final double RADIUS = 2.5D;
    /**
     * Caps both the list capacity and the number of entities the search collects.
     */
    public static final int MAX_TARGETS = 8;

    private RepulsorBracePerk() {
        super(ZenleVex.rl(ID),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY, PerkRollTag.AOE), 3);
    }

    @Override
    public void onHurt(PerkContext ctx, int tier, float absorbed) {
        // Computed first so a zero or negative strength exits before any entity search.
        double strength = SurvivalPerkRules.repulseStrength(ExpansionTuning.primary(ID), tier);
        // Needs a finite positive absorbed amount from hostile damage, and exits while the player
        // still has absorption left.
        if (strength <= 0.0D || !Float.isFinite(absorbed) || absorbed <= 0.0F
                || !SurvivalPerkSupport.hostileDamage(ctx) || ctx.player().getAbsorptionAmount() > 0.0F) {
            return;
        }
        ArrayList<LivingEntity> targets = new ArrayList<>(MAX_TARGETS);
        // The inflated box is a coarse prefilter; the predicate keeps only hostile entities truly
        // within RADIUS, and collection stops at MAX_TARGETS.
        ctx.level().getEntities(EntityTypeTest.forClass(LivingEntity.class),
                ctx.player().getBoundingBox().inflate(RADIUS),
                target -> SurvivalPerkSupport.hostile(ctx.player(), target, false)
                        && PerkTargets.inReach(ctx.player(), target, RADIUS),
                targets, MAX_TARGETS);
        // Short-circuit order means the cooldown is tried only when there are targets, so a
        // trigger with nobody nearby spends no cooldown.
        if (targets.isEmpty() || !ExpansionState.tryCooldown(ctx, ID,
                ExpansionTuning.cooldown(ID))) {
            return;
        }
        int duration = PerkTierScaling.duration(ExpansionTuning.duration(ID), tier);
        for (LivingEntity target : targets) {
            // knockback moves an entity opposite the given direction, so passing player minus
            // target pushes the target away from the player.
            target.knockback(strength, ctx.player().getX() - target.getX(),
                    ctx.player().getZ() - target.getZ());
            if (duration > 0) {
                // Level 0 Slowness credited to the player, without particles, with its icon shown.
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        duration, 0, false, false, true), ctx.player());
            }
        }
        PerkFx.radial(
                (ServerLevel) ctx.level(), ctx.player(),
                FeedbackStyle.REPULSOR_BRACE, tier, RADIUS);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Durations and cooldown are divided by 20 to show seconds, for example 60 ticks shows 3.
        return SurvivalPerkSupport.tooltip(ID,
                SurvivalPerkSupport.number(SurvivalPerkRules.repulseStrength(
                        ExpansionTuning.primary(ID), tier)),
                SurvivalPerkSupport.number(PerkTierScaling.duration(
                        ExpansionTuning.duration(ID), tier) / 20.0D),
                SurvivalPerkSupport.number(RADIUS),
                SurvivalPerkSupport.number(ExpansionTuning.cooldown(ID) / 20.0D));
    }
}
