/*
 * Builds short-lived damage resistance from kills made while holding a weapon. Each kill of a
 * combat target adds one stack, up to three, to this perk's memory record and pushes its expiry
 * `duration` ticks ahead. `modifyIncomingDamage` reads the same record and scales incoming damage
 * down by the per-stack fraction times the stack count. It gives no reduction until a kill has set
 * up a live record. Its `count`, `last` and `until` fields are the only state the two hooks share.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;

public final class LandTankPerk extends TriggeredPerk {
	public static final LandTankPerk INSTANCE = new LandTankPerk();

	private static final String ID = "land_tank";
	private static final int MAX_STACKS = 3;

	private LandTankPerk() {
		super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.ORIGIN), EnumSet.noneOf(PerkRollTag.class),
				3);
	}

	/**
	 * Caps the per-stack fraction at 0.10 whatever the tuned value is. For example, a scaled value
	 * of 0.12 becomes 0.10, so three stacks give at most 0.30.
	 */
	public static double reductionPerStack(int tier) {
		return Math.min(0.10D, OriginTraitSupport.scaledPrimary(ID, tier));
	}

	@Override
	public void onKill(PerkContext ctx, int tier) {
		int duration = ExpansionTuning.duration(ID);
		if (!OriginTraitSupport.combatTarget(ctx)
				|| duration <= 0
				|| reductionPerStack(tier) <= 0
				|| !ExpansionState.holdsWeapon(ctx)) {
			return;
		}
		ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
		long now = ExpansionState.now(ctx);
		// Stale stacks are dropped when the window has expired, or when the clock reads earlier
		// than the last kill. That way a reset clock cannot leave stacks alive indefinitely.
		if (now >= memory.until || now < memory.last) {
			memory.clear();
		}
		// A negative stored count is treated as zero before adding one. At three stacks the count
		// stays at 3, but the expiry below is still refreshed.
		memory.count = Math.min(MAX_STACKS, Math.max(0, memory.count) + 1);
		memory.last = now;
		memory.until = now + duration;
		OriginTraitSupport.visual(ctx, FeedbackStyle.LAND_TANK, tier, 20);
	}

	@Override
	public float modifyIncomingDamage(PerkContext ctx, int tier, float amount) {
		// Armor-bypassing and invulnerability-bypassing sources, non-finite amounts and
		// non-positive amounts all pass through unreduced.
		if (!(ctx.level() instanceof ServerLevel)
				|| ctx.player() == null
				|| ctx.source() == null
				|| !Float.isFinite(amount)
				|| amount <= 0
				|| !ExpansionState.holdsWeapon(ctx)
				|| ctx.source().is(DamageTypeTags.BYPASSES_ARMOR)
				|| ctx.source().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			return amount;
		}
		ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
		long now = ExpansionState.now(ctx);
		// Expired or clock-skewed memory is cleared here as well, so damage taken after the window
		// leaves no leftover stacks behind.
		if (now >= memory.until || now < memory.last) {
			memory.clear();
			return amount;
		}
		// For example, with 0.08 per stack and 3 stacks the reduction is 0.24, so 10 damage
		// becomes 7.6. The 0.30 cap holds even if more stacks were somehow recorded.
		double reduction = Math.min(0.30D, reductionPerStack(tier) * Math.clamp(memory.count, 0, MAX_STACKS));
		return (float) (amount * (1.0D - reduction));
	}

	@Override
	public List<Component> tooltip(int tier) {
		return OriginTraitSupport.tooltip(ID,
				String.format(Locale.ROOT, "%.0f", reductionPerStack(tier) * 100.0D),
				MAX_STACKS,
				ExpansionTuning.duration(ID));
	}
}
