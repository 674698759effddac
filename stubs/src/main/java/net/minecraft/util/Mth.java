// Part of the stand-in of the game: small math helpers.
package net.minecraft.util;

import java.util.UUID;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    private Mth() {}

    /**
     * Exact Math.sin and Math.cos here, where the game's Mth reads them from a lookup table, so
     * values can differ slightly.
     */
    public static float sin(double a) { return (float) Math.sin(a); }
    public static float cos(double a) { return (float) Math.cos(a); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * Plain Math.atan2 here, where the game's Mth uses its own faster approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float abs(float v) { return Math.abs(v); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float wrapDegrees(float d) {
        float r = d % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }
    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }
    public static float approach(float cur, float target, float step) {
        step = Math.abs(step);
        return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
    }
    public static float approachDegrees(float cur, float target, float step) {
        return approach(cur, cur + degreesDifference(cur, target), step);
    }
    /** Turns from cur toward target by at most max degrees. */
    public static float rotateIfNecessary(float cur, float target, float max) {
        float d = degreesDifference(cur, target);
        return target - clamp(d, -max, max);
    }
    public static UUID createInsecureUUID(RandomSource r) {
        long a = r.nextLong() & 0xFFFFFFFFFFFF0FFFL | 0x4000L, b = r.nextLong() & 0x3FFFFFFFFFFFFFFFL | Long.MIN_VALUE;
        return new UUID(a, b);
    }
}
