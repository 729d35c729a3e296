/*
 * Chance-gated chain perk that, unlike the precision-gated perks, reacts to any hit with a target
 * on a server level. Choosing hop targets and dealing damage are left to JoltChainHandler.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.JoltChainHandler;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.ElementalPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Elemental/AOE. On hit, roll {@link ConfigCache#sparkProcChance}; on
 * success, chain-zap up to {@link ConfigCache#sparkChainTargets} nearby enemies
 * through {@link JoltChainHandler} with tier-scaled per-hop damage.
 * Tooltip surfaces the proc chance from {@link PerkTierScaling#chance}
 * and the tier-scaled damage from {@link ConfigCache}.
 */
public class SparkPerk extends ElementalPerk {
    public static final SparkPerk INSTANCE = new SparkPerk();

    private SparkPerk() {
        super(ZenleVex.rl("spark"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.ELEMENTAL, PerkRollTag.AOE), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (ctx.target() == null) return;
        if (!(ctx.level() instanceof ServerLevel serverLevel)) return;

        // The roll comes from the server level's random, and the configured chance passed to procs
        // does not involve tier.
        if (!PerkTierScaling.procs(serverLevel.getRandom().nextFloat(),
                ConfigCache.sparkProcChance)) return;

        // Only per-hop damage scales with tier: 1.5 configured at tier 2 gives 3.0 per hop.
        float perHop = (float) (ConfigCache.sparkChainDamage * tier);
        JoltChainHandler.chain(serverLevel,
                ctx.target(),
                ctx.attacker(),
                ConfigCache.sparkChainTargets,
                ConfigCache.sparkChainRange,
                perHop,
                FeedbackStyle.SPARK,
                tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Rounded to a whole percent, so a chance of 0.25 shows 25. The damage line repeats
        // onHit's damage-times-tier product.
        int procPct = (int) Math.round(PerkTierScaling.chance(
                ConfigCache.sparkProcChance) * 100.0);
        double damage = ConfigCache.sparkChainDamage * tier;
        return List.of(
                Component.translatable("perk.zenlevex.spark")
                        .withStyle(ChatFormatting.AQUA),
                Component.translatable("perk.zenlevex.spark.desc",
                        procPct,
                        ConfigCache.sparkChainTargets,
                        String.format("%.1f", ConfigCache.sparkChainRange),
                        String.format("%.1f", damage))
                        .withStyle(ChatFormatting.GRAY));
    }
}
