package com.zenlevex.perk;

/**
 * Central tier math for perk effect durations, pulse cadences and small scalars.
 */
public final class PerkTierScaling {
    public static final int MAX_DURATION_TICKS = 6_000;
    public static final int HELD_TICK_INTERVAL = 5;

    private PerkTierScaling() {}

    /**
     * Clamps any tier value into 1..3, so zero, negative or oversized values act as tier 1 or tier
     * 3.
     */
    public static int tier(int value) {
        return Math.max(1, Math.min(3, value));
    }

    /** +50% duration per tier beyond base. Clamped, not extrapolated to absurd values. */
    public static int duration(int base, int value) {
        if (base <= 0) return 0;
        // Example: base 100 at tier 3 gives 100 * 2.0 = 200 ticks. The result never exceeds
        // MAX_DURATION_TICKS.
        return (int) Math.min(MAX_DURATION_TICKS, Math.round(base * (1.0 + (0.50 * (tier(value) - 1)))));
    }

    public static int heldInterval(int base) {
        if (base <= 0) return 0;
        return (int) Math.min(MAX_DURATION_TICKS,
                ((long) base + HELD_TICK_INTERVAL - 1L) / HELD_TICK_INTERVAL * HELD_TICK_INTERVAL);
    }

    /** Interval shrinks by 25% of base per tier beyond the first. */
    public static int regenerationInterval(int base, int value) {
        if (base <= 0) return 0;
        double mult = switch (tier(value)) {
            case 1 -> 1.0;
            case 2 -> 0.75;
            default -> 0.50;
        };
        // The floor of 1 keeps small bases above 0 before snapping. Example: base 30 at tier 2
        // gives 23, which snaps to 25.
        return heldInterval((int) Math.max(1L, Math.min(MAX_DURATION_TICKS, Math.round(base * mult))));
    }

    public static int regenerationPulse(int base) {
        // Any positive base gives at least 50 ticks.
        return base <= 0 ? 0 : Math.max(50, Math.min(MAX_DURATION_TICKS, base));
    }

    public static boolean isPulseTick(int gameTime, int interval) {
        // A zero or negative interval never pulses and never reaches the modulo.
        return interval > 0 && gameTime % interval == 0;
    }

    /** +0.5s per tier beyond base. */
    public static int wellspringDuration(int base, int value) {
        if (base <= 0) return 0;
        return (int) Math.min(MAX_DURATION_TICKS, (long) base + (tier(value) - 1) * 10L);
    }

    public static int linearDuration(int base, int perTier, int value) {
        // Unlike duration(), tier 1 already adds one perTier step. The result is clamped into
        // 0..MAX_DURATION_TICKS.
        return (int) Math.max(0L, Math.min(MAX_DURATION_TICKS, base + (long) perTier * tier(value)));
    }

    public static double wellspringHearts(double max, int value) {
        return !Double.isFinite(max) || max <= 0.0 ? 0.0 : Math.min(max, 1.0 + (0.5 * (tier(value) - 1)));
    }

    /** Sanitizes a configured chance into [0, 1]; non-finite values become 0. */
    public static double chance(double configured) {
        return Double.isFinite(configured) ? Math.max(0.0, Math.min(1.0, configured)) : 0.0;
    }

    /** Uses a sample strictly below the chance, giving exactly 0 and 1 their expected meaning. */
    public static boolean procs(float sample, double configuredChance) {
        // A negative sample never procs.
        return sample >= 0f && sample < chance(configuredChance);
    }
}
