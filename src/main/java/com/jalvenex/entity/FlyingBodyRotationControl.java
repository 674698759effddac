/*
 * Turns a mob's body yaw every tick. When the mob moves horizontally faster than a small
 * threshold, the body turns toward its travel direction and the entity yaw copies it. When the mob
 * is nearly still, the body snaps toward a head that has swung far. Once the head holds steady,
 * the body slowly closes the gap. The last step always pulls the head back within the mob's
 * maximum head turn of the body.
 */
package com.jalvenex.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.phys.Vec3;

/**
 * Turns the body of a flying mob toward its horizontal movement. When it is
 * not moving, the body follows the head instead.
 */
public class FlyingBodyRotationControl extends BodyRotationControl {
    /**
     * Compared with squared horizontal speed, so the real threshold is 0.05 blocks per tick.
     */
    private static final double MOVING_SQ = 0.0025;
    private static final int DELAY_UNTIL_STARTING_TO_FACE_FORWARD = 10;
    private static final int FACE_FORWARD_DURATION = 10;
    private static final float HEAD_STABLE_ANGLE = 15.0F;
    private static final float BODY_TURN_SPEED = 9.0F;
    private final Mob mob;
    private int headStableTime;
    private float lastStableYHeadRot;

    public FlyingBodyRotationControl(Mob mob) {
        super(mob);
        this.mob = mob;
    }

    public void clientTick() {
        Vec3 movement = mob.getDeltaMovement();
        double horizontalSq = movement.x * movement.x + movement.z * movement.z;
        if (horizontalSq > MOVING_SQ) {
            // We are making progress so let's glide in that direction.
            float want = (float) (Mth.atan2(movement.z, movement.x) * 180.0D / Math.PI) - 90.0F;
            mob.yBodyRot = Mth.rotateIfNecessary(mob.yBodyRot, want, BODY_TURN_SPEED);
            mob.setYRot(mob.yBodyRot);
            headStableTime = 0;
        } else {
            // Leave the body alone while carrying a mob passenger.
            if (mob.getFirstPassenger() instanceof Mob) {
                // Do nothing
            } else if (Math.abs(mob.yHeadRot - lastStableYHeadRot) > HEAD_STABLE_ANGLE) {
                // A head swing larger than 15° restarts the settle timer and becomes the new
                // reference, so small head jitter never resets it.
                headStableTime = 0;
                lastStableYHeadRot = mob.yHeadRot;
                mob.yBodyRot = Mth.rotateIfNecessary(mob.yBodyRot, mob.yHeadRot, mob.getMaxHeadYRot());
            } else {
                headStableTime++;
                // The body stays put for the first 10 steady ticks. After that, the allowed gap
                // shrinks linearly to zero over 10 more ticks. At headStableTime 15, fraction =
                // 0.5, so the body may trail the head by half the max head yaw. From 20 on, the
                // limit is 0 and the body equals the head.
                if (headStableTime > DELAY_UNTIL_STARTING_TO_FACE_FORWARD) {
                    float fraction = Mth.clamp(
                            (headStableTime - DELAY_UNTIL_STARTING_TO_FACE_FORWARD) / (float) FACE_FORWARD_DURATION,
                            0.0F, 1.0F
                    );
                    float limit = mob.getMaxHeadYRot() * (1.0F - fraction);
                    mob.yBodyRot = Mth.rotateIfNecessary(mob.yBodyRot, mob.yHeadRot, limit);
                }
            }
        }

        // This runs after every branch, so while gliding the head is dragged along with the
        // turning body.
        mob.yHeadRot = Mth.rotateIfNecessary(mob.yHeadRot, mob.yBodyRot, mob.getMaxHeadYRot());
    }
}
