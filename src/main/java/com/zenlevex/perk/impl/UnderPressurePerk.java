/*
 * Trait that restores air to a player whose eyes are under water when that player's attack is
 * accepted. onHit computes the tier-scaled air amount. It skips if the amount is zero or less, the
 * attack was not accepted, the player's eyes are not in water or the air supply is already full.
 * Otherwise it starts the cooldown, sets the new air supply and plays a cue.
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
import net.minecraft.tags.FluidTags;

public final class UnderPressurePerk extends PassivePerk {
    public static final UnderPressurePerk INSTANCE = new UnderPressurePerk();
    public static final String ID = "under_pressure";

    private UnderPressurePerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3,
                PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override public void onHit(PerkContext ctx, int tier) {
        int restored = SurvivalPerkRules.airRestored(ExpansionTuning.primary(UnderPressurePerk.ID), tier);
        // tryCooldown is evaluated only after the full-air test, so a hit with nothing to restore
        // does not start the cooldown.
        if (restored <= 0 || !SurvivalPerkSupport.acceptedAttack(ctx) || !ctx.player().isEyeInFluid(FluidTags.WATER)
                || ctx.player().getAirSupply() >= ctx.player().getMaxAirSupply()
                || !ExpansionState.tryCooldown(ctx, UnderPressurePerk.ID, ExpansionTuning.cooldown(UnderPressurePerk.ID))) return;
        // Air supply is measured in ticks, with a vanilla maximum of 300. restoredAir receives the
        // current and maximum values along with the amount and returns the new supply.
        ctx.player().setAirSupply(SurvivalPerkRules.restoredAir(ctx.player().getAirSupply(), ctx.player().getMaxAirSupply(), restored));
        PerkFx.cue((ServerLevel) ctx.level(), ctx.player(), FeedbackStyle.UNDER_PRESSURE, tier);
    }

    @Override public List<Component> tooltip(int tier) {
        // The cooldown is stored in ticks and divided by 20 to display seconds.
        return SurvivalPerkSupport.tooltip(UnderPressurePerk.ID, SurvivalPerkRules.airRestored(
                ExpansionTuning.primary(UnderPressurePerk.ID), tier), SurvivalPerkSupport.number(
                ExpansionTuning.cooldown(UnderPressurePerk.ID) / 20.0));
    }
}
