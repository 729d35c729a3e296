/*
 * When an arrow hits, raises that arrow's pierce level to the tier, capped at 5, and plays a short
 * impact visual.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.util.ArrowPierceHelper;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class PiercingPerk extends TriggeredPerk {
	public static final PiercingPerk INSTANCE = new PiercingPerk();

	private PiercingPerk() {
		super(ZenleVex.rl("piercing"),
				EnumSet.of(PerkSlot.ORIGIN),
				EnumSet.of(PerkRollTag.DAMAGE_STACK),
				ARCHETYPE_BOW, 3);
	}

	@Override
	public void onHit(PerkContext ctx, int tier) {
		// Only hits whose direct entity is an arrow are affected; melee and other projectiles
		// return early.
		if (ctx.source() == null
				|| !(ctx.source().getDirectEntity() instanceof AbstractArrow arrow)) {
			return;
		}

		// For example, tier 3 gives pierce 3 and tier 7 gives pierce 5.
		int pierce = Math.min(5, tier);
		// The level is only raised, never lowered, so an arrow already piercing more keeps its own
		// level.
		if (arrow.getPierceLevel() < pierce) {
			ArrowPierceHelper.setPierceLevel(arrow, pierce);
		}
		OriginTraitSupport.impactVisual(ctx, FeedbackStyle.PIERCING, tier, 8);
	}

	@Override
	public List<Component> tooltip(int tier) {
		return List.of(
				Component.translatable("perk.zenlevex.piercing").withStyle(ChatFormatting.AQUA),
				Component.translatable("perk.zenlevex.piercing.desc", tier)
						.withStyle(ChatFormatting.GRAY));
	}
}
