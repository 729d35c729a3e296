/*
 * Bends a bow shot toward the holder's aim while they move, offsetting the velocity the arrow
 * inherits from them. onProjectileSpawn first checks the shooter, their movement and the tuning.
 * It then gets a corrected velocity from MobilityPerkRules, and only after that spends the
 * cooldown and applies it.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.CombatFeedback;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;

public final class HipFireGripPerk extends PassivePerk {
	public static final String ID = "hip_fire_grip";
	public static final HipFireGripPerk INSTANCE = new HipFireGripPerk();

	private HipFireGripPerk() {
		super(ZenleVex.rl(ID), EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.UTILITY), ARCHETYPE_BOW, 3);
	}

	@Override
	public void onProjectileSpawn(PerkContext context, int tier, AbstractArrow projectile) {
		var player = MobilityPerkRules.player(context, false);
		double correction = MobilityPerkRules.correction(ID, tier);
		if (player == null || projectile.getOwner() != player || correction <= 0.0) {
			return;
		}
		// Sneaking, riding or standing still leaves the shot untouched.
		if (player.isCrouching() || player.isPassenger()
				|| !MobilityPerkRules.moving(player.getKnownMovement())) {
			return;
		}

		var inherited = player.getKnownMovement();
		// On the ground only horizontal movement counts as inherited.
		if (player.onGround()) inherited = new Vec3(inherited.x, 0.0, inherited.z);
		var original = projectile.getDeltaMovement();
		var corrected = MobilityPerkRules.correctShot(original, player.getLookAngle(), inherited, correction);
		// A squared change below 1e-9 counts as none, so the cooldown is not spent on a shot that
		// barely changes.
		if (corrected.distanceToSqr(original) < 1.0E-9) {
			return;
		}
		if (!ExpansionState.tryCooldown(context, ID, ExpansionTuning.cooldown(ID))) {
			return;
		}

		projectile.setDeltaMovement(corrected);
		// hasImpulse marks the velocity change so the new motion is sent to clients.
		projectile.hasImpulse = true;
		// The feedback is placed three blocks ahead of the arrow along its new direction.
		var origin = projectile.position().add(corrected.normalize().scale(3.0));
		CombatFeedback.emit((ServerLevel) context.level(), player, FeedbackStyle.HIP_FIRE_GRIP,
				tier, origin, 1.0F);
	}

	@Override
	public List<Component> tooltip(int tier) {
		// The correction is shown as a percentage, so 0.25 displays as 25.
		return MobilityPerkRules.tooltip(ID,
				MobilityPerkRules.number(MobilityPerkRules.correction(ID, tier) * 100.0),
				ExpansionTuning.cooldown(ID));
	}
}
