/*
 * Origin trait that cuts knockback for a while after a precision hit landed soon after the perk's
 * memory was created. onHeldTick requests the memory while the weapon is held. onHit opens the
 * window by setting memory.until once the cooldown is granted. modifyKnockback scales proposals
 * while the current tick is before until.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class SurosSynergyPerk extends TriggeredPerk {
    public static final SurosSynergyPerk INSTANCE = new SurosSynergyPerk();
    private static final String ID = "suros_synergy";
    /**
     * Ticks after memory.createdAt during which a precision hit may still open the window.
     */
    private static final int EQUIP_WINDOW = 40;

    private SurosSynergyPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    /**
     * Capped at 0.80, so at least a fifth of the proposed knockback always remains.
     */
    public static double reduction(int tier) {
        return Math.min(0.80D, OriginTraitSupport.scaledPrimary(ID, tier));
    }

    @Override public void onHeldTick(PerkContext ctx, int tier) {
        if (ctx.player() == null || reduction(tier) <= 0.0D
                || ExpansionTuning.duration(ID) <= 0) return;
        // Only the effect of fetching the memory matters here; the returned value is discarded.
        ExpansionState.memory(ctx, ID);
    }

    @Override public void onHit(PerkContext ctx, int tier) {
        int duration = ExpansionTuning.duration(ID);
        if (!ctx.precision() || !OriginTraitSupport.combatTarget(ctx) || duration <= 0
                || reduction(tier) <= 0.0D || !ExpansionState.holdsWeapon(ctx)
                || !ExpansionState.ready(ctx, ID)) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        // With createdAt 500, a hit at 530 is 30 ticks in and passes, while one at 541 exceeds 40
        // and returns. A clock earlier than createdAt also returns.
        if (now < memory.createdAt || now - memory.createdAt > EQUIP_WINDOW) return;
        if (ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID))) {
            memory.until = now + duration;
            OriginTraitSupport.visual(ctx, FeedbackStyle.SUROS_SYNERGY, tier, 20);
        }
    }

    @Override public float modifyKnockback(PerkContext ctx, int tier, float proposal) {
        // Non-finite or non-positive proposals, and any without a held weapon, pass through
        // unchanged.
        if (ctx.player() == null || !Float.isFinite(proposal) || proposal <= 0.0F
                || !ExpansionState.holdsWeapon(ctx)) return proposal;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        // Inside the window, a proposal of 0.8 with reduction 0.5 becomes 0.4.
        return now >= memory.until ? proposal
                : (float) (proposal * (1.0D - reduction(tier)));
    }

    @Override public List<Component> tooltip(int tier) {
        // The percent uses "%.0f", so a reduction of 0.35 shows as 35.
        return OriginTraitSupport.tooltip(ID, EQUIP_WINDOW,
                String.format(Locale.ROOT, "%.0f", reduction(tier) * 100.0D),
                ExpansionTuning.duration(ID), ExpansionTuning.cooldown(ID));
    }
}
