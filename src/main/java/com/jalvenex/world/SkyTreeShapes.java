/*
 * Builds a fixed list of seventeen tree configurations, each pairing a log and leaves block with a
 * trunk placer, a foliage placer and a two-layer size. shapes() creates the list lazily under a
 * lock and returns the same unmodifiable list on every later call. cfg() turns each combination
 * into a TreeConfiguration with shared builder settings. Entries 0–5 use StraightTrunkPlacer,
 * entries 6 and 8–13 the two-by-two MegaJungleTrunkPlacer, and entries 7 and 14–16
 * SkyColossusTrunkPlacer. Each entry's index is its position in this order, so inserting one
 * shifts every later index.
 */
package com.jalvenex.world;

import com.jalvenex.registry.ModBlocks;

import java.util.List;

import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BlobFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BushFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.MegaJungleFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.PineFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.SpruceFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.trunkplacers.MegaJungleTrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

/**
 * 天空树形集合。
 */
public final class SkyTreeShapes {

    /**
     * Null until the first shapes() call and never reset afterwards; it is read and written only
     * inside that synchronized method.
     */
    private static List<TreeConfiguration> shapes;

    /**
     * The ModBlocks holders are read with get() on this first call, not when the class loads, so
     * the list must not be built before those blocks exist.
     */
    public static synchronized List<TreeConfiguration> shapes() {
        if (shapes == null) {
            // A trunk placer takes a base height and two random additions, so
            // StraightTrunkPlacer(4, 2, 0) grows 4–6 logs and MegaJungleTrunkPlacer(10, 2, 19)
            // grows 10–31. Blob and bush foliage take radius, offset and height; entry 15, for
            // example, has radius 10 and height 6. TwoLayersFeatureSize takes the height limit,
            // then the clearance needed below and above it. List.of returns an unmodifiable list
            // that rejects null entries.
            shapes = List.of(
                    // 0 灵橡（小）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new StraightTrunkPlacer(4, 2, 0),
                            ModBlocks.SKY_OAK_LEAVES.get(), new BlobFoliagePlacer(ConstantInt.of(2), ConstantInt.of(0), 3),
                            new TwoLayersFeatureSize(1, 0, 1)),
                    // 1 雷松（小·高挑）
                    cfg(ModBlocks.STORM_PINE_LOG.get(), new StraightTrunkPlacer(5, 2, 1),
                            ModBlocks.STORM_PINE_LEAVES.get(),
                            new SpruceFoliagePlacer(UniformInt.of(2, 3), UniformInt.of(0, 2), UniformInt.of(1, 2)),
                            new TwoLayersFeatureSize(2, 0, 2)),
                    // 2 残灵桦（小）
                    cfg(ModBlocks.RUIN_BIRCH_LOG.get(), new StraightTrunkPlacer(5, 2, 0),
                            ModBlocks.RUIN_BIRCH_LEAVES.get(), new BlobFoliagePlacer(ConstantInt.of(2), ConstantInt.of(0), 3),
                            new TwoLayersFeatureSize(1, 0, 1)),
                    // 3 回音柳（小）
                    cfg(ModBlocks.ECHO_WILLOW_LOG.get(), new StraightTrunkPlacer(5, 3, 0),
                            ModBlocks.ECHO_WILLOW_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(3), ConstantInt.of(0), 3),
                            new TwoLayersFeatureSize(1, 0, 1)),
                    // 4 晶冠杉：塔尖形（小·高冠）
                    cfg(ModBlocks.CRYSTAL_FIR_LOG.get(), new StraightTrunkPlacer(6, 4, 0),
                            ModBlocks.CRYSTAL_FIR_LEAVES.get(),
                            new PineFoliagePlacer(ConstantInt.of(1), ConstantInt.of(1), UniformInt.of(3, 4)),
                            new TwoLayersFeatureSize(2, 0, 2)),
                    // 5 枯木：小灌木
                    cfg(ModBlocks.WITHER_SHRUB_LOG.get(), new StraightTrunkPlacer(1, 0, 0),
                            ModBlocks.WITHER_SHRUB_LEAVES.get(),
                            new BushFoliagePlacer(ConstantInt.of(2), ConstantInt.of(1), 2),
                            new TwoLayersFeatureSize(0, 0, 0)),
                    // 6 巨木·橡（大）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new MegaJungleTrunkPlacer(10, 2, 19),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new MegaJungleFoliagePlacer(ConstantInt.of(2), ConstantInt.of(0), 2),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 7 巨木·橡（巨树）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new SkyColossusTrunkPlacer(115, 12, 38),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(8), ConstantInt.of(0), 5),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 8 巨木·橡（大）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new MegaJungleTrunkPlacer(14, 2, 10),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new MegaJungleFoliagePlacer(ConstantInt.of(2), ConstantInt.of(0), 2),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 9 巨木·橡（大·宽冠）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new MegaJungleTrunkPlacer(10, 2, 12),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new MegaJungleFoliagePlacer(ConstantInt.of(3), ConstantInt.of(0), 3),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 10 巨木·松（大·高冠）
                    cfg(ModBlocks.STORM_PINE_LOG.get(), new MegaJungleTrunkPlacer(18, 2, 12),
                            ModBlocks.STORM_PINE_LEAVES.get(),
                            new SpruceFoliagePlacer(UniformInt.of(3, 4), UniformInt.of(0, 2), UniformInt.of(2, 3)),
                            new TwoLayersFeatureSize(2, 0, 2)),
                    // 11 巨木·杉：高干尖冠（大·尖塔）
                    cfg(ModBlocks.CRYSTAL_FIR_LOG.get(), new MegaJungleTrunkPlacer(16, 2, 10),
                            ModBlocks.CRYSTAL_FIR_LEAVES.get(),
                            new PineFoliagePlacer(ConstantInt.of(2), ConstantInt.of(1), UniformInt.of(4, 5)),
                            new TwoLayersFeatureSize(2, 0, 2)),
                    // 12 巨木·柳（大·宽阔）
                    cfg(ModBlocks.ECHO_WILLOW_LOG.get(), new MegaJungleTrunkPlacer(12, 2, 8),
                            ModBlocks.ECHO_WILLOW_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(4), ConstantInt.of(0), 4),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 13 巨木·桦（大·圆厚）
                    cfg(ModBlocks.RUIN_BIRCH_LOG.get(), new MegaJungleTrunkPlacer(15, 2, 10),
                            ModBlocks.RUIN_BIRCH_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(3), ConstantInt.of(1), 3),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 14 巨木·橡（巨树·最高干）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new SkyColossusTrunkPlacer(140, 12, 38),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(6), ConstantInt.of(0), 4),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 15 巨木·橡（巨树·宽冠）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new SkyColossusTrunkPlacer(100, 10, 30),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(10), ConstantInt.of(0), 6),
                            new TwoLayersFeatureSize(1, 1, 2)),
                    // 16 巨木·橡（巨树·大冠）
                    cfg(ModBlocks.SKY_OAK_LOG.get(), new SkyColossusTrunkPlacer(120, 12, 33),
                            ModBlocks.SKY_OAK_LEAVES.get(),
                            new BlobFoliagePlacer(ConstantInt.of(9), ConstantInt.of(0), 4),
                            new TwoLayersFeatureSize(1, 1, 2))
            );
        }
        return shapes;
    }

    /**
     * Logs and leaves each use a single-state provider, so every block of one tree shares one
     * state.
     */
    private static TreeConfiguration cfg(Block log, TrunkPlacer trunk, Block leaves,
                                        FoliagePlacer foliage, TwoLayersFeatureSize size) {
        // belowTrunkProvider swaps the builder's default dirt for air as the block the trunk
        // placer may set under the trunk. ignoreVines keeps vines from counting as obstructions
        // when the free height for the trunk is measured.
        return new TreeConfiguration.TreeConfigurationBuilder(
                BlockStateProvider.simple(log), trunk,
                BlockStateProvider.simple(leaves), foliage, size)
                .belowTrunkProvider(BlockStateProvider.simple(Blocks.AIR))
                .ignoreVines()
                .build();
    }

    private SkyTreeShapes() {
    }
}
