/*
 * On the kill of a combat target, removes one finite harmful effect from the player, then starts a
 * cooldown that shortens as the origin tier rises. The cooldown is checked up front with ready and
 * started only after cleanseOne reports success.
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

import net.minecraft.network.chat.Component;

/** Origin cleanse trigger: removes one finite harmful effect from the player on kill. */
public final class VanguardVindicationPerk extends TriggeredPerk {
    public static final VanguardVindicationPerk INSTANCE = new VanguardVindicationPerk();
    private static final String ID = "vanguard_vindication";

    private VanguardVindicationPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    public static int cooldown(int tier) {
        // Scales the tuned cooldown by (7 - t) / 6 and rounds up: a base of 200 gives 200 at t = 1
        // and ceil(133.3) = 134 at t = 3.
        return (int) Math.ceil(ExpansionTuning.cooldown(ID) * (7 - OriginTraitSupport.tier(tier)) / 6.0);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (!OriginTraitSupport.combatTarget(ctx) || ExpansionTuning.primary(ID) <= 0
                || !OriginTraitSupport.hasFiniteHarmful(ctx.player())
                || !ExpansionState.ready(ctx, ID)) return;
        // A failed cleanse leaves the cooldown unstarted, so the next kill can try again.
        if (OriginTraitSupport.cleanseOne(ctx.player())) {
            ExpansionState.tryCooldown(ctx, ID, cooldown(tier));
            OriginTraitSupport.visual(ctx, FeedbackStyle.VANGUARD_VINDICATION, tier, 20);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return OriginTraitSupport.tooltip(ID, cooldown(tier));
    }
}
