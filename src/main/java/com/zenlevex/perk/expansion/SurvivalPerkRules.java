/*
 * Turns a perk's primary tuning value and tier into bounded effect amounts, where each rate
 * formula multiplies a finite, positive primary by a tier-based scale and then caps the product.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.perk.PerkTierScaling;

/** Pure formulas and bounded helpers shared by the triggered survival perks. */
public final class SurvivalPerkRules {
    private SurvivalPerkRules() {}

    public static double guardFraction(double primary, int tier) {
        // The scale grows by a third per tier step above one and is capped at 0.35; for example,
        // primary 0.2 with PerkTierScaling.tier returning 3 gives 0.2 × 1.667 ≈ 0.333.
        return scaled(primary, 1 + (PerkTierScaling.tier(tier) - 1) / 3.0, 0.35);
    }

    public static int airRestored(double primary, int tier) {
        return (int) Math.round(utility(primary, tier, 120.0));
    }

    public static int foodRestored(double primary, int tier) {
        return (int) Math.round(utility(primary, tier, 6.0));
    }

    public static float allyHealing(double primary, int tier) {
        return (float) utility(primary, tier, 3.0);
    }

    public static double repulseStrength(double primary, int tier) {
        return utility(primary, tier, 0.8);
    }

    public static float counterBonus(double primary, int tier) {
        return (float) utility(primary, tier, 3.0);
    }

    public static int restoredAir(int current, int maximum, int restore) {
        if (restore <= 0 || maximum <= 0) return current;
        // Adding as a long keeps a large restore from wrapping, and the result is capped at
        // maximum; for example, current 250, maximum 300 and restore 100 give 300.
        return (int) Math.min(maximum, Math.max(Integer.MIN_VALUE, (long) current + restore));
    }

    private static double utility(double primary, int tier, double cap) {
        // The scale adds half per tier step; for example, primary 2 at tier 3 gives 2 × 2 = 4,
        // which allyHealing caps to 3.
        return scaled(primary, 1.0 + 0.5 * (PerkTierScaling.tier(tier) - 1), cap);
    }

    private static double scaled(double primary, double scale, double cap) {
        // NaN, infinite, zero or negative primaries all yield 0 instead of being scaled.
        return Double.isFinite(primary) && primary > 0.0 ? Math.min(cap, primary * scale) : 0.0;
    }
}
