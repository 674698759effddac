package com.jalvenex.entity;

import java.util.function.BooleanSupplier;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Smooth, fully 3D flight movement for the sky-realm mobs.
 * <p>
 * Each tick this control eases the mob's actual velocity vector a fraction of the way towards
 * the velocity needed to head straight at the wanted point. That gives:
 * <ul>
 *   <li>gentle, continuous ascent and descent;</li>
 *   <li>direct motion at the real wanted position;</li>
 *   <li>smooth yaw easing towards the direction of travel;</li>
 *   <li>a hover-and-cancel: {@link #park()} and arrival damp all motion so a mob settles
 *       to a stop in the air.</li>
 * </ul>
 * An optional stopper halts the mob in place whenever it reports {@code true}.
 */
public class SkyFlightMoveControl extends MoveControl {

    /** Default per-tick yaw-turn rate in degrees. */
    public static final float DEFAULT_TURN = 8.0f;
    /** Default velocity-smoothing factor (0..1) - fraction of the heading-velocity applied per tick. */
    public static final double DEFAULT_SMOOTH = 0.22;
    /** Default "arrived" distance in blocks. */
    public static final double DEFAULT_ARRIVAL = 1.4;

    private final Mob mob;
    private final float maxTurnPerTick;
    private final double smoothness;
    private final double arrival;
    @Nullable
    private final BooleanSupplier stopper;

    public SkyFlightMoveControl(Mob mob) {
        this(mob, DEFAULT_TURN, DEFAULT_SMOOTH, DEFAULT_ARRIVAL, null);
    }

    public SkyFlightMoveControl(Mob mob, BooleanSupplier stopper) {
        this(mob, DEFAULT_TURN, DEFAULT_SMOOTH, DEFAULT_ARRIVAL, stopper);
    }

    public SkyFlightMoveControl(Mob mob, float maxTurnPerTick, double smoothness, double arrival) {
        this(mob, maxTurnPerTick, smoothness, arrival, null);
    }

    public SkyFlightMoveControl(Mob mob, float maxTurnPerTick, double smoothness, double arrival,
            @Nullable BooleanSupplier stopper) {
        super(mob);
        this.mob = mob;
        this.maxTurnPerTick = maxTurnPerTick;
        this.smoothness = smoothness;
        this.arrival = arrival;
        this.stopper = stopper;
    }

    /** Stop moving towards the target and damp the current motion. */
    public void park() {
        this.operation = Operation.WAIT;
        Vec3 v = mob.getDeltaMovement();
        // Damps to 60% once; later ticks return early while WAIT.
        mob.setDeltaMovement(v.x * 0.6, v.y * 0.6, v.z * 0.6);
    }

    @Override
    public void tick() {
        // Checked before anything else. It also resets to WAIT, so the old target is not resumed
        // once the stopper clears.
        if (stopper != null && stopper.getAsBoolean()) {
            this.operation = Operation.WAIT;
            mob.stopInPlace();
            return;
        }
        // Only MOVE_TO is handled; strafe and jump requests are ignored.
        if (this.operation != Operation.MOVE_TO) {
            return;
        }
        double dx = this.wantedX - mob.getX();
        double dy = this.wantedY - mob.getY();
        double dz = this.wantedZ - mob.getZ();
        double distSq = dx * dx + dy * dy + dz * dz;
        // Squared distances avoid a square root. Arrival damps to 55% once and then switches to
        // WAIT.
        if (distSq < this.arrival * this.arrival) {
            this.operation = Operation.WAIT;
            Vec3 v = mob.getDeltaMovement();
            mob.setDeltaMovement(v.x * 0.55, v.y * 0.55, v.z * 0.55);
            return;
        }
        // Past the arrival check, dist is at least arrival.
        double dist = Math.sqrt(distSq);
        // A modifier of 0.01 or below counts as full speed.
        double modifier = this.speedModifier > 0.01 ? this.speedModifier : 1.0;
        // Flying speed 0.11 gives 0.352 blocks a tick at modifier 1.
        double speed = mob.getAttributeValue(Attributes.FLYING_SPEED) * 3.2 * modifier;
        double vx = dx / dist * speed;
        double vy = dy / dist * speed;
        double vz = dz / dist * speed;
        // Ease the current velocity a fraction of the way to the heading-velocity - the gentle bend.
        Vec3 cur = mob.getDeltaMovement();
        double s = this.smoothness;
        // Exponential easing: with s = 0.2 a mob at rest reaches 20%, 36% and then 48.8% of the
        // heading velocity.
        mob.setDeltaMovement(cur.x + (vx - cur.x) * s, cur.y + (vy - cur.y) * s, cur.z + (vz - cur.z) * s);

        // Smooth yaw towards travel direction.
        if (dx * dx + dz * dz > 0.25) {
            // atan2 measures from +X, while yaw 0 faces +Z, hence the 90-degree shift.
            float want = (float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            float yaw = Mth.rotateIfNecessary(mob.getYRot(), want, this.maxTurnPerTick);
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
        }
    }
}
