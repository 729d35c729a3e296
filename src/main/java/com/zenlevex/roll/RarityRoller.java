/*
 * Rolls an item rarity from the four configured weights, tilted by a quality factor that divides
 * the common weight and multiplies the legendary and exotic weights.
 */
package com.zenlevex.roll;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;

import net.minecraft.util.RandomSource;

public class RarityRoller {

    /**
     * With quality 1.0, normalising alone leaves the configured proportions unchanged.
     */
    public static Rarity roll(RandomSource random) {
        return roll(random, 1.0);
    }

    public static Rarity roll(RandomSource random, double quality) {
        double[] weights = adjustedWeights(
                ConfigCache.rarityWeightCommon,
                ConfigCache.rarityWeightRare,
                ConfigCache.rarityWeightLegendary,
                ConfigCache.rarityWeightExotic,
                quality
        );

        WeightedPool<Rarity> pool = WeightedPool.<Rarity>builder()
                .add(Rarity.COMMON, weights[0])
                .add(Rarity.RARE, weights[1])
                .add(Rarity.LEGENDARY, weights[2])
                .add(Rarity.EXOTIC, weights[3])
                .build();

        // When the pool reports nothing to pick from, COMMON is returned without drawing.
        if (pool.isEmpty()) return Rarity.COMMON;
        return pool.pick(random);
    }

    /**
     * Example: weights 60, 30, 9, 1 with quality 2 normalise to 1, 0.5, 0.15, 0.0167, then become
     * 0.5, 0.5, 0.3, 0.0333. The rare weight is never scaled.
     */
    public static double[] adjustedWeights(double common, double rare, double legendary, double exotic, double quality) {
        double[] weights = {
                safe(common),
                safe(rare),
                safe(legendary),
                safe(exotic)
        };
        double max = Math.max(Math.max(weights[0], weights[1]), Math.max(weights[2], weights[3]));
        // With every weight at zero, returning early avoids dividing by zero.
        if (max <= 0.0) return weights;

        // Quality below 1 is raised to 1, and NaN or infinite quality becomes 1, so the tilt can
        // only favour rarer results.
        double factor = Double.isFinite(quality)
                ? Math.clamp(quality, 1.0, 1000.0)
                : 1.0;
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= max;
        }
        weights[0] /= factor;
        weights[2] *= factor;
        weights[3] *= factor;
        return weights;
    }

    /**
     * Negative, NaN and infinite weights count as zero.
     */
    private static double safe(double value) {
        return Double.isFinite(value) && value > 0.0 ? value : 0.0;
    }
}
