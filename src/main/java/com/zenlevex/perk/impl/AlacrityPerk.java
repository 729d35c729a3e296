/*
 * Alacrity is an origin trait that raises outgoing damage when the player has no other player
 * within 8 blocks. The bonus comes from a tier-scaled primary value capped at 0.2. modifyDamage
 * applies the bonus, and onHit repeats the same proximity test to decide whether to play the
 * visual. Both methods act only on a server level with a player and finite, positive damage.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Alacrity - PassivePerk origin trait.
 *
 * Outgoing damage bonus (capped at 20%) that only applies while no other player
 * is within 8 blocks.
 */
public final class AlacrityPerk extends PassivePerk {
    public static final AlacrityPerk INSTANCE = new AlacrityPerk();
    private static final String ID = "alacrity";

    private AlacrityPerk() {
        super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN),
            EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float base) {
        // The cap applies before any other check; a scaled value of 0.35 becomes 0.20, while 0.12
        // stays 0.12.
        double bonus = Math.min(0.200D, OriginTraitSupport.scaledPrimary(ID, tier));

        // The result is base times (1 + bonus); for example, 10 damage with a bonus of 0.2 becomes
        // 12. The outer Math.min keeps the float cast from reaching infinity when the result is
        // very large.
        return ctx.level() instanceof ServerLevel
                && ctx.player() != null
                && Float.isFinite(base)
                && base > 0.0F
                && !(bonus <= 0.0D)
                && !OriginTraitSupport.otherPlayerNearby(ctx.player(), 8.0D)
                ? (float) Math.min(Float.MAX_VALUE, base * (1.0D + bonus))
            : base;
    }

    @Override
    public List<Component> tooltip(int tier) {
        double bonus = Math.min(0.200D, OriginTraitSupport.scaledPrimary(ID, tier));
        return OriginTraitSupport.tooltip(ID, String.format(Locale.ROOT, "%.0f", bonus * 100.0D));
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // The nearby-player test runs again here, at hit time. It is not taken from modifyDamage.
        if (ctx.level() instanceof ServerLevel
                && ctx.player() != null
                && Float.isFinite(ctx.damageDealt())
                && ctx.damageDealt() > 0.0F
                && OriginTraitSupport.scaledPrimary(ID, tier) > 0.0D
                && !OriginTraitSupport.otherPlayerNearby(ctx.player(), 8.0D))
            OriginTraitSupport.visual(ctx, FeedbackStyle.ALACRITY, tier, 60);
	}
}
