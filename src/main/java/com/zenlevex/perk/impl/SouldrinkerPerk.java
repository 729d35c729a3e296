/*
 * Kill-then-hit origin trait: onKill arms a one-charge window in the per-perk ExpansionState
 * memory, and a later qualifying hit inside that window heals the player. Only a heal that
 * actually raises health spends the charge and starts the cooldown. Both handlers require
 * ExpansionState.ready and a held weapon.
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

public final class SouldrinkerPerk extends TriggeredPerk {
    public static final SouldrinkerPerk INSTANCE = new SouldrinkerPerk();
    private static final String ID = "souldrinker";

    private SouldrinkerPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    /**
     * Returns 0 when the tuning is non-finite or non-positive, which disables both handlers.
     * Otherwise it returns tuning times OriginTraitSupport.tier(tier), capped at 3.0 health.
     */
    public static float healing(int tier) {
        double nominal = ExpansionTuning.primary(ID);
        return !Double.isFinite(nominal) || nominal <= 0.0D ? 0.0F : (float) Math.min(
                3.0D, nominal * OriginTraitSupport.tier(tier));
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        int duration = ExpansionTuning.duration(ID);
        if (!OriginTraitSupport.combatTarget(ctx) || healing(tier) <= 0.0F || duration <= 0
                || !ExpansionState.ready(ctx, ID) || !ExpansionState.holdsWeapon(ctx)) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        // A new kill overwrites any existing charge and restarts the window. A kill at tick 1000
        // with duration 100 sets until to 1100.
        memory.count = 1;
        memory.started = now;
        memory.until = now + duration;
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (!OriginTraitSupport.combatTarget(ctx) || healing(tier) <= 0.0F
                || !ExpansionState.holdsWeapon(ctx) || !ExpansionState.ready(ctx, ID)) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        long now = ExpansionState.now(ctx);
        if (memory.count <= 0) return;
        // An expired window, or a clock earlier than the arming tick, discards the charge.
        if (now >= memory.until || now < memory.started) {
            memory.clear();
            return;
        }
        // A hit on the kill tick itself, or one at full health, leaves the charge for a later hit.
        // With the window 1000 to 1100, a hit at 1000 is skipped and one at 1050 can heal.
        if (now <= memory.started || ctx.player().getHealth() >= ctx.player().getMaxHealth()) return;
        float before = ctx.player().getHealth();
        ctx.player().heal(healing(tier));
        // Comparing health before and after the heal confirms it took effect before the charge is
        // spent.
        if (ctx.player().getHealth() > before) {
            memory.clear();
            ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
            OriginTraitSupport.receiptVisual(ctx, FeedbackStyle.SOULDRINKER, tier, 20);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return OriginTraitSupport.tooltip(
                ID, String.format(Locale.ROOT, "%.1f", healing(tier)),
                ExpansionTuning.duration(ID), ExpansionTuning.cooldown(ID));
    }
}
