// Part of the stand-in of the game: turns a mob toward its wanted position and sets its walking speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void setWait() { operation = Operation.WAIT; }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            mob.setZza(0);
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setZza(0);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f;
        mob.setYRot(rotlerp(mob.getYRot(), yaw, 90f));
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setSpeed(speed);
        mob.setZza(speed);
        double horiz = dx * dx + dz * dz;
        // a step up ahead: the target is higher and close, or the mob walked into a block (no paths here)
        if (dy > mob.maxUpStep() && horiz < Math.max(1.0f, mob.getBbWidth()) || mob.horizontalCollision && mob.onGround()) {
            mob.getJumpControl().jump();
        }
    }

    protected float rotlerp(float from, float to, float max) {
        float d = Mth.wrapDegrees(to - from);
        return from + Mth.clamp(d, -max, max);
    }
}
