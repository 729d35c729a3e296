/*
 * Computes the reroll cost in levels as base times multiplier to the power of locks, with the
 * multiplier floored at 1. The result saturates at Integer.MAX_VALUE.
 */
package com.zenlevex.menu;

/**
 * Overflow-aware reroll pricing.
 */
public final class RerollPricing {
    private RerollPricing() {}

    public static int cost(int base, double multiplier, int locks) {
        if (base <= 0) return 0;
        // Example: base 5, multiplier 1.5 and two locks give 11.25, which rounds to 11.
        double scaled = base * Math.pow(Math.max(1.0, multiplier), Math.max(0, locks));
        if (!Double.isFinite(scaled) || scaled >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.max((long) base, Math.round(scaled));
    }
}
