/*
 * Grants a speed effect after the player hits three different targets in a row, each within 100
 * ticks of the hit before it. onHit keeps per-player combo memory in ExpansionState (last target,
 * last time, count) and resets it when the gap lapses. On the third distinct target it applies
 * PerkSpeedEffect, then starts the cooldown, clears the memory and plays a visual.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public final class FieldTestedPerk extends TriggeredPerk {
    public static final FieldTestedPerk INSTANCE = new FieldTestedPerk();
    private static final String ID = "field_tested";
    /**
     * Largest gap allowed between hits, measured against ExpansionState.now, for the combo to
     * continue.
     */
    private static final int COMBO_WINDOW = 100;

    private FieldTestedPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        int duration = OriginTraitSupport.scaledDuration(ID, tier);
        if (!OriginTraitSupport.combatTarget(ctx)
                || ExpansionTuning.primary(ID) <= 0D || duration <= 0
                || !ExpansionState.ready(ctx, ID)) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        // A gap beyond the window, or a time earlier than the stored one, starts a new combo.
        if (now - memory.last > COMBO_WINDOW || now < memory.last) memory.clear();
        UUID target = ctx.target().getUUID();
        // Hitting the same target again neither advances the combo nor refreshes its time.
        if (target.equals(memory.target)) return;
        memory.target = target;
        memory.last = now;
        // The count is capped at 3. For example, hits on A, B and C, each within 100 ticks, give
        // counts 1, 2 and 3, and the third one triggers.
        memory.count = Math.min(3, memory.count + 1);
        // If the speed would not improve the player's current effect, nothing is applied and the
        // count stays at 3, so the next new target tries again.
        if (memory.count < 3
                || !PerkSpeedEffect.wouldImprove(ctx.player(), duration, 1)) return;
        if (PerkSpeedEffect.apply(ctx.player(), duration, 1)) {
            // The cooldown is claimed only after the effect has really been applied.
            ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
            memory.clear();
            OriginTraitSupport.visual(ctx, FeedbackStyle.FIELD_TESTED, tier, 20);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return OriginTraitSupport.tooltip(ID, OriginTraitSupport.scaledDuration(ID,
                tier), COMBO_WINDOW, ExpansionTuning.cooldown(ID));
    }
}
