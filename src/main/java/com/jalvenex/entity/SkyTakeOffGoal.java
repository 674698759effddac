package com.jalvenex.entity;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Now and then sends a grounded amphibious mob back into flight so it doesn't sit on the
 * ground forever. Checks roughly once per {@code interval} ticks and then succeeds with
 * probability {@code chance}.
 */
public class SkyTakeOffGoal extends Goal {

    private final PathfinderMob mob;
    private final SkyAmphibious amphibious;
    private final int interval;
    private final double chance;

    public SkyTakeOffGoal(PathfinderMob mob, SkyAmphibious amphibious) {
        this(mob, amphibious, 200, 0.35);
    }

    public SkyTakeOffGoal(PathfinderMob mob, SkyAmphibious amphibious, int interval, double chance) {
        this.mob = mob;
        this.amphibious = amphibious;
        this.interval = interval;
        this.chance = chance;
    }

    @Override
    public boolean canUse() {
        // Only for a mob that is landed and standing on the ground.
        if (amphibious.isAirborne() || !mob.onGround()) {
            return false;
        }
        if (mob.hasControllingPassenger() || mob.isVehicle()) {
            return false;
        }
        // Defaults: about one check per 200 ticks, then a 35% chance.
        if (mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) {
            return false;
        }
        return mob.getRandom().nextDouble() < chance;
    }

    @Override
    public void start() {
        // Once airborne, canUse fails, so the goal ends right after this start.
        amphibious.takeOff();
        // Small upward kick so the takeoff looks like a hop rather than standing up.
        Vec3 v = mob.getDeltaMovement();
        // Replaces the vertical velocity and keeps horizontal motion.
        mob.setDeltaMovement(v.x, 0.42, v.z);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // No flags are set, so this goal never blocks other goals.
        return false;
    }
}
