/*
 * On a precision elemental hit, severs the target through ElementalExpansionRuntime with a
 * tier-scaled reduction for a tuned duration. A per-perk cooldown gates this, and impact feedback
 * follows.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class SlicePerk extends ExpandedElementalPerk {
    public static final SlicePerk INSTANCE = new SlicePerk();

    private SlicePerk() {
        super("slice", PerkRollTag.UTILITY);
    }

    /**
     * The scaled primary tuning is capped at 0.30, and the same value drives onHit and the
     * tooltip.
     */
    public static double reduction(int tier) {
        return Math.min(0.30D, scale(ExpansionTuning.primary("slice"), tier));
    }

    @Override public void onHit(PerkContext ctx, int tier) {
        double reduction = reduction(tier);
        // tryCooldown is the last check, so short-circuiting reaches it only after the living
        // target, positive reduction and duration, and canSever have all passed. A refused sever
        // therefore never spends the cooldown.
        if (!ctx.precision() || !ElementalCombatSupport.hit(ctx)
                || !ctx.target().isAlive() || reduction <= 0.0D
                || ExpansionTuning.duration("slice") <= 0 || !ElementalExpansionRuntime.canSever(
                ctx.target(), reduction, ExpansionState.now(ctx), ExpansionTuning.duration("slice"))
                || !ExpansionState.tryCooldown(ctx, "slice", ExpansionTuning.cooldown("slice"))) return;
        ElementalExpansionRuntime.sever(ctx.target(), reduction,
                ExpansionState.now(ctx), ExpansionTuning.duration("slice"));
        PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(),
                FeedbackStyle.SLICE, tier(tier));
    }

    @Override public List<Component> tooltip(int tier) {
        // Shown as a whole percent, so a reduction of 0.25 appears as 25.
        return describe(Math.round(reduction(tier) * 100.0D),
                ExpansionTuning.duration("slice"), ExpansionTuning.cooldown("slice"));
    }
}
