package com.zenlevex.effect;

/** Pure helpers for perk speed stacking and the matching FOV correction. */
public final class PerkSpeedMath {
	private PerkSpeedMath() {}

	/**
	 * Returns the extra multiplied-total bonus needed so that, together with the vanilla
	 * Speed bonus, the combined bonus equals the larger of the perk bonus and the vanilla one.
	 */
	public static double additionalMultiplier(int amplifier, double vanillaSpeedBonus) {
		if (!Double.isFinite(vanillaSpeedBonus)) return 0.0;
		double nativeBonus = Math.max(0.0, vanillaSpeedBonus);
		// The clamp keeps the level count between 1 and 256 at 0.2 each. The widened float
		// constant lets a vanilla bonus built from the same constant compare equal, giving exactly
		// 0.
		double perkBonus = (double) 0.2F * (Math.clamp(amplifier, 0, 255) + 1);
		// For example, amplifier 1 (0.4) over vanilla 0.2 gives 1.4/1.2-1 ≈ 0.167, and 1.2 × 1.167
		// = 1.4. A stronger vanilla bonus gives 0.
		return Math.max(0.0, (1.0 + Math.max(perkBonus, nativeBonus)) / (1.0 + nativeBonus) - 1.0);
	}

	/**
	 * Removes this perk's share of the speed-based FOV change, scaled by effectScale.
	 * Invalid input leaves the current FOV unchanged.
	 */
	public static float correctedFov(float current, float original, double movement, double withoutPerk, float walkingSpeed, double effectScale) {
		if (!Float.isFinite(current) || !Float.isFinite(original) || original <= 0.0F
				|| !Double.isFinite(movement) || !Double.isFinite(withoutPerk) || movement < 0.0 || withoutPerk < 0.0
				|| !Float.isFinite(walkingSpeed) || walkingSpeed <= 0.0F || !Double.isFinite(effectScale)
				|| effectScale < 0.0 || effectScale > 1.0) return current;
		// For example, walkingSpeed 0.1 with movement 0.14 and withoutPerk 0.12 gives factors 1.2
		// and 1.1. With original 70 at full scale, the FOV drops by about 5.8.
		float withFactor = (((float) movement / walkingSpeed) + 1.0F) / 2.0F;
		float withoutFactor = (((float) withoutPerk / walkingSpeed) + 1.0F) / 2.0F;
		if (!Float.isFinite(withFactor) || !Float.isFinite(withoutFactor) || withFactor <= 0.0F) return current;
		double result = current + ((original * (withoutFactor / withFactor)) - original) * effectScale;
		// A non-positive or float-overflowing result leaves the FOV unchanged.
		return Double.isFinite(result) && result > 0.0 && result <= Float.MAX_VALUE ? (float) result : current;
	}
}
