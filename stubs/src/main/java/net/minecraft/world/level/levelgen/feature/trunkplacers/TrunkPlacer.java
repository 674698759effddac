// Part of the stand-in of the game: draws a tree's trunk through the caller's setter.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

public abstract class TrunkPlacer {
    protected final int baseHeight;
    protected final int heightRandA;
    protected final int heightRandB;

    public TrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        this.baseHeight = baseHeight;
        this.heightRandA = heightRandA;
        this.heightRandB = heightRandB;
    }

    /** base + random(0..a) + random(0..b). */
    public int getTreeHeight(RandomSource random) {
        return baseHeight + random.nextInt(heightRandA + 1) + random.nextInt(heightRandB + 1);
    }

    /** Places the logs and returns where foliage goes. */
    public abstract List<FoliagePlacer.FoliageAttachment> placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> trunkSetter,
                                                                  RandomSource random, int treeHeight, BlockPos origin, TreeConfiguration config);

    protected void placeLog(WorldGenLevel level, BiConsumer<BlockPos, BlockState> trunkSetter, RandomSource random,
                            BlockPos pos, TreeConfiguration config) {
        trunkSetter.accept(pos, config.trunkProvider.getState(random, pos));
    }

    /** Square trunk of side x side columns from origin toward +x/+z, with the below-trunk block under each. */
    protected void placeColumns(WorldGenLevel level, BiConsumer<BlockPos, BlockState> trunkSetter, RandomSource random,
                                int treeHeight, BlockPos origin, TreeConfiguration config, int side) {
        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                BlockPos below = origin.offset(dx, -1, dz);
                trunkSetter.accept(below, config.belowTrunkProvider.getState(random, below));
                for (int y = 0; y < treeHeight; y++) {
                    placeLog(level, trunkSetter, random, origin.offset(dx, y, dz), config);
                }
            }
        }
    }
}
