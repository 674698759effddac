package com.jalvenex.world;

/**
 * 起源岛用的无种子噪声：整数格点哈希 + 值噪声分形（fbm）。
 * Pure and stateless, so static initialisers and chunk generation threads can share it.
 */
public final class NascentNoise {
    private NascentNoise() {}

    /** 两个整数 → [0,1) 的均匀值；相邻格点、负数输入也互不相关。 */
    public static double hash2(int x, int z) {
        long h = x * 0x9E3779B97F4A7C15L + z * 0xC2B2AE3D27D4EB4FL + 0x632BE59BD9B4E019L;
        // 64-bit finaliser (splitmix style): every input bit reaches every output bit.
        h ^= h >>> 30;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 27;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 31;
        // Top 53 bits as a double in [0,1).
        return (h >>> 11) * 0x1.0p-53;
    }

    /**
     * 2-D fractal value noise in [0,1], centred on 0.5. Each octave doubles the frequency and
     * halves the weight; the sum is divided by the total weight.
     */
    public static double fbm(double x, double z, int octaves) {
        double sum = 0, amp = 1, norm = 0, f = 1;
        for (int o = 0; o < octaves; o++) {
            // Shift each octave so the lattices do not line up at the origin.
            sum += amp * value(x * f + o * 17.3, z * f - o * 29.1);
            norm += amp;
            amp *= 0.5;
            f *= 2;
        }
        return norm > 0 ? sum / norm : 0.5;
    }

    public static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /** 单层值噪声：四个格点值按 smoothstep 双线性插值。 */
    private static double value(double x, double z) {
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = x - x0, fz = z - z0;
        double u = fx * fx * (3 - 2 * fx);
        double v = fz * fz * (3 - 2 * fz);
        double a = hash2(x0, z0), b = hash2(x0 + 1, z0);
        double c = hash2(x0, z0 + 1), d = hash2(x0 + 1, z0 + 1);
        double top = a + (b - a) * u;
        double bottom = c + (d - c) * u;
        return top + (bottom - top) * v;
    }
}
