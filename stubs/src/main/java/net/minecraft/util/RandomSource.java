// Part of the stand-in of the game: seeded random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Unseeded sources take their seeds from one fixed sequence, so a run repeats exactly. */
    static RandomSource create() { return new Impl(Impl.SEEDS.nextLong()); }
    static RandomSource create(long seed) { return new Impl(seed); }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    final class Impl implements RandomSource {
        static final Random SEEDS = new Random(0);
        private final Random r;
        Impl(long seed) { r = new Random(seed); }
        public void setSeed(long seed) { r.setSeed(seed); }
        public int nextInt() { return r.nextInt(); }
        public int nextInt(int bound) { return r.nextInt(bound); }
        public long nextLong() { return r.nextLong(); }
        public boolean nextBoolean() { return r.nextBoolean(); }
        public float nextFloat() { return r.nextFloat(); }
        public double nextDouble() { return r.nextDouble(); }
        public double nextGaussian() { return r.nextGaussian(); }
    }
}
