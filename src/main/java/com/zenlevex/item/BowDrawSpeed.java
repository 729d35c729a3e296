/*
 * Converts a rolled bow draw speed into charge ticks. effectiveChargeTicks scales the real elapsed
 * ticks by the speed relative to BASELINE. fullChargeTicks then searches upward for the first
 * elapsed count that reaches the full charge of 20.
 */
package com.zenlevex.item;

public final class BowDrawSpeed {
	public static final float BASELINE = 1.1f;

	private BowDrawSpeed() {
	}

	public static int fullChargeTicks(float rolledSpeed) {
		// Smallest draw time whose scaled charge reaches the vanilla full charge of 20 ticks.
		int maxCharge = 40;
		for (int charge = 1; charge <= maxCharge; charge++) {
			if (effectiveChargeTicks(charge, rolledSpeed) >= 20) {
				return charge;
			}
		}
		return maxCharge;
	}

	public static int effectiveChargeTicks(int elapsedTicks, float rolledSpeed) {
		if (elapsedTicks <= 0) {
			return 0;
		}
		float safeSpeed = Float.isFinite(rolledSpeed) ? rolledSpeed : BASELINE;
		// The scale is clamped to 0.5–2.0. For example, a speed of 2.2 gives a scale of 2.0, so 10
		// elapsed ticks already count as 20 and fullChargeTicks returns 10. A non-finite speed
		// falls back to BASELINE, which gives a scale of 1.
		float scale = Math.max(0.5f, Math.min(2.0f, safeSpeed / BASELINE));
		return Math.max(0, Math.round(elapsedTicks * scale));
	}
}
