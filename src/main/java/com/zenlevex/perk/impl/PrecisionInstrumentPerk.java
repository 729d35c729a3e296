/*
 * Boosts outgoing damage on precision hits and, on the server, plays an impact effect for them.
 * modifyDamage scales the hit by a configured fraction per tier, and onHit only adds feedback when
 * the boost could have mattered. The tooltip reads the same config value, so its percentage tracks
 * the live multiplier.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Damage boost for precision hits, scaled by tier. */
public class PrecisionInstrumentPerk extends TriggeredPerk {

    /**
     * Shared singleton; the private constructor means every slot holding this perk refers to this
     * one stateless instance.
     */
    public static final PrecisionInstrumentPerk INSTANCE = new PrecisionInstrumentPerk();

    private PrecisionInstrumentPerk() {
        super(ZenleVex.rl("precision_instrument"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        // Non-precision hits pass through unchanged, so this perk never lowers damage.
        if (!ctx.precision()) {
            return damage;
        }

        // Multiplier is 1 plus bonus times tier, for example a bonus of 0.1 at tier 3 gives damage
        // times 1.3.
        return damage * (1.0F + (float) (ConfigCache.precisionInstrumentBonusPct * tier));

    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Effects are skipped unless the hit was a precision hit that dealt damage, the bonus is
        // positive, a target exists and the level is server-side; the negated comparisons also
        // reject NaN values.
        if (!ctx.precision() || !(ctx.damageDealt() > 0.0F)
                || !(ConfigCache.precisionInstrumentBonusPct > 0.0)
                || ctx.target() == null
                || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        PerkFx.impact(
                level, ctx.target(), ctx.attacker(),
                FeedbackStyle.PRECISION_INSTRUMENT, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Shows the total bonus for this tier as a rounded whole percent, for example 0.1 at tier
        // 3 shows 30.
        int bonusPct = (int) Math.round(ConfigCache.precisionInstrumentBonusPct * tier * 100.0);
        return List.of(
                Component.translatable("perk.zenlevex.precision_instrument")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                Component.translatable("perk.zenlevex.precision_instrument.desc", bonusPct)
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
