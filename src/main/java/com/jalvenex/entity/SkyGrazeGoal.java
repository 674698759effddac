package com.jalvenex.entity;

import com.jalvenex.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

/**
 * Grazing goal for {@link SkyAmphibious} flyers. While the mob is on the ground it walks to
 * nearby Sky Grass or Sky Tall Grass and grazes there for a while; grazed tall grass is
 * removed. Afterwards the goal waits for a fresh start delay before running again.
 */
public class SkyGrazeGoal extends MoveToBlockGoal {

    private final PathfinderMob mob;
    private final SkyAmphibious amphibious;
    private int grazeTicks;

    public SkyGrazeGoal(PathfinderMob mob, SkyAmphibious amphibious) {
        // search radius 12, vertical 3.
        super(mob, 0.9, 12, 3);
        this.mob = mob;
        this.amphibious = amphibious;
    }

    @Override
    public boolean canUse() {
        // Only while landed.
        return !amphibious.isAirborne() && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // A finished graze (grazeTicks 0) ends the goal even though plain sky grass stays a valid
        // target.
        return !amphibious.isAirborne() && grazeTicks > 0 && super.canContinueToUse();
    }

    @Override
    protected boolean isValidTarget(LevelReader level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.SKY_TALL_GRASS.get())
                || level.getBlockState(pos).is(ModBlocks.SKY_GRASS.get());
    }

    @Override
    public void start() {
        super.start();
        // Grazes for 40 to 99 ticks.
        this.grazeTicks = 40 + mob.getRandom().nextInt(60);
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down only within 2 blocks of the target (squared distance 4). super.tick keeps
        // steering meanwhile.
        if (mob.blockPosition().distSqr(blockPos) <= 4.0) {
            // Head-down pose while grazing.
            mob.setXRot(28.0f);
            if (--grazeTicks <= 0) {
                finishGraze();
            }
        }
    }

    private void finishGraze() {
        // Tall grass is eaten outright; plain sky grass stays as it is.
        if (mob.level().getBlockState(blockPos).is(ModBlocks.SKY_TALL_GRASS.get())) {
            mob.level().destroyBlock(blockPos, false);
        }
        mob.setXRot(0.0f);
        this.grazeTicks = 0;
        // Sets a new start delay so grazing doesn't restart at once.
        this.nextStartTick = nextStartTick(mob);
        stop();
    }

    @Override
    public void stop() {
        // Resets the pitch on every stop, including interruption by takeoff.
        mob.setXRot(0.0f);
        super.stop();
    }
}
