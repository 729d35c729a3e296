package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.MobilityPerkRules;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class TunnelVisionPerk extends PassivePerk {
    public static final String ID = "tunnel_vision";
    public static final TunnelVisionPerk INSTANCE = new TunnelVisionPerk();
    /**
     * An existing level-I Night Vision with more than 210 ticks (10.5 seconds) left is not
     * touched.
     */
    public static final int REFRESH_AT_TICKS = 210;

    private TunnelVisionPerk() {
        super(ZenleVex.rl(ID), EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        ServerPlayer player = MobilityPerkRules.player(ctx, true);
        if (player == null) return;
        ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
        int duration = MobilityPerkRules.visionDuration(ID, tier);
        // Every condition must hold on this tick: grounded, crouching, not riding, not flying and
        // stationary by MobilityPerkRules. Any lapse passes false into the charge check.
        boolean focused = MobilityPerkRules.enabled(ID) && duration > 0 && player.onGround()
                && player.isCrouching() && !player.isPassenger() && !player.getAbilities().flying
                && MobilityPerkRules.stationary(player.getKnownMovement());
        // The charge reads the memory and the current time, so the windup carries across ticks.
        // The method returns early until charged reports true.
        if (!MobilityPerkRules.charged(memory, ExpansionState.now(ctx), focused,
                MobilityPerkRules.windup(ID))) {
            return;
        }
        MobEffectInstance existing = player.getEffect(MobEffects.NIGHT_VISION);
        // A stronger Night Vision is never overwritten, and a level-I one is only topped up once
        // it drops to the refresh threshold.
        if (existing != null && (existing.getAmplifier() > 0 || existing.getDuration() > REFRESH_AT_TICKS)) {
            return;
        }
        // Readiness is checked before apply, so nothing is granted during cooldown. The cooldown
        // starts only when apply succeeds.
        if (ExpansionState.ready(ctx, ID) && MobilityPerkRules.apply(player, MobEffects.NIGHT_VISION, duration)) {
            ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
            // The cue plays only when the effect is newly granted, not when an existing one is
            // refreshed.
            if (existing == null) MobilityPerkRules.cue(ctx, FeedbackStyle.TUNNEL_VISION, tier);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return MobilityPerkRules.tooltip(ID, MobilityPerkRules.windup(ID),
                MobilityPerkRules.visionDuration(ID, tier), ExpansionTuning.cooldown(ID));
    }
}
