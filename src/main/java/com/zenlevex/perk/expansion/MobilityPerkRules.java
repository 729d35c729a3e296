/*
 * Static helpers shared by movement-related perks. They resolve the acting server player and
 * convert ExpansionTuning numbers into tier-scaled durations, radii, windups and correction
 * fractions. Other helpers classify motion as moving, stationary or falling, track a held windup
 * inside a caller-supplied ExpansionState.Memory, apply a particle-free effect without downgrading
 * an existing one, emit a feedback cue and bend a projectile's velocity toward the look direction.
 * No state is kept here beyond the Memory passed in.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.effect.CombatFeedback;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkTierScaling;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;

public final class MobilityPerkRules {
	private MobilityPerkRules() {}

	/**
	 * Returns null off the server, for a missing, dead or spectating player, and, when required,
	 * if the weapon is in neither hand.
	 */
	public static ServerPlayer player(PerkContext ctx, boolean mustHoldWeapon) {
		if (!(ctx.level() instanceof ServerLevel) || ctx.player() == null || !ctx.player().isAlive()
				|| ctx.player().isSpectator()
				|| (mustHoldWeapon && !ExpansionState.holdsWeapon(ctx))) {
			return null;
		}
		return ctx.player();
	}

	public static boolean enabled(String id) {
		double value = ExpansionTuning.primary(id);
		return Double.isFinite(value) && value > 0.0D;
	}

	public static int duration(String id, int tier) {
		return PerkTierScaling.duration(ExpansionTuning.duration(id), tier);
	}

	public static int windup(String id) {
		return windup(ExpansionTuning.primary(id));
	}

	/**
	 * The base is rounded up and clamped to 1..6000 before heldInterval converts it, so 40.0 is
	 * passed as 40 and 0.2 as 1.
	 */
	public static int windup(double base) {
		if (!Double.isFinite(base) || base <= 0.0D) return 0;
		return PerkTierScaling.heldInterval((int) Math.clamp(Math.ceil(base), 1.0D, 6_000.0D));
	}

	public static double radius(String id, int tier) {
		return radius(ExpansionTuning.primary(id), tier);
	}

	/**
	 * Adds half the base per tier above 1, using the tier from PerkTierScaling.tier, and never
	 * exceeds 8. At tier 3 a base of 6 gives 12, which is clamped to 8.
	 */
	public static double radius(double base, int tier) {
		if (!Double.isFinite(base) || base <= 0.0D) return 0.0D;
		return Math.clamp(base * (1.0D + 0.5D * (PerkTierScaling.tier(tier) - 1)), 0.0D, 8.0D);
	}

	public static int visionDuration(String id, int tier) {
		return visionDuration(ExpansionTuning.duration(id), tier);
	}

	/**
	 * Each tier above 1 adds a third of the base, and the result is held within 220..6000 ticks.
	 * At tier 1 a base of 225 stays 225, while a base of 100 is raised to 220.
	 */
	public static int visionDuration(int base, int tier) {
		if (base <= 0) return 0;
		return Math.clamp(Math.round(base * (1.0D + (PerkTierScaling.tier(tier) - 1) / 3.0D)), 220, 6_000);
	}

	public static double correction(String id, int tier) {
		return correction(ExpansionTuning.primary(id), tier);
	}

	/**
	 * Multiplies by the tier and keeps the fraction within 0..0.9, so a negative base gives 0 and
	 * correctShot never fully replaces the original direction.
	 */
	public static double correction(double base, int tier) {
		return Double.isFinite(base) ? Math.clamp(base * PerkTierScaling.tier(tier), 0.0D, 0.9D) : 0.0D;
	}

	/**
	 * The thresholds are squared speeds: at least 0.03 blocks per tick horizontally and at most
	 * 0.9 in total. stationary allows up to 0.02.
	 */
	public static boolean moving(Vec3 movement) {
		return finite(movement) && movement.horizontalDistanceSqr() >= 0.0009D
				&& movement.lengthSqr() <= 0.81D;
	}

	public static boolean stationary(Vec3 movement) {
		return finite(movement) && movement.lengthSqr() <= 0.0004D;
	}

	/**
	 * The fall-distance threshold is clamped to 0.5..16, and vertical motion must be below -0.2,
	 * so a player hovering at a jump apex does not count.
	 */
	public static boolean falling(boolean grounded, boolean flying, boolean gliding, boolean inWater,
			boolean levitating, float fallDistance, double verticalMotion, double threshold) {
		return !grounded && !flying && !gliding && !inWater && !levitating
				&& Double.isFinite(threshold) && threshold > 0.0D
				&& Float.isFinite(fallDistance) && fallDistance >= Math.clamp(threshold, 0.5D, 16.0D)
				&& Double.isFinite(verticalMotion) && verticalMotion < -0.2D;
	}

	/**
	 * Any non-qualifying call resets the memory. The first qualifying call starts the streak, and
	 * the result turns true once the streak has lasted windupTicks. For example, with a windup of
	 * 40 and a start at tick 100, it is true from tick 140 if calls keep arriving. Time running
	 * backwards also restarts it.
	 */
	public static boolean charged(ExpansionState.Memory memory, long now, boolean qualifies, int windupTicks) {
		if (!qualifies || windupTicks <= 0) {
			memory.clear();
			return false;
		}
		// A gap of more than 10 ticks restarts the windup.
		if (memory.count == 0 || now < memory.last || now - memory.last > 10L) {
			memory.clear();
			memory.count = 1;
			memory.started = now;
		}
		memory.last = now;
		return now - memory.started >= windupTicks;
	}

	public static boolean apply(ServerPlayer player, Holder<MobEffect> effect, int duration) {
		if (duration <= 0) return false;
		MobEffectInstance current = player.getEffect(effect);
		// Leaves any amplified effect, or one with at least as much time left, untouched, so this
		// never shortens or weakens what the player already has.
		if (current != null && (current.getAmplifier() > 0 || current.getDuration() >= duration)) {
			return false;
		}
		return player.addEffect(new MobEffectInstance(effect,
				Math.min(6_000, duration), 0, true, false, true));
	}

	public static void cue(PerkContext ctx, FeedbackStyle style, int tier) {
		if (!(ctx.level() instanceof ServerLevel level) || ctx.player() == null) return;
		Vec3 motion = ctx.player().getKnownMovement();
		Vec3 direction = new Vec3(motion.x, 0.0D, motion.z);
		// Falls back to the look direction when horizontal motion is nearly zero, because
		// normalising a zero vector would give no usable direction.
		if (direction.lengthSqr() < 1.0E-6D) direction = ctx.player().getLookAngle();
		CombatFeedback.emit(level, ctx.player(), style, tier,
				ctx.player().getBoundingBox().getCenter().add(direction.normalize().scale(2.0D)), 1.0F);
	}

	public static List<Component> tooltip(String id, Object... args) {
		return List.of(
				Component.translatable("perk.zenlevex." + id).withStyle(ChatFormatting.GREEN),
				Component.translatable("perk.zenlevex." + id + ".desc", args)
						.withStyle(ChatFormatting.GRAY));
	}

	public static String number(double value) {return String.format(Locale.ROOT, "%.1f", value);}

	/**
	 * Returns the input unchanged for non-finite values, a non-positive fraction or near-zero
	 * vectors. The ideal velocity is the look direction at the projectile's own launch speed,
	 * which is velocity minus inherited movement, plus that inherited movement. The two directions
	 * are blended by the fraction, capped at 0.9, and the result is rescaled to the original
	 * speed, so only the aim changes.
	 */
	public static Vec3 correctShot(Vec3 velocity, Vec3 look, Vec3 inheritedMovement, double fraction) {
		if (!finite(velocity) || !finite(look) || !finite(inheritedMovement) || !Double.isFinite(fraction)
				|| fraction <= 0.0D || velocity.lengthSqr() < 1.0E-6D || look.lengthSqr() < 1.0E-6D) {
			return velocity;
		}
		double speed = velocity.length();
		double launchSpeed = velocity.subtract(inheritedMovement).length();
		Vec3 ideal = look.normalize().scale(launchSpeed).add(inheritedMovement);
		if (ideal.lengthSqr() < 1.0E-6D) return velocity;
		Vec3 blended = velocity.normalize().lerp(ideal.normalize(), Math.clamp(fraction, 0.0D, 0.9D));
		return blended.lengthSqr() < 1.0E-6D ? velocity : blended.normalize().scale(speed);
	}

	private static boolean finite(Vec3 value) {
		return value != null && Double.isFinite(value.x) && Double.isFinite(value.y)
				&& Double.isFinite(value.z);
	}
}
