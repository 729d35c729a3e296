package com.zenlevex.config;

/**
 * How much detail the weapon-perk tooltip shows.
 */
public enum TooltipVerbosity {
    COMPACT,
    FULL,
    DEBUG;

    /**
     * Parses a config string, defaulting to {@link #FULL} for null or unknown values.
     */
    public static TooltipVerbosity fromConfig(String value) {
        if (value == null) {
            return FULL;
        }
        try {
            // Trims and uppercases, so " compact " matches COMPACT. Any other text falls back to
            // FULL.
            return TooltipVerbosity.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return FULL;
        }
    }
}
