/*
 * Base for elemental-tagged perks that may roll in any of the four trait slots with a maximum tier
 * of 3. Its static helpers clamp a tier, scale a base value by tier, turn a value into a tick
 * count and format numbers. describe builds the two-line tooltip from translation keys derived
 * from the perk id.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.ZenleVex;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.ElementalPerk;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public abstract class ExpandedElementalPerk extends ElementalPerk {
	protected ExpandedElementalPerk(String id, PerkRollTag... additional) {
		super(ZenleVex.rl(id),
				EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				tags(additional), 3);
	}

	private static EnumSet<PerkRollTag> tags(PerkRollTag[] additional) {
		EnumSet<PerkRollTag> result = EnumSet.of(PerkRollTag.ELEMENTAL);
		Collections.addAll(result, additional);
		return result;
	}

	public static int tier(int tier) {return Math.clamp(tier, 1, 3);}

	/**
	 * Each tier above 1 adds half the base, using the clamped tier, so base 2.0 gives 2.0, 3.0 and
	 * 4.0 for tiers 1 to 3, and tier 7 also gives 4.0. A non-positive, NaN or infinite base yields
	 * 0.
	 */
	public static double scale(double base, int tier) {
		return base <= 0.0D || !Double.isFinite(base) ? 0.0D
				: base * (1.0D + 0.5D * (tier(tier) - 1));
	}

	/**
	 * Rounds to the nearest tick, then keeps it between 1 and 6000 ticks. So 0.4 becomes 1 rather
	 * than 0, while NaN, infinite or non-positive input gives 0.
	 */
	public static int ticks(double value) {
		return !Double.isFinite(value) || value <= 0.0D ? 0 : Math.clamp(Math.round(value), 1, 6_000);
	}

	public static String number(double value) {return String.format(Locale.ROOT, "%.2f", value);}

	protected List<Component> describe(Object... args) {
		return List.of(
				Component.translatable("perk.zenlevex." + id().getPath())
						.withStyle(ChatFormatting.LIGHT_PURPLE),
				Component.translatable("perk.zenlevex." + id().getPath() + ".desc", args)
						.withStyle(ChatFormatting.GRAY));
	}
}
