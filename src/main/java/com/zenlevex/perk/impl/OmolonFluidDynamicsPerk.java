/*
 * Reduces fire and lightning damage while the held weapon is damageable, not unbreakable and less
 * than 20% worn. The reduction is half the hit, capped by a tier-scaled limit, and three
 * durability is charged once the hit lands. The three hooks run as one sequence over this perk's
 * memory record. `prepareIncomingDamage` wipes it, `modifyIncomingDamage` marks a pending
 * reduction for the current tick, and `onHurt` consumes that mark, starts the cooldown and charges
 * the weapon. Without a mark from the same tick, `onHurt` charges nothing.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;

public final class OmolonFluidDynamicsPerk extends PassivePerk {
	public static final OmolonFluidDynamicsPerk INSTANCE = new OmolonFluidDynamicsPerk();

	private static final String ID = "omolon_fluid_dynamics";
	private static final int DURABILITY_COST = 3;

	private OmolonFluidDynamicsPerk() {
		super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class),
				3);
	}

	/**
	 * The prevented amount never exceeds 8.0, whatever the tuned value is.
	 */
	public static double preventedLimit(int tier) {
		return Math.min(8.0D, OriginTraitSupport.scaledPrimary(ID, tier));
	}

	private static boolean eligible(PerkContext ctx) {
		if (!(ctx.level() instanceof ServerLevel)
				|| ctx.player() == null
				|| ctx.source() == null
				|| !ExpansionState.holdsWeapon(ctx)
				|| !ctx.weapon().isDamageableItem()
				|| ctx.weapon().has(DataComponents.UNBREAKABLE)
				|| ctx.source().is(DamageTypeTags.BYPASSES_ARMOR)
				|| ctx.source().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			return false;
		}
		if (!ctx.source().is(DamageTypeTags.IS_FIRE) && !ctx.source().is(DamageTypes.LIGHTNING_BOLT)) {
			return false;
		}
		int maximum = ctx.weapon().getMaxDamage();
		int damage = ctx.weapon().getDamageValue();
		// For example, a weapon with 250 max durability qualifies only while its damage value is
		// below 50. It also needs more than 3 durability left, so the later charge can never
		// consume the last point.
		return maximum > 0
				&& damage < maximum * 0.20D
				&& maximum - damage > DURABILITY_COST;
	}

	@Override
	public void prepareIncomingDamage(PerkContext ctx, int tier) {
		// Clearing first ensures a mark left from an earlier hit cannot be consumed by this one.
		ExpansionState.memory(ctx, ID).clear();
	}

	@Override
	public float modifyIncomingDamage(PerkContext ctx, int tier, float amount) {
		if (!Float.isFinite(amount)
				|| amount <= 0
				|| preventedLimit(tier) <= 0
				|| !eligible(ctx)
				|| !ExpansionState.ready(ctx, ID)) {
			return amount;
		}
		ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
		// These three values (`started` now, `until` one tick later, `count` 1) are exactly what
		// `onHurt` tests to recognise a pending reduction from this tick.
		memory.started = ExpansionState.now(ctx);
		memory.until = memory.started + 1L;
		memory.count = 1;
		// For example, 10 damage with a limit of 8 prevents min(5, 8) = 5, leaving 5. A 20-damage
		// hit prevents min(10, 8) = 8, leaving 12.
		return (float) (amount - Math.min(amount * 0.50D, preventedLimit(tier)));
	}

	@Override
	public void onHurt(PerkContext ctx, int tier, float absorbed) {
		if (ctx.player() == null || !(ctx.level() instanceof ServerLevel) || preventedLimit(tier) <= 0) {
			return;
		}
		ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
		long now = ExpansionState.now(ctx);
		boolean pending = memory.count == 1 && memory.started == now && now < memory.until;
		// The mark is cleared before any further check, so it is single-use even when the charge
		// is skipped.
		memory.clear();
		if (!pending
				|| !eligible(ctx)
				|| !(ctx.damageDealt() > 0) && (!Float.isFinite(absorbed) || absorbed <= 0)
				|| !ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID))) {
			return;
		}
		// `eligible` has just confirmed more than `DURABILITY_COST` durability remains, so this
		// charge cannot reach max damage.
		ctx.weapon().setDamageValue(ctx.weapon().getDamageValue() + DURABILITY_COST);
		OriginTraitSupport.visual(ctx, FeedbackStyle.OMOLON_FLUID_DYNAMICS, tier, 20);
	}

	@Override
	public List<Component> tooltip(int tier) {
		return OriginTraitSupport.tooltip(ID,
				String.format(Locale.ROOT, "%.1f", preventedLimit(tier)),
				DURABILITY_COST,
				ExpansionTuning.cooldown(ID));
	}
}
