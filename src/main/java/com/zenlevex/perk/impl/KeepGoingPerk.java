/*
 * Defines the slots, roll tag, melee archetype and tooltip of a utility trait, and overrides no
 * combat hooks. Its tooltip shows the pulse length from keepGoingPulseTicks, scaled by tier
 * through PerkTierScaling.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class KeepGoingPerk extends PassivePerk {
	public static final KeepGoingPerk INSTANCE = new KeepGoingPerk();

	private KeepGoingPerk() {
		super(ZenleVex.rl("keep_going"),
				EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.UTILITY),
				ARCHETYPE_MELEE,
				3);
	}

	@Override
	public List<Component> tooltip(int tier) {
		return List.of(
			Component.translatable("perk.zenlevex.keep_going").withStyle(ChatFormatting.GRAY),
			Component.translatable("perk.zenlevex.keep_going.desc",
					PerkTierScaling.duration(ConfigCache.keepGoingPulseTicks, tier)).withStyle(ChatFormatting.GRAY)
		);
	}
}
