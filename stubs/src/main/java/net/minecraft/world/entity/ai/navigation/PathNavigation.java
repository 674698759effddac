// Part of the stand-in of the game: navigation that heads straight for its target (no path search).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean active;
    private int ticks;
    private double lastX, lastZ;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.tx = x; this.ty = y; this.tz = z;
        this.speed = speed;
        this.active = true;
        this.ticks = 0;
        this.lastX = mob.getX();
        this.lastZ = mob.getZ();
        return true;
    }

    public boolean moveTo(Entity e, double speed) {
        moveTo(e.getX(), e.getY(), e.getZ(), speed);
        this.targetEntity = e;
        return true;
    }

    public void setSpeedModifier(double speed) { this.speed = speed; }
    public void stop() { active = false; targetEntity = null; }
    public boolean isDone() { return !active; }

    /** Hands the next straight step to the move control; done once within reach of the target. */
    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) { stop(); return; }
            tx = targetEntity.getX(); ty = targetEntity.getY(); tz = targetEntity.getZ();
        }
        if (++ticks % 100 == 0) {
            // stuck: less than a block of progress in 5 seconds
            double mx = mob.getX() - lastX, mz = mob.getZ() - lastZ;
            if (targetEntity == null && mx * mx + mz * mz < 1.0) { stop(); return; }
            lastX = mob.getX();
            lastZ = mob.getZ();
        }
        double dx = tx - mob.getX(), dz = tz - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() * 0.75);
        if (targetEntity == null && dx * dx + dz * dz < reach * reach && Math.abs(ty - mob.getY()) < 1.5) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(tx, ty, tz, speed);
    }
}
