package com.jalvenex.util;

/**
 * 兽王动画用的小数学工具：钳制、平滑阶跃、缓动曲线与指数阻尼。
 */
public final class BeastMath {
    private BeastMath() {}

    public static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /**
     * Smoothstep from e0 to e1. With e0 > e1 it is a falling edge: 1 below e1, 0 above e0.
     */
    public static float sstep(float e0, float e1, float x) {
        if (e0 == e1) return x < e0 ? 0f : 1f;
        float t = clamp((x - e0) / (e1 - e0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /** 缓入（三次） */
    public static float easeInCubic(float t) {
        t = clamp(t, 0f, 1f);
        return t * t * t;
    }

    /** 缓出（三次） */
    public static float easeOutCubic(float t) {
        float u = 1f - clamp(t, 0f, 1f);
        return 1f - u * u * u;
    }

    /** 缓出（二次） */
    public static float easeOutQuad(float t) {
        float u = 1f - clamp(t, 0f, 1f);
        return 1f - u * u;
    }

    /** 带回弹的缓出：先冲过 1 再落回，easeOutBack(1) == 1。 */
    public static float easeOutBack(float t) {
        float u = clamp(t, 0f, 1f) - 1f;
        // The usual overshoot constant; the peak is about 10% above 1.
        float s = 1.70158f;
        return 1f + u * u * ((s + 1f) * u + s);
    }

    /**
     * Frame-rate independent exponential approach: each dt closes the fraction 1 - e^(-lambda·dt) of
     * the gap.
     */
    public static float damp(float cur, float target, float lambda, float dt) {
        return cur + (target - cur) * (1f - (float) Math.exp(-lambda * dt));
    }

    /** 同 damp，但对角度（弧度）走最短的一侧。 */
    public static float dampAng(float cur, float target, float lambda, float dt) {
        float d = (float) Math.IEEEremainder(target - cur, Math.PI * 2);
        return cur + d * (1f - (float) Math.exp(-lambda * dt));
    }
}
