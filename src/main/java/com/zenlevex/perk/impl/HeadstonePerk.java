/*
 * When the player lands a precision kill with the weapon held, arms a headstone through
 * ElementalExpansionRuntime, limited by a cooldown. The headstone carries a tier-scaled chill
 * length and a configured duration. The tooltip shows the duration, the chill and the cooldown.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class HeadstonePerk extends ExpandedElementalPerk {
    public static final HeadstonePerk INSTANCE = new HeadstonePerk();

    private HeadstonePerk() {
        super("headstone", PerkRollTag.UTILITY, PerkRollTag.AOE);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // Primary is scaled by tier and converted by ticks. A result of zero or less turns the
        // effect off.
        int chill = ticks(scale(ExpansionTuning.primary("headstone"), tier));
        // Because && binds tighter than ||, the slow check fails only when both the move and
        // attack slow percentages are off. tryCooldown comes last, so the cooldown is spent only
        // after every other check passes.
        if (!ctx.precision() || !ElementalCombatSupport.kill(ctx) || chill <= 0
                || ConfigCache.chillMoveSlowPct <= 0D
                        && ConfigCache.chillAttackSlowPct <= 0D
                || ExpansionTuning.duration("headstone") <= 0
                || !ExpansionState.holdsWeapon(ctx)
                || !ExpansionState.tryCooldown(ctx, "headstone",
                        ExpansionTuning.cooldown("headstone"))) return;
        ElementalExpansionRuntime.armHeadstone(ctx, tier(tier), chill,
                ExpansionTuning.duration("headstone"));
    }

    @Override
    public List<Component> tooltip(int tier) {
        return describe(ExpansionTuning.duration("headstone"),
                ticks(scale(ExpansionTuning.primary("headstone"), tier)),
                ExpansionTuning.cooldown("headstone"));
    }
}
