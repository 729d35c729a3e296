/*
 * Grants a server-side movement speed bonus as a mob effect. Its transient modifier is recomputed
 * every tick against the vanilla Speed modifier, so the combined bonus reaches the larger of the
 * two instead of stacking both. apply adds the effect instance, and the lifecycle hooks and
 * refresh all feed update, which takes the extra amount from PerkSpeedMath. wouldImprove and
 * movementWithoutPerk only read state.
 */
package com.zenlevex.effect;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.registry.ModEffects;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** A transient speed modifier driven by the perk speed effect. */
public final class PerkSpeedEffect extends MobEffect {
	public static final ResourceLocation MODIFIER_ID = ZenleVex.rl("perk_speed");
	private static final ResourceLocation VANILLA_SPEED_ID =
			ResourceLocation.withDefaultNamespace("effect.speed");

	public PerkSpeedEffect() {
		super(MobEffectCategory.BENEFICIAL, 0x33EBFF);
	}

	public static boolean apply(LivingEntity entity, int durationTicks, int amplifier) {
		// Only the server applies the effect, and only for a positive duration.
		if (entity.level().isClientSide || durationTicks <= 0) return false;
		// The flags make the instance ambient, without particles, but with an icon shown; the
		// result is whatever addEffect reports.
		return entity.addEffect(new MobEffectInstance(ModEffects.PERK_SPEED, durationTicks, amplifier,
				true, false, true));
	}

	/** Side-effect-free predicate for an optional movement cue. */
	public static boolean wouldImprove(LivingEntity entity, int durationTicks, int amplifier) {
		if (durationTicks <= 0) return false;
		for (Holder<MobEffect> type : List.of(MobEffects.MOVEMENT_SPEED, ModEffects.PERK_SPEED)) {
			MobEffectInstance current = entity.getEffect(type);
			if (current == null) continue;
			int currentAmplifier = current.getAmplifier();
			// Because && binds tighter than ||, a current effect blocks only when it is stronger,
			// or equally strong and infinite or lasting at least as long. For example, a request
			// of amplifier 1 for 100 ticks against a current amplifier 1 with 200 ticks returns
			// false.
			if (currentAmplifier > amplifier || currentAmplifier == amplifier
					&& (current.isInfiniteDuration() || current.getDuration() >= durationTicks)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
		// Routes through update, so the bonus depends on the vanilla Speed modifier present at
		// that moment.
		update(attributes.getInstance(Attributes.MOVEMENT_SPEED), amplifier);
	}

	@Override
	public void removeAttributeModifiers(AttributeMap attributes) {
		AttributeInstance movement = attributes.getInstance(Attributes.MOVEMENT_SPEED);
		// Entities without a movement speed attribute are skipped.
		if (movement != null) movement.removeModifier(MODIFIER_ID);
	}

	@Override
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		// Recompute every tick so the modifier follows changes to the vanilla Speed bonus.
		return true;
	}

	@Override
	public boolean applyEffectTick(LivingEntity entity, int amplifier) {
		refresh(entity);
		return true;
	}

	public static void refresh(LivingEntity entity) {
		// Attribute changes are made only on the server; the client leaves them untouched.
		if (entity.level().isClientSide) return;
		MobEffectInstance active = entity.getEffect(ModEffects.PERK_SPEED);
		AttributeInstance movement = entity.getAttribute(Attributes.MOVEMENT_SPEED);
		// With no perk effect active, any leftover modifier is cleared.
		if (active == null) {
			if (movement != null) movement.removeModifier(MODIFIER_ID);
		} else {
			update(movement, active.getAmplifier());
		}
	}

	private static void update(AttributeInstance movement, int amplifier) {
		if (movement == null) return;
		AttributeModifier vanilla = movement.getModifier(VANILLA_SPEED_ID);
		double amount = PerkSpeedMath.additionalMultiplier(amplifier, vanilla == null ? 0.0 : vanilla.amount());
		AttributeModifier current = movement.getModifier(MODIFIER_ID);
		// A zero amount means vanilla Speed already matches or exceeds the perk, so a stale
		// modifier is dropped.
		if (amount <= 0.0) {
			if (current != null) movement.removeModifier(MODIFIER_ID);
			return;
		}
		// Since this runs every tick, an identical modifier is left in place rather than re-added.
		if (current != null && current.amount() == amount && current.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) return;
		// The old modifier is removed first so the id is free for the new one.
		movement.removeModifier(MODIFIER_ID);
		movement.addTransientModifier(new AttributeModifier(MODIFIER_ID, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}

	/** The current movement value without this perk, preserving lower/higher operation order. */
	public static double movementWithoutPerk(AttributeInstance movement) {
		// Mirrors the attribute formula in order: flat additions first, then base multiples of
		// that sum, then total multiples compounded. Entries with this perk's id are ignored at
		// each stage.
		Set<AttributeModifier> modifiers = movement.getModifiers();
		double base = movement.getBaseValue();
		for (AttributeModifier modifier : modifiers) {
			if (!modifier.id().equals(MODIFIER_ID) && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
				base += modifier.amount();
			}
		}
		double value = base;
		for (AttributeModifier modifier : modifiers) {
			if (!modifier.id().equals(MODIFIER_ID) && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
				value += base * modifier.amount();
			}
		}
		for (AttributeModifier modifier : modifiers) {
			if (!modifier.id().equals(MODIFIER_ID) && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
				value *= 1.0 + modifier.amount();
			}
		}
		// Clamps the result to the attribute's own allowed range.
		return movement.getAttribute().value().sanitizeValue(value);
	}
}
