/*
 * When the player lands a precision kill while holding the weapon, arms a hatchling effect through
 * ElementalExpansionRuntime, passing the tier and the configured duration. The tooltip shows the
 * primary value capped at 20, along with the cooldown.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class HatchlingPerk extends ExpandedElementalPerk {
    public static final HatchlingPerk INSTANCE = new HatchlingPerk();

    private HatchlingPerk() {
        super("hatchling", PerkRollTag.AOE);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // Any failed condition returns early: the kill is not a precision kill,
        // ElementalCombatSupport rejects it, primary or duration is not positive, or the weapon is
        // not held.
        if (!ctx.precision() || !ElementalCombatSupport.kill(ctx)
                || ExpansionTuning.primary("hatchling") <= 0D
                || ExpansionTuning.duration("hatchling") <= 0
                || !ExpansionState.holdsWeapon(ctx)) return;
        ElementalExpansionRuntime.armHatchling(ctx, tier(tier),
                ExpansionTuning.duration("hatchling"));
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The cap of 20 applies only to the displayed number; onKill checks only that primary is
        // positive.
        return describe(tier(tier), number(Math.min(20D, ExpansionTuning.primary("hatchling"))),
                ExpansionTuning.cooldown("hatchling"));
    }
}
