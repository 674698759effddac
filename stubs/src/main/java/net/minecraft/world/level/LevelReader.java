// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
    ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create);

    boolean hasChunk(int x, int z);

    int getHeight(Heightmap.Types type, int x, int z);

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    // The stand-in never asks a level for these; the mod's own WorldGenLevel answers them.
    default boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test) { throw new UnsupportedOperationException(); }

    default boolean isFluidAtPosition(BlockPos pos, Predicate<FluidState> test) { throw new UnsupportedOperationException(); }

    default LevelLightEngine getLightEngine() { throw new UnsupportedOperationException(); }

    default WorldBorder getWorldBorder() { throw new UnsupportedOperationException(); }

    default int getSkyDarken() { throw new UnsupportedOperationException(); }

    BiomeManager getBiomeManager();

    default Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) { throw new UnsupportedOperationException(); }

    boolean isClientSide();

    /**
     * getSeaLevel, dimensionType, registryAccess and enabledFeatures throw here, while a game
     * level always answers them.
     */
    default int getSeaLevel() { throw new UnsupportedOperationException(); }

    default DimensionType dimensionType() { throw new UnsupportedOperationException(); }

    default RegistryAccess registryAccess() { throw new UnsupportedOperationException(); }

    default FeatureFlagSet enabledFeatures() { throw new UnsupportedOperationException(); }

    default EnvironmentAttributeReader environmentAttributes() { throw new UnsupportedOperationException(); }

    default BlockGetter getChunkForCollisions(int x, int z) { throw new UnsupportedOperationException(); }

    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) { throw new UnsupportedOperationException(); }
}
