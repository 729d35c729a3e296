/*
 * Melee trait that raises damage when the attacker stands within a configured distance of the
 * target. modifyDamage applies the tier-scaled bonus. onHit repeats the distance test and shows an
 * impact effect only after damage was actually dealt. tooltip prints the bonus as a whole
 * percentage next to the distance limit.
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

public class TrenchBarrelPerk extends TriggeredPerk {
    public static final TrenchBarrelPerk INSTANCE = new TrenchBarrelPerk();

    private TrenchBarrelPerk() {
        super(ZenleVex.rl("trench_barrel"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), ARCHETYPE_MELEE, 3);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        if (ctx.attacker() == null || ctx.target() == null) return damage;
        // A distance exactly at the limit still earns the bonus; only strictly greater distances
        // are excluded.
        if (ctx.attacker().distanceTo(ctx.target()) > ConfigCache.trenchBarrelMaxDistance) return damage;
        // The bonus is linear in tier. With 0.1 per tier at tier 3, damage of 10 becomes 10 × 1.3
        // = 13.
        return damage * (1.0F + (float) (ConfigCache.trenchBarrelBonusPct * tier));
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Each test is written as a negated comparison, so a NaN damage, distance or bonus makes
        // it fail and skips the effect. The bonus must be positive, so a zero or negative config
        // value shows nothing.
        if (ctx.attacker() == null || ctx.target() == null || !(ctx.damageDealt() > 0.0F)
                || !(ctx.attacker().distanceTo(ctx.target()) <= ConfigCache.trenchBarrelMaxDistance)
                || !(ConfigCache.trenchBarrelBonusPct > 0.0)
                || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        PerkFx.impact(level, ctx.target(), ctx.attacker(), FeedbackStyle.TRENCH_BARREL, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Converts the fractional bonus to a rounded percentage. For example, 0.1 per tier at tier
        // 3 prints 30.
        int bonusPct = (int) Math.round(ConfigCache.trenchBarrelBonusPct * tier * 100);
        return List.of(
                Component.translatable("perk.zenlevex.trench_barrel").withStyle(ChatFormatting.GOLD),
                Component.translatable("perk.zenlevex.trench_barrel.desc",
                        bonusPct, String.format("%.1f", ConfigCache.trenchBarrelMaxDistance)).withStyle(ChatFormatting.GRAY)
        );
    }
}
