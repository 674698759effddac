/*
 * Flies a mob toward random points in a height band above the ground by handing a target to its
 * move control on every tick. pickTarget chooses a point and stores it in the wanted fields. tick
 * picks again when the timer runs out or when the last pick failed. stop puts the move control
 * into waiting. A given SkyAmphibious limits the goal to airborne moments, and with null the mob
 * counts as always flying.
 */
package com.jalvenex.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Altitude-band cruising for sky mobs. Keeps the mob flying between
 * {@code aboveGroundMin}..{@code aboveGroundMax} blocks above the *local* ground under
 * a randomly roaming horizontal point, re-targeting every {@link #retargetTicks} ticks.
 * With a {@link SkyAmphibious} it only runs while that mob is airborne.
 */
public class SkyCruiseGoal extends Goal {

    private final PathfinderMob mob;
    private final SkyAmphibious amphibious;
    private final int horizontalRange;
    private final double aboveGroundMin;
    private final double aboveGroundMax;
    private final int retargetTicks;

    private int timer;
    private boolean hasTarget;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public SkyCruiseGoal(PathfinderMob mob, int horizontalRange, SkyAmphibious amphibious) {
        // Defaults to 10 to 20 blocks above the ground, with a new target every 60 ticks.
        this(mob, horizontalRange, amphibious, 10.0, 20.0, 60);
    }

    public SkyCruiseGoal(PathfinderMob mob, int horizontalRange, double aboveGroundMin,
            double aboveGroundMax, int retargetTicks) {
        this(mob, horizontalRange, null, aboveGroundMin, aboveGroundMax, retargetTicks);
    }

    public SkyCruiseGoal(PathfinderMob mob, int horizontalRange, @Nullable SkyAmphibious amphibious,
            double aboveGroundMin, double aboveGroundMax, int retargetTicks) {
        this.mob = mob;
        this.amphibious = amphibious;
        this.horizontalRange = horizontalRange;
        this.aboveGroundMin = aboveGroundMin;
        this.aboveGroundMax = aboveGroundMax;
        this.retargetTicks = retargetTicks;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    private boolean flying() {
        return amphibious == null || amphibious.isAirborne();
    }

    @Override
    public boolean canUse() {
        if (!flying()) {
            return false;
        }
        if (mob.hasControllingPassenger() || mob.isVehicle()) {
            return false;
        }
        // The chance to start on each check is one in reducedTickDelay(40). The point picked here
        // is replaced when start picks again.
        if (mob.getRandom().nextInt(reducedTickDelay(40)) != 0) {
            return false;
        }
        return pickTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // There is no timer or random roll here, so once started the goal runs until the mob stops
        // being airborne or a passenger is involved.
        return flying() && !mob.hasControllingPassenger() && !mob.isVehicle();
    }

    @Override
    public void start() {
        this.hasTarget = pickTarget();
        this.timer = retargetTicks;
    }

    @Override
    public void stop() {
        this.hasTarget = false;
        // setWait stops SkyFlightMoveControl from steering but leaves the current velocity
        // unchanged.
        mob.getMoveControl().setWait();
        super.stop();
    }

    @Override
    public void tick() {
        // A failed pick leaves hasTarget false, so the goal retries on every following tick until
        // it finds a point.
        if (--timer <= 0 || !hasTarget) {
            hasTarget = pickTarget();
            timer = retargetTicks;
        }
        if (hasTarget) {
            mob.getMoveControl().setWantedPosition(wantedX, wantedY, wantedZ, 1.0);
        }
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    private boolean pickTarget() {
        RandomSource random = mob.getRandom();
        double angle = random.nextDouble() * Math.PI * 2.0;
        // With a range of 14 this gives 4 to 17 blocks. Math.max keeps nextInt valid when the
        // range is zero or negative.
        double dist = 4.0 + random.nextInt(Math.max(1, horizontalRange));
        double x = mob.getX() + Math.cos(angle) * dist;
        double z = mob.getZ() + Math.sin(angle) * dist;

        // Ground is measured straight below the mob, not below the chosen (x, z).
        int ground = groundYBelow(32);
        double base = ground == Integer.MIN_VALUE ? mob.getY() : ground;
        double y = base + aboveGroundMin + random.nextDouble() * Math.max(0.0, aboveGroundMax - aboveGroundMin);
        // For example, with the ground top at 64 and a band of 3 to 16, y falls in [67, 80). The
        // clamp keeps y at least one block above base and two blocks inside the world's limits.
        y = Mth.clamp(y, Math.max(base + 1.0, mob.level().getMinY() + 2), mob.level().getMaxY() - 2);

        BlockPos pos = BlockPos.containing(x, y, z);
        // A target inside a non-empty block is rejected, and the previous wanted position stays
        // stored.
        if (!mob.level().isEmptyBlock(pos)) {
            return false;
        }
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        return true;
    }

    private int groundYBelow(int maxDown) {
        BlockPos base = mob.blockPosition();
        for (int i = 1; i <= maxDown; i++) {
            BlockPos p = base.below(i);
            if (p.getY() < mob.level().getMinY()) {
                break;
            }
            BlockState st = mob.level().getBlockState(p);
            if (!st.isAir() && st.isSolid()) {
                // Returns the top face of the first solid non-air block. Integer.MIN_VALUE means
                // none was found within maxDown blocks or above the world bottom.
                return p.getY() + 1;
            }
        }
        return Integer.MIN_VALUE;
    }
}
