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

/**
 * Implements Vorpal DamageStack.
 *
 * <p>Grants bonus damage against targets whose max health reaches the configured threshold.
 */
public class VorpalPerk extends TriggeredPerk {

    public static final VorpalPerk INSTANCE = new VorpalPerk();

    private VorpalPerk() {
        super(ZenleVex.rl("vorpal"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    // Bonus scales with tier; targets below the max-health threshold are unaffected.
    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        if (ctx.target() == null) return damage;
        // Max health is checked, not current health, so a badly wounded large target still
        // qualifies.
        if (ctx.target().getMaxHealth() < ConfigCache.vorpalMinMaxHealth) return damage;
        // The multiplier is 1 + bonus × tier, e.g. 0.1 at tier 3 turns 10 damage into 13.
        return damage * (1.0f + (float) (ConfigCache.vorpalBonusPct * tier));
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // Use the same eligibility as the damage bonus so the effect matches
        // exactly the hits that were just amplified.
        if (ctx.target() == null) return;
        if (ctx.target().getMaxHealth() < ConfigCache.vorpalMinMaxHealth) return;
        // No cue when the bonus is disabled or the hit dealt nothing.
        if (ConfigCache.vorpalBonusPct <= 0 || ctx.damageDealt() <= 0) return;
        if (!(ctx.level() instanceof ServerLevel level)) return;
        PerkFx.impact(level, ctx.target(), ctx.attacker(), FeedbackStyle.VORPAL, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The percentage is rounded, e.g. 0.15 at tier 3 shows 45.
        int pct = (int) Math.round(ConfigCache.vorpalBonusPct * tier * 100);
        return List.of(
                Component.translatable("perk.zenlevex.vorpal").withStyle(ChatFormatting.LIGHT_PURPLE),
                Component.translatable("perk.zenlevex.vorpal.desc", pct, String.format("%.1f", ConfigCache.vorpalMinMaxHealth))
                        .withStyle(ChatFormatting.GRAY));
    }
}
