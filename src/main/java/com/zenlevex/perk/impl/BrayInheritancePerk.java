/*
 * Bray's Inheritance is an origin trait. On a precision kill of a combat target, it repairs the
 * player's most-damaged armor piece and then starts a cooldown. repairAmount turns the tuned
 * primary value and the tier into a whole number between 0 and 12. The same method feeds both the
 * repair and the tooltip, so they agree.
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

/**
 * Bray's Inheritance: a precision kill on a combat target repairs the player's most-damaged
 * armor piece by a tier-scaled amount (at most 12), subject to a cooldown.
 */
public final class BrayInheritancePerk extends TriggeredPerk {
    public static final BrayInheritancePerk INSTANCE = new BrayInheritancePerk();
    private static final String ID = "bray_inheritance";

    private BrayInheritancePerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class), 3);
    }

    public static int repairAmount(int tier) {
        // The product is floored and then clamped. If the primary value is 2.5 and
        // OriginTraitSupport.tier gives 3, the repair is 7; a product of 15 or more gives 12.
        return (int) Math.clamp(Math.floor(ExpansionTuning.primary(ID) * OriginTraitSupport.tier(tier)), 0, 12);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // A repair amount of 0 stops the kill early, so no repair is attempted and no cooldown
        // starts.
        if (ctx.precision()
                && OriginTraitSupport.combatTarget(ctx)
                && repairAmount(tier) > 0
                && ExpansionState.ready(ctx, ID)) {
            boolean repaired = OriginTraitSupport.repairMostDamagedArmor(ctx.player(), repairAmount(tier));
            // The cooldown and the visual run only when the repair reports success, so a kill that
            // repairs nothing leaves the perk ready.
            if (repaired) {
                ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
                OriginTraitSupport.visual(ctx, FeedbackStyle.BRAY_INHERITANCE, tier, 20);
            }
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        return OriginTraitSupport.tooltip(ID, repairAmount(tier), ExpansionTuning.cooldown(ID));
    }
}
