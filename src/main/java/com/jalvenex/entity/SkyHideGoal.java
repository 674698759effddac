package com.jalvenex.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Freeze behaviour: when the nearest survival player is nearby but still at least
 * {@link #fleeRange} blocks away, the mob stops navigating and zeroes its horizontal motion.
 * It holds still for up to 100 ticks, or until the player comes closer than
 * {@link #fleeRange} or moves beyond {@link #releaseRange}.
 */
public class SkyHideGoal extends Goal {

    private final PathfinderMob mob;
    private final double fleeRange;
    private final double releaseRange;
    private int hideTicks;

    public SkyHideGoal(PathfinderMob mob, double fleeRange, double releaseRange) {
        this.mob = mob;
        this.fleeRange = fleeRange;
        this.releaseRange = releaseRange;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.hasControllingPassenger()) return false;
        // Searches releaseRange + 4 around the mob; -1 means no player was found.
        double dist = nearestPlayerDist(releaseRange + 4.0);
        // Only freezes for a player that is present, not already too close and within
        // releaseRange, where canContinueToUse would end the freeze at once.
        if (dist < 0 || dist < fleeRange || dist > releaseRange) return false;
        // Random gate so freezes start at staggered times.
        return mob.getRandom().nextInt(reducedTickDelay(20)) == 0;
    }

    @Override
    public void start() {
        hideTicks = 100;
        mob.getNavigation().stop();
        mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
    }

    @Override
    public boolean canContinueToUse() {
        // Counts down per continue-check, ending the freeze after about 100 of them.
        if (--hideTicks <= 0) {
            return false;
        }
        double dist = nearestPlayerDist(releaseRange + 4.0);
        // Ends when the player comes closer than fleeRange, moves past releaseRange, or is gone
        // (-1).
        return dist >= fleeRange && dist <= releaseRange;
    }

    @Override
    public void tick() {
        // Hold at zero horizontal velocity, keep current Y as-is (no drop).
        mob.getNavigation().stop();
        // Repeated every tick because other forces may add motion back. Y is kept so a mob without
        // gravity does not drop.
        mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
        mob.setSpeed(0);
    }

    private double nearestPlayerDist(double maxDist) {
        AABB box = mob.getBoundingBox().inflate(maxDist);
        List<Player> players = mob.level().getEntitiesOfClass(Player.class, box, p ->
                !p.isSpectator() && !p.isCreative());
        double best = -1.0;
        for (Player p : players) {
            double d = p.distanceTo(mob);
            // Box corners reach beyond maxDist, so the true distance is checked again.
            if (d <= maxDist && (best < 0 || d < best)) {
                best = d;
            }
        }
        return best;
    }
}
