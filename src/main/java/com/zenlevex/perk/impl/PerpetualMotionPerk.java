/*
 * While the weapon is held, a sustained grounded sprint charges a windup in this perk's memory
 * record. Once the windup completes and the cooldown is ready, the perk grants a jump effect for a
 * tier-scaled duration. It then starts the cooldown, clears the memory so the windup restarts, and
 * plays a cue.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.MobilityPerkRules;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

public final class PerpetualMotionPerk extends PassivePerk {
	public static final String ID = "perpetual_motion";
	public static final PerpetualMotionPerk INSTANCE = new PerpetualMotionPerk();

	private PerpetualMotionPerk() {
		super(ZenleVex.rl(ID), EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.UTILITY), 3);
	}

	@Override
	public void onHeldTick(PerkContext ctx, int tier) {
		ServerPlayer player = MobilityPerkRules.player(ctx, true);
		if (player == null) {
			return;
		}

		ExpansionState.Memory memory = ExpansionState.memory(ctx, ID);
		int duration = MobilityPerkRules.duration(ID, tier);
		// Crouching, swimming, riding, creative flight and elytra gliding all break eligibility.
		// The player must also be on the ground, sprinting and actually moving.
		boolean eligible = MobilityPerkRules.enabled(ID)
				&& duration > 0
				&& player.onGround()
				&& player.isSprinting()
				&& !player.isCrouching()
				&& !player.isInWater()
				&& !player.isPassenger()
				&& !player.getAbilities().flying
				&& !player.isFallFlying()
				&& MobilityPerkRules.moving(player.getKnownMovement());
		// `charged` runs on every tick that reaches here, including ineligible ones, so it sees
		// the sprint being interrupted. The cooldown is checked only after it.
		if (!MobilityPerkRules.charged(memory, ExpansionState.now(ctx), eligible, MobilityPerkRules.windup(ID))
				|| !ExpansionState.ready(ctx, ID)) {
			return;
		}
		// If the effect is not applied, neither the cooldown nor the memory is touched, so the
		// next tick can try again.
		if (!MobilityPerkRules.apply(player, MobEffects.JUMP, duration)) {
			return;
		}

		// The result is ignored because `ready` has already passed on this tick.
		ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
		memory.clear();
		MobilityPerkRules.cue(ctx, FeedbackStyle.PERPETUAL_MOTION, tier);
	}

	@Override
	public List<Component> tooltip(int tier) {
		return MobilityPerkRules.tooltip(ID, MobilityPerkRules.windup(ID),
				MobilityPerkRules.duration(ID, tier), ExpansionTuning.cooldown(ID));
	}
}
