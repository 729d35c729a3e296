/*
 * Stores a one-shot ally heal when the holder gets a kill. The heal is released after the holder
 * keeps sneaking for a full channel while holding the weapon. onKill arms a charge with an expiry
 * in the per-perk memory from ExpansionState. onHeldTick advances the channel on each held tick,
 * gathers allies with eligibleAlly and heals them. The charge is spent only when at least one ally
 * actually gains health.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.SurvivalPerkRules;
import com.zenlevex.perk.expansion.SurvivalPerkSupport;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class HealClipPerk extends PassivePerk {
	public static final HealClipPerk INSTANCE = new HealClipPerk();
	public static final String ID = "heal_clip";
	/**
	 * Ticks of unbroken sneaking needed: a channel started at tick 100 waits at tick 119 and
	 * releases at tick 120.
	 */
	public static final int CHANNEL_TICKS = 20;
	public static final int MAX_RECIPIENTS = 5;
	public static final double RADIUS = 5.0;

	private HealClipPerk() {
		super(ZenleVex.rl(ID), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.UTILITY), 3);
	}

	@Override
	public void onKill(PerkContext context, int tier) {
		if (SurvivalPerkRules.allyHealing(ExpansionTuning.primary(ID), tier) <= 0) {
			return;
		}
		int seconds = ExpansionTuning.duration(ID);
		// A new kill replaces any stored charge with a fresh expiry.
		if (seconds <= 0 || !SurvivalPerkSupport.acceptedKill(context) || !ExpansionState.ready(context, ID)) {
			return;
		}
		var memory = ExpansionState.memory(context, ID);
		memory.clear();
		memory.count = 1;
		memory.until = SurvivalPerkSupport.expires(ExpansionState.now(context), seconds);
	}

	@Override
	public void onHeldTick(PerkContext context, int tier) {
		float heal = SurvivalPerkRules.allyHealing(ExpansionTuning.primary(ID), tier);
		if (heal <= 0 || !SurvivalPerkSupport.heldOwner(context)) {
			return;
		}
		// count: 1 = charge stored, 2 = channeling since memory.last
		var memory = ExpansionState.memory(context, ID);
		long now = ExpansionState.now(context);
		// A missing or expired charge wipes the memory, so an old last value never carries into a
		// later charge.
		if (memory.count < 1 || memory.until <= now) {
			memory.clear();
			return;
		}
		// Releasing sneak keeps the charge but drops the channel progress, so the full channel
		// must be held again.
		if (!context.player().isShiftKeyDown()) {
			memory.count = 1;
			memory.last = 0L;
			return;
		}
		// now < last means the clock went backwards, so the channel restarts from now instead of
		// waiting on a negative gap.
		if (memory.count == 1 || now < memory.last) {
			memory.count = 2;
			memory.last = now;
			return;
		}
		if (now - memory.last < CHANNEL_TICKS || !ExpansionState.ready(context, ID)) {
			return;
		}

		var found = new ArrayList<ServerPlayer>(MAX_RECIPIENTS);

		// The inflated box is a cube that eligibleAlly trims to a sphere, and the last argument
		// stops the search after MAX_RECIPIENTS matches.
		context.level().getEntities(EntityTypeTest.forClass(ServerPlayer.class),
				context.player().getBoundingBox().inflate(RADIUS),
				candidate -> eligibleAlly(context.player(), candidate),
				found, MAX_RECIPIENTS);
		if (found.isEmpty()) {
			memory.count = 1;
			memory.last = 0L;
			return;
		}
		long expires = memory.until;
		memory.count = 0;
		var healed = new ArrayList<ServerPlayer>(MAX_RECIPIENTS);
		for (var ally : found) {
			float before = ally.getHealth();
			ally.heal(heal);
			// Health is compared before and after because heal can leave it unchanged, and only
			// allies who really gained health count.
			if (ally.getHealth() > before) {
				healed.add(ally);
			}
		}
		// If no heal took effect, the charge is restored with its original expiry and is not
		// spent.
		if (healed.isEmpty()) {
			memory.count = 1;
			memory.last = 0L;
			memory.until = expires;
			return;
		}
		ExpansionState.tryCooldown(context, ID, ExpansionTuning.cooldown(ID));
		memory.clear();

		for (var ally : healed) {
			PerkFx.impact((ServerLevel) context.level(), ally, context.player(), FeedbackStyle.HEAL_CLIP, tier);
		}
	}

	/**
	 * Requires another living player who is neither a spectator nor in creative and is below max
	 * health. The player must be allied in either direction, within RADIUS of the owner (distance
	 * squared at most 25) and in the owner's line of sight.
	 */
	public static boolean eligibleAlly(ServerPlayer owner, ServerPlayer candidate) {
		return candidate != owner && candidate.isAlive() && !candidate.isSpectator()
				&& !candidate.getAbilities().instabuild && candidate.getHealth() < candidate.getMaxHealth()
				&& (owner.isAlliedTo(candidate) || candidate.isAlliedTo(owner))
				&& owner.distanceToSqr(candidate) <= RADIUS * RADIUS
				&& owner.hasLineOfSight(candidate);
	}

	@Override
	public List<Component> tooltip(int tier) {
		return SurvivalPerkSupport.tooltip(ID, SurvivalPerkSupport.number(CHANNEL_TICKS / 20.0),
				SurvivalPerkSupport.number(SurvivalPerkRules.allyHealing(ExpansionTuning.primary(ID), tier)),
				SurvivalPerkSupport.number(RADIUS), MAX_RECIPIENTS,
				SurvivalPerkSupport.number(ExpansionTuning.duration(ID) / 20.0),
				SurvivalPerkSupport.number(ExpansionTuning.cooldown(ID) / 20.0));
	}
}
