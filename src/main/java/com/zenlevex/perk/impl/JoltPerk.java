/*
 * On a hit, rolls the configured proc chance and on success passes the target to JoltChainHandler
 * to chain damage across nearby entities. Only the damage scales with tier; target count, range
 * and chance come straight from config.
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

public class JoltPerk extends ElementalPerk {
	public static final JoltPerk INSTANCE = new JoltPerk();

	private JoltPerk() {
		super(ZenleVex.rl("jolt"), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.ELEMENTAL, PerkRollTag.AOE), 3);
	}

	@Override
	public void onHit(PerkContext context, int tier) {
		// Requires a target and a server-side level, because the chain takes a ServerLevel and
		// uses its random source for the roll.
		if (context.target() == null || !(context.level() instanceof ServerLevel serverLevel)) return;
		if (!PerkTierScaling.procs(serverLevel.getRandom().nextFloat(), ConfigCache.joltProcChance)) return;
		// Damage is the per-tier config times tier, cast to float, so 2.0 at tier 3 gives 6.0.
		JoltChainHandler.chain(serverLevel, context.target(), context.attacker(),
				ConfigCache.joltChainTargets,
				ConfigCache.joltChainRange,
				(float)(ConfigCache.joltChainDamage * tier),
				FeedbackStyle.JOLT, tier);
	}

	@Override
	public List<Component> tooltip(int tier) {
		int targets = ConfigCache.joltChainTargets;
		double range = ConfigCache.joltChainRange;
		double dmg = ConfigCache.joltChainDamage * tier;
		// The value from PerkTierScaling.chance is shown as a whole percent, so 0.15 displays as
		// 15.
		return List.of(
				Component.translatable("perk.zenlevex.jolt").withStyle(ChatFormatting.AQUA),
				Component.translatable("perk.zenlevex.jolt.desc",
						Math.round(PerkTierScaling.chance(ConfigCache.joltProcChance) * 100.0),
						targets, String.format("%.1f", range), String.format("%.1f", dmg)
				).withStyle(ChatFormatting.GRAY)
		);
	}
}
