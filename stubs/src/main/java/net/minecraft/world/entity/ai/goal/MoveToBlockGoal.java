// Part of the stand-in of the game: finds a nearby block that fits and walks onto it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected int tryTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private final int searchRange, verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speed, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speed;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);

    protected int nextStartTick(PathfinderMob mob) { return reducedTickDelay(200 + mob.getRandom().nextInt(200)); }

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) { nextStartTick--; return false; }
        nextStartTick = nextStartTick(mob);
        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() { return tryTicks <= 1200 && isValidTarget(mob.level(), blockPos); }

    @Override
    public void start() {
        moveMobToBlock();
        tryTicks = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    protected void moveMobToBlock() {
        mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
    }

    public double acceptedDistance() { return 1.0; }

    @Override
    public void tick() {
        double dx = blockPos.getX() + 0.5 - mob.getX(), dy = blockPos.getY() + 1.5 - mob.getY(), dz = blockPos.getZ() + 0.5 - mob.getZ();
        if (dx * dx + dy * dy + dz * dz >= acceptedDistance() * acceptedDistance()) {
            tryTicks++;
            if (tryTicks % 40 == 0) moveMobToBlock();
        } else {
            tryTicks--;
        }
    }

    protected boolean findNearestBlock() {
        BlockPos base = mob.blockPosition();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (int dy = -verticalSearchRange; dy <= verticalSearchRange; dy++)
            for (int dx = -searchRange; dx <= searchRange; dx++)
                for (int dz = -searchRange; dz <= searchRange; dz++) {
                    BlockPos p = base.offset(dx, dy, dz);
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d < bestD && isValidTarget(mob.level(), p)) { bestD = d; best = p; }
                }
        if (best == null) return false;
        blockPos = best;
        return true;
    }
}
