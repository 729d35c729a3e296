package com.zenlevex.roll;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Immutable weighted choice. Entries keep the order of the {@code add} calls, so a pick walks the
 * weights in that order.
 */
public final class WeightedPool<T> {

    private final List<T> values;
    private final double[] weights;
    private final double total;

    private WeightedPool(List<T> values, double[] weights, double total) {
        this.values = values;
        this.weights = weights;
        this.total = total;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public T pick(RandomSource random) {
        if (values.isEmpty()) throw new IllegalStateException("Cannot pick from an empty pool");
        double roll = random.nextDouble() * total;
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0.0) return values.get(i);
        }
        // Rounding can leave a sliver past the last weight; it belongs to the last entry.
        return values.get(values.size() - 1);
    }

    public static final class Builder<T> {
        private final List<T> values = new ArrayList<>();
        private final List<Double> weights = new ArrayList<>();

        private Builder() {}

        /** Non-positive and non-finite weights are dropped, so such an entry can never be picked. */
        public Builder<T> add(T value, double weight) {
            if (Double.isFinite(weight) && weight > 0.0) {
                values.add(value);
                weights.add(weight);
            }
            return this;
        }

        public WeightedPool<T> build() {
            double[] array = new double[weights.size()];
            double total = 0.0;
            for (int i = 0; i < array.length; i++) {
                array[i] = weights.get(i);
                total += array[i];
            }
            return new WeightedPool<>(List.copyOf(values), array, total);
        }
    }
}
