/*
 * Knocks a melee target away from its attacker on each hit, with a strength that grows linearly
 * with tier. The effect shows only when the push actually changed the target's motion.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ImpulsePerk extends TriggeredPerk {
	public static final ImpulsePerk INSTANCE = new ImpulsePerk();

	private ImpulsePerk() {
		super(ZenleVex.rl("impulse"), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class), ARCHETYPE_MELEE, 3);
	}

	@Override
	public void onHit(PerkContext context, int tier) {
		LivingEntity target = context.target();
		LivingEntity attacker = context.attacker();
		if (target == null || attacker == null) return;

		// Strength is the per-tier config times tier, so 0.5 at tier 3 gives 1.5.
		double magnitude = ConfigCache.impulseKnockbackPerTier * tier;
		Vec3 before = target.getDeltaMovement();
		// knockback pushes opposite to the vector it is given, so passing attacker minus target
		// drives the target away from the attacker.
		target.knockback(magnitude,
				attacker.getX() - target.getX(),
				attacker.getZ() - target.getZ());
		// Comparing motion before and after skips the visual when knockback resistance leaves the
		// target's movement unchanged.
		if (magnitude > 0 && target.getDeltaMovement().distanceToSqr(before) > 1.0E-10) {
			OriginTraitSupport.impactVisual(context, FeedbackStyle.IMPULSE, tier, 10);
		}
	}

	@Override
	public List<Component> tooltip(int tier) {
		return List.of(
				Component.translatable("perk.zenlevex.impulse").withStyle(ChatFormatting.YELLOW),
				Component.translatable("perk.zenlevex.impulse.desc",
						String.format("%.1f", ConfigCache.impulseKnockbackPerTier * tier)
				).withStyle(ChatFormatting.GRAY)
		);
	}
}
