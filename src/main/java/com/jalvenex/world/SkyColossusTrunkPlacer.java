package com.jalvenex.world;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;

/**
 * Trunk for the Sky Colossus: a solid {@value #TRUNK_WIDTH}×{@value #TRUNK_WIDTH} trunk up the full tree height,
 * plus several long, slightly rising branches with foliage at their tips.
 */
public final class SkyColossusTrunkPlacer extends StraightTrunkPlacer {

    /**
     * Full side length of the trunk, which covers offsets 0..3 on x and z from origin.
     */
    private static final int TRUNK_WIDTH = 4;

    public SkyColossusTrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        super(baseHeight, heightRandA, heightRandB);
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> trunkSetter,
                                                         RandomSource random, int treeHeight, BlockPos origin, TreeConfiguration config) {
        // Solid trunk column up to the full tree height.
        for (int y = 0; y < treeHeight; y++) {
            // The trunk grows toward +x/+z from origin rather than being centred on it.
            for (int dx = 0; dx < TRUNK_WIDTH; dx++) {
                for (int dz = 0; dz < TRUNK_WIDTH; dz++) {
                    placeLog(level, trunkSetter, random, origin.offset(dx, y, dz), config);
                }
            }
        }

        // Branches + their foliage anchors, offset from trunk column (1, 1).
        List<FoliagePlacer.FoliageAttachment> atts = new ArrayList<>();
        // Branches and the crown start at offset (1, 1), inside the 4-wide trunk.
        int c0 = 1;
        // crown anchor on top of the trunk; branch anchors go at each tip below
        atts.add(new FoliagePlacer.FoliageAttachment(origin.offset(c0, treeHeight, c0), 0, true));

        // Branches run from a third of the height up to 10 below the top, spaced 12..20 apart.
        // Trees shorter than 16 get none: at 15, 5 < 5 fails.
        for (int y = treeHeight / 3; y < treeHeight - 10; y += 12 + random.nextInt(9)) {
            double ang = random.nextDouble() * Math.PI * 2;
            // Branch length is 7..11 logs.
            int len = 7 + random.nextInt(5);
            // bx/bz keep the last step's position for the tip anchor. The anchor uses len/3, one
            // above the last log when len is a multiple of 3.
            int bx = c0, bz = c0;
            for (int s = 0; s < len; s++) {
                bx = (int) Math.round(c0 + Math.cos(ang) * s);
                bz = (int) Math.round(c0 + Math.sin(ang) * s);
                // Rises one block every three steps: s = 0..2 stay at y, and s = 3..5 sit at y+1.
                placeLog(level, trunkSetter, random, origin.offset(bx, y + s / 3, bz), config);
            }
            // foliage at the branch tip
            atts.add(new FoliagePlacer.FoliageAttachment(origin.offset(bx, y + len / 3, bz), -TRUNK_WIDTH, false));
        }
        return atts;
    }
}
