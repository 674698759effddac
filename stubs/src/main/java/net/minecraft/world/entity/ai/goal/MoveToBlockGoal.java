// Part of the stand-in of the game: finds a nearby block that fits and walks onto it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    /** Ticks between searches: at least SEARCH_PAUSE, plus up to as much again at random. */
    private static final int SEARCH_PAUSE = 100;
    /** Gives up after this many ticks short of the block; re-aims at it every REAIM_TICKS. */
    private static final int GIVE_UP_TICKS = 1000, REAIM_TICKS = 20;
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

    /**
     * The game waits 200 plus up to 200 more ticks here, so this stub searches about twice as
     * often.
     */
    protected int nextStartTick(PathfinderMob mob) { return reducedTickDelay(SEARCH_PAUSE + mob.getRandom().nextInt(SEARCH_PAUSE)); }

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) { nextStartTick--; return false; }
        nextStartTick = nextStartTick(mob);
        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() { return tryTicks <= GIVE_UP_TICKS && isValidTarget(mob.level(), blockPos); }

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
        double dx = blockPos.getX() + 0.5 - mob.getX(), dy = blockPos.getY() + 1 - mob.getY(), dz = blockPos.getZ() + 0.5 - mob.getZ();
        if (dx * dx + dy * dy + dz * dz >= acceptedDistance() * acceptedDistance()) {
            tryTicks++;
            // The game re-aims every 40 ticks, not every 20.
            if (tryTicks % REAIM_TICKS == 0) moveMobToBlock();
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
