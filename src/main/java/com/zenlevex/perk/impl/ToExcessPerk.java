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

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class ToExcessPerk extends TriggeredPerk {
    public static final ToExcessPerk INSTANCE = new ToExcessPerk();
    private static final String ID = "to_excess";

    private ToExcessPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        int duration = OriginTraitSupport.scaledDuration(ID, tier);
        // Readiness is only tested here. tryCooldown is called later, and only if addEffect
        // succeeds, so a skipped kill leaves the cooldown as it was.
        if (!OriginTraitSupport.combatTarget(ctx) || ExpansionTuning.primary(ID) <= 0.0
                || duration <= 0 || ctx.player().getHealth() < ctx.player().getMaxHealth()
                || !ExpansionState.ready(ctx, ID)) {
            return;
        }
        MobEffectInstance existing = ctx.player().getEffect(MobEffects.JUMP);
        // An existing jump effect is kept if it is stronger, infinite or already lasts at least as
        // long as the new one. For example, 100 ticks remaining against a new 80-tick grant means
        // the grant is skipped.
        if (existing != null && (existing.getAmplifier() > 0 || existing.isInfiniteDuration()
                || existing.getDuration() >= duration)) {
            return;
        }
        // Amplifier 0 is level I, applied as ambient with no particles and with an icon.
        if (ctx.player().addEffect(new MobEffectInstance(MobEffects.JUMP, duration, 0, true, false, true))) {
            ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
            OriginTraitSupport.visual(ctx, FeedbackStyle.TO_EXCESS, tier, 20);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return OriginTraitSupport.tooltip(ID, OriginTraitSupport.scaledDuration(ID, tier),
                ExpansionTuning.cooldown(ID));
    }
}
