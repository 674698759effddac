package com.jalvenex.util;

import com.jalvenex.util.bone.Bone;

import net.minecraft.world.phys.Vec3;

/**
 * Shared inverse-kinematics helpers for mutant-beast style multi-segment
 * legs (thigh → shin → paw).
 */
public final class BeastIk {
    private BeastIk() {}

    public static final float L1 = 0.88f;
    public static final float L2 = 0.88f;
    private static final double MIN_DIST = 0.30;

    /**
     * Analytic two-segment IK with a *consistent* pole: the knee is bent
     * toward a fixed forward/outward pole direction mirrored by {@code side}.
     * The foot target is clamped to the reachable range and written to
     * {@code outFoot[0]} when given.
     */
    public static Vec3 solveKnee(Vec3 sh, Vec3 footIn, float l1, float l2, float side, Vec3[] outFoot) {
        Vec3 d = footIn.subtract(sh);
        double dist = d.length();
        // The 0.999 factor keeps the target just inside full reach, so the leg is never fully
        // straight. With L1 = L2 = 0.88 the limit is 1.758.
        double maxD = (l1 + l2) * 0.999;
        Vec3 foot = footIn;
        if (dist > maxD) {
            // The offset keeps its direction but is shortened to exactly maxD. The foot moves with
            // it, so the returned foot is always reachable.
            d = d.scale(maxD / Math.max(dist, 1e-6));
            foot = sh.add(d);
            dist = maxD;
        }
        // A target closer than MIN_DIST is pushed out to 0.30 from the shoulder. This means the
        // division by dist below never divides by zero.
        if (dist < MIN_DIST) {
            // A zero-length offset has no direction; fall back to straight down.
            d = (dist > 0 ? d : new Vec3(0, -1, 0)).normalize().scale(MIN_DIST);
            dist = MIN_DIST;
            foot = sh.add(d);
        }
        Vec3 dn = d.scale(1.0 / dist);
        if (outFoot != null && outFoot.length > 0) outFoot[0] = foot;

        // Consistent pole direction: forward-outward, mirrored by side
        Vec3 pole = new Vec3(side * 0.3, -0.15, 1.0).normalize();
        // Pole component perpendicular to the shoulder→foot axis
        Vec3 perp = pole.subtract(dn.scale(pole.dot(dn)));
        // If the pole lies along the shoulder→foot axis, no perpendicular part is left. The
        // sideways axis, mirrored by side, is used instead.
        if (perp.lengthSqr() < 1e-5) perp = new Vec3(side, 0, 0);
        perp = perp.normalize();

        // Law of cosines gives the shoulder angle between the foot axis and the thigh. Example: l1
        // = l2 = dist = 0.88 gives cosA 0.5 and a1 60°. The knee then sits 0.44 along the axis and
        // 0.762 toward the pole.
        double cosA = ((double) l1 * l1 + dist * dist - (double) l2 * l2) / (2.0 * l1 * dist);
        double a1 = Math.acos(BeastMath.clamp((float) cosA, -1f, 1f));
        return sh.add(dn.scale(Math.cos(a1) * l1)).add(perp.scale(Math.sin(a1) * l1));
    }

    /** Returns rotation (rx, ry, 0) so +Y points along {@code dir}. */
    public static float[] limbAngles(Vec3 dir) {
        double len = dir.length();
        if (len < 1e-6) return new float[]{0, 0, 0};
        double dx = dir.x / len, dy = dir.y / len, dz = dir.z / len;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // xRot is the tilt away from +Y: 0 when dir points up, π when it points down. yRot is the
        // heading in XZ, measured from +Z toward +X.
        float xRot = (float) Math.atan2(horiz, dy);
        float yRot = (float) Math.atan2(dx, dz);
        return new float[]{xRot, yRot, 0f};
    }

    /** Leg chain IK: shoulder → (segment1 L1) → knee → (segment2 L2) → foot. */
    public static void solveLegChain(
        Bone up, Bone lo, Bone ft,
        float[] shoulder, float[] foot, float side,
        float l1, float l2, float nominalLen
    ) {
        Vec3 sh = new Vec3(shoulder[0], shoulder[1], shoulder[2]);
        Vec3 footIn = new Vec3(foot[0], foot[1], foot[2]);
        Vec3[] clamped = new Vec3[1];
        // solveKnee always fills clamped[0], because the array has one slot.
        Vec3 knee = solveKnee(sh, footIn, l1, l2, side, clamped);
        applySegment(up, sh, knee, nominalLen);
        applySegment(lo, knee, clamped[0], nominalLen);
        ft.setPos((float) clamped[0].x, (float) clamped[0].y, (float) clamped[0].z);
        ft.setRot(0, 0, 0);
        ft.setScale(1, 1, 1);
    }

    public static void applySegment(Bone seg, Vec3 a, Vec3 b, float nominalLen) {
        Vec3 d = b.subtract(a);
        float len = (float) d.length();
        float[] ang = limbAngles(d);
        seg.setPos((float) a.x, (float) a.y, (float) a.z);
        seg.setRot(ang[0], ang[1], ang[2]);
        // sy stretches a segment modelled at nominalLen to the real joint distance. The 1e-4 floor
        // avoids a division by zero.
        seg.setScale(1f, len / Math.max(nominalLen, 1e-4f), 1f);
    }

    /** Spine follow-through yaw: trailing segments lag + oscillate. */
    public static float chainYaw(float t, float speed, int i, float amp, float lag) {
        // Each later index trails by 0.62 rad of phase. The lag weight drops 8% per index.
        return (float) (Math.sin(t * (2.0 + speed * 0.4) - i * 0.62) * amp + lag * (1.0 - i * 0.08));
    }

    /** Tapering tail arc that droops in death / lifts slightly in run. */
    public static float tailPitch(float t, int i, float runK, boolean death) {
        float base = (death ? 0.16f : 0.07f) + i * 0.02f + (float) Math.sin(t * 1.4 - i * 0.5) * 0.05f;
        float lift = runK * 0.03f;
        float run = -runK * 0.85f;
        // At runK = 1 the base arc is cut to 15% and 0.03 is added, which flattens the tail.
        return base * (1f + run) + lift;
    }

    public static float tentaclePitch(float t, float phase, int i) {
        return (float) (Math.sin(t * 2.6 - phase - i * 0.8) * 0.17);
    }

    public static float tentacleRoll(float t, float phase, int i) {
        return (float) (Math.sin(t * 1.9 - phase * 2.0f - i * 0.6) * 0.12);
    }
}
