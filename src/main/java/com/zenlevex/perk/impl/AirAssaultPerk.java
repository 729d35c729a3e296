/*
 * Air Assault gives Slow Falling while the item is held and the player is falling, checked on
 * every held tick. Before doing anything it requires a player, the perk to be enabled, a positive
 * tier-scaled duration and no Slow Falling already active. MobilityPerkRules.falling then decides
 * from the player's ground, flight, elytra, water, levitation, fall-distance and vertical-velocity
 * state, together with the tuned primary value. The cooldown in ExpansionState is gated before the
 * effect is applied and started only after it lands.
 */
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
import net.minecraft.world.effect.MobEffects;

/**
 * Air Assault - PassivePerk
 *
 * While the item is held and the player is falling, grant Slow Falling for a short
 * duration, subject to a cooldown.
 */
public final class AirAssaultPerk extends PassivePerk {

    public static final String ID = "air_assault";
    public static final AirAssaultPerk INSTANCE = new AirAssaultPerk();

    private AirAssaultPerk() {
        super(ZenleVex.rl(ID),
                EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY),
                3);
    }

    /**
     * Checked every held tick: if the player is falling and doesn't already have Slow Falling,
     * apply it once the cooldown is ready.
     */
    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        ServerPlayer player = MobilityPerkRules.player(ctx, true);
        // The duration is read before the null check because a non-positive value also disables
        // the perk for this tick.
        int duration = MobilityPerkRules.duration(ID, tier);
        if (player == null || !MobilityPerkRules.enabled(ID) || duration <= 0) return;
        // While Slow Falling is active, nothing is reapplied and no cooldown is started, whatever
        // the source of the existing effect.
        if (player.hasEffect(MobEffects.SLOW_FALLING)) return;

        boolean airborne = MobilityPerkRules.falling(player.onGround(), player.getAbilities().flying,
            player.isFallFlying(), player.isInWater(), player.hasEffect(MobEffects.LEVITATION),
            player.fallDistance, player.getDeltaMovement().y, ExpansionTuning.primary(ID));
        // The order matters. ready is checked before apply, so an effect is never granted during
        // cooldown. The cooldown starts only when apply reports success, so a rejected application
        // leaves the perk ready for the next tick.
        if (airborne && ExpansionState.ready(ctx, ID)
                && MobilityPerkRules.apply(player, MobEffects.SLOW_FALLING, duration)) {
            ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
            MobilityPerkRules.cue(ctx, FeedbackStyle.AIR_ASSAULT, tier);
        }
    }

    @Override
    public java.util.List<net.minecraft.network.chat.Component> tooltip(int tier) {
        // The primary value is clamped to 0.5 to 16.0 for display only; a tuned value of 20 shows
        // as 16, while onHeldTick still passes the unclamped value to falling.
        return MobilityPerkRules.tooltip(ID, MobilityPerkRules.number(Math.clamp(ExpansionTuning.primary(ID), 0.5, 16.0)),
            MobilityPerkRules.duration(ID, tier), ExpansionTuning.cooldown(ID));
    }
}
