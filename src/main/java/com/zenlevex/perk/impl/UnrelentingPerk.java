/*
 * Restores food to a player who kills three distinct targets inside a tuned time window. onKill
 * keeps a per-perk memory from ExpansionState holding a start time and a count of distinct target
 * UUIDs. Once the count reaches REQUIRED_KILLS the memory is reset, and food is given only if the
 * player is hungry and the cooldown can start. tooltip reads the same tuning values, so the
 * description matches the rules.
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

/** Kills on three distinct targets within the tuning window restore food, then start the cooldown. */
public final class UnrelentingPerk extends PassivePerk {
    public static final UnrelentingPerk INSTANCE = new UnrelentingPerk();
    public static final String ID = "unrelenting";
    /**
     * Used as the last constructor argument, as the cap passed to recordDistinct, and in the
     * tooltip.
     */
    public static final int REQUIRED_KILLS = 3;

    private UnrelentingPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2,
                PerkSlot.TRAIT_3, PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.UTILITY), REQUIRED_KILLS);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        int food = SurvivalPerkRules.foodRestored(ExpansionTuning.primary(ID), tier);
        int window = ExpansionTuning.duration(ID);
        if (food <= 0 || window <= 0 || !SurvivalPerkSupport.acceptedKill(ctx)
                || !ExpansionState.ready(ctx, ID)) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        // Starts a fresh streak when none is running, when the clock reads earlier than the start,
        // or when the window has passed; e.g. window 100, started 1000, now 1150 gives 150 > 100,
        // so the memory restarts at 1150.
        if (memory.count <= 0 || now < memory.started || now - memory.started > window) {
            memory.clear();
            memory.started = now;
        }
        memory.count = memory.recordDistinct(ctx.target().getUUID(), now, window, REQUIRED_KILLS);
        if (memory.count < REQUIRED_KILLS) return;
        // The streak is cleared before the hunger and cooldown checks, so a completed streak is
        // spent even when no food is given.
        memory.clear();
        if (!ctx.player().getFoodData().needsFood()
                || !ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID))) return;
        ctx.player().getFoodData().eat(food, 0.0F);
        PerkFx.cue((ServerLevel) ctx.level(), ctx.player(), FeedbackStyle.UNRELENTING, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        return SurvivalPerkSupport.tooltip(ID, REQUIRED_KILLS,
                SurvivalPerkSupport.number(ExpansionTuning.duration(ID) / 20.0),
                SurvivalPerkRules.foodRestored(ExpansionTuning.primary(ID), tier),
                SurvivalPerkSupport.number(ExpansionTuning.cooldown(ID) / 20.0));
    }
}
