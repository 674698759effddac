// Part of the stand-in of the game: draws a tree's leaves through the caller's setter.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class FoliagePlacer {
    protected final IntProvider radius;
    protected final IntProvider offset;

    /** Where leaves go: pos, a change to the radius there, and whether the trunk is 2x2. */
    public record FoliageAttachment(BlockPos pos, int radiusOffset, boolean doubleTrunk) {
    }

    public interface FoliageSetter {
        void set(BlockPos pos, BlockState state);

        boolean isSet(BlockPos pos);
    }

    protected FoliagePlacer(IntProvider radius, IntProvider offset) {
        this.radius = radius;
        this.offset = offset;
    }

    public abstract int foliageHeight(RandomSource random, int treeHeight, TreeConfiguration config);

    public int foliageRadius(RandomSource random, int trunkHeight) {
        return radius.sample(random);
    }

    public void createFoliage(WorldGenLevel level, FoliageSetter setter, RandomSource random, TreeConfiguration config,
                              int treeHeight, FoliageAttachment attachment, int foliageHeight, int foliageRadius) {
        placeFoliage(setter, random, config, attachment, foliageHeight,
                foliageRadius + attachment.radiusOffset(), offset.sample(random));
    }

    /** Draws the leaves; y offsets are relative to the attachment. */
    protected abstract void placeFoliage(FoliageSetter setter, RandomSource random, TreeConfiguration config,
                                         FoliageAttachment attachment, int foliageHeight, int radius, int offset);

    /** A round layer of leaves of the radius at height y (one wider toward +x/+z on a 2x2 trunk). */
    protected void placeDisc(FoliageSetter setter, RandomSource random, TreeConfiguration config,
                             FoliageAttachment attachment, int y, int radius) {
        if (radius < 0) return;
        int extra = attachment.doubleTrunk() ? 1 : 0;
        for (int dx = -radius; dx <= radius + extra; dx++) {
            for (int dz = -radius; dz <= radius + extra; dz++) {
                int ex = dx > 0 ? dx - extra : dx;
                int ez = dz > 0 ? dz - extra : dz;
                if (ex * ex + ez * ez > radius * radius + radius) continue;
                BlockPos p = attachment.pos().offset(dx, y, dz);
                if (!setter.isSet(p)) setter.set(p, config.foliageProvider.getState(random, p));
            }
        }
    }
}
