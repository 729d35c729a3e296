// Stand-in for the host: Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Unlike Minecraft's RandomSource, this stub has no positional fork and no thread-safe or
 * thread-local factory.
 */
public interface RandomSource {
    static RandomSource create() {
        // The seed mixes the clock with Math.random, where Minecraft takes one from its own
        // unique-seed generator.
        return new SeededRandom(System.nanoTime() ^ Double.doubleToLongBits(Math.random()));
    }

    static RandomSource create(long seed) {
        return new SeededRandom(seed);
    }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int min, int maxExclusive) {
        if (min >= maxExclusive) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return min + nextInt(maxExclusive - min);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    /** A seeded random source with the classic 48-bit linear congruential generator. */
    final class SeededRandom implements RandomSource {
        private final Random random;

        public SeededRandom(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public RandomSource fork() {
            return new SeededRandom(random.nextLong());
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
