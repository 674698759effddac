/*
 * Serves block and fluid reads from one chunk through the WorldGenLevel interface, with a
 * no-argument form that holds no chunk at all. The constructor caches the chunk's inclusive X/Z
 * block bounds, and inside() checks them together with the Y range before any read reaches the
 * chunk. Writes, sounds, particles and events are discarded. World services such as lighting,
 * ticks, biomes, the server and the random source come back as null, so callers that use them on
 * this level fail.
 */
package com.jalvenex.world;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.LevelTickAccess;

import org.jspecify.annotations.Nullable;

/**
 * Minimal WorldGenLevel facade backed by a single chunk (or by no chunk at all).
 * Reads outside the chunk return air / empty fluid, writes are no-ops, and most
 * other world accessors return null or empty values.
 */
public final class TreeGenLevel implements WorldGenLevel {

    /**
     * Null when built with the no-argument constructor; each method that reads the chunk checks
     * for null before touching it.
     */
    private final ChunkAccess chunk;
    /**
     * Inclusive block bounds of the chunk's columns: chunk position (2, -1) gives minX 32, maxX
     * 47, minZ -16 and maxZ -1.
     */
    private final int minX, minZ, maxX, maxZ;

    public TreeGenLevel(ChunkAccess chunk) {
        this.chunk = chunk;
        ChunkPos cp = chunk.getPos();
        this.minX = cp.getMinBlockX();
        this.minZ = cp.getMinBlockZ();
        this.maxX = cp.getMaxBlockX();
        this.maxZ = cp.getMaxBlockZ();
    }

    public TreeGenLevel() {
        this.chunk = null;
        // When there is no chunk, inside() ignores these X/Z bounds, so every column passes and
        // only Y is tested.
        this.minX = Integer.MIN_VALUE / 2;
        this.minZ = Integer.MIN_VALUE / 2;
        this.maxX = Integer.MAX_VALUE / 2;
        this.maxZ = Integer.MAX_VALUE / 2;
    }

    /**
     * Without a chunk the vertical range is fixed at -512 to 511 inclusive.
     */
    private int chunkMinY() { return chunk == null ? -512 : chunk.getMinY(); }

    private int chunkMaxY() { return chunk == null ? 511 : chunk.getMaxY(); }

    /**
     * All four X/Z limits and both Y limits are inclusive, so Y equal to getMaxY() is still
     * inside.
     */
    private boolean inside(BlockPos p) {
        if (chunk == null) {
            return p.getY() >= chunkMinY() && p.getY() <= chunkMaxY();
        }
        return p.getX() >= minX && p.getX() <= maxX && p.getZ() >= minZ && p.getZ() <= maxZ
                && p.getY() >= chunk.getMinY() && p.getY() <= chunk.getMaxY();
    }

    /**
     * A position outside the bounds reads as air. The chunk != null test is needed because
     * inside() returns true for in-range Y when there is no chunk.
     */
    @Override public BlockState getBlockState(BlockPos p) { return inside(p) && chunk != null ? chunk.getBlockState(p) : Blocks.AIR.defaultBlockState(); }
    @Override public FluidState getFluidState(BlockPos p) { return inside(p) && chunk != null ? chunk.getFluidState(p) : Fluids.EMPTY.defaultFluidState(); }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos p) { return inside(p) && chunk != null ? chunk.getBlockEntity(p) : null; }
    /**
     * Outside the bounds, or with no chunk, the answer is false and the predicate is never called.
     */
    @Override public boolean isFluidAtPosition(BlockPos p, Predicate<FluidState> f) { return inside(p) && chunk != null && f.test(chunk.getFluidState(p)); }
    /**
     * Goes through getBlockState, so positions outside the bounds test the predicate against air
     * instead of returning false.
     */
    @Override public boolean isStateAtPosition(BlockPos p, Predicate<BlockState> s) { return s.test(getBlockState(p)); }
    @Override public int getMinY() { return chunkMinY(); }
    @Override public int getMaxY() { return chunkMaxY(); }
    /**
     * A chunk coordinate matches when multiplying it by 16 gives the cached minimum, for example
     * (2, -1) gives 32 and -16. Any other chunk gets null.
     */
    @Override public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus s, boolean c) { return chunk != null && x * 16 == minX && z * 16 == minZ ? chunk : null; }
    @Override public boolean hasChunk(int x, int z) { return x * 16 == minX && z * 16 == minZ; }
    @Override public LevelLightEngine getLightEngine() { return null; }
    @Override public WorldBorder getWorldBorder() { return null; }
    /**
     * Adds 1 to the chunk's heightmap value, so a column whose chunk height is 70 reports 71. With
     * no chunk the result is 0 for every column.
     */
    @Override public int getHeight(Heightmap.Types t, int x, int z) { return chunk == null ? 0 : chunk.getHeight(t, x, z) + 1; }
    @Override public int getSkyDarken() { return 0; }
    @Override public BiomeManager getBiomeManager() { return null; }
    @Override public Holder<Biome> getUncachedNoiseBiome(int qx, int qy, int qz) { return null; }
    @Override public boolean isClientSide() { return false; }
    /**
     * Sea level is reported as the lowest Y, which is -512 when there is no chunk.
     */
    @Override public int getSeaLevel() { return chunkMinY(); }
    @Override public DimensionType dimensionType() { return null; }
    @Override public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    @Override public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.of(); }
    @Override public EnvironmentAttributeReader environmentAttributes() { return EnvironmentAttributeReader.EMPTY; }

    @Override public LevelTickAccess<Block> getBlockTicks() { return null; }
    @Override public LevelTickAccess<Fluid> getFluidTicks() { return null; }

    // --- setBlock family is a no-op ---
    @Override public boolean setBlock(BlockPos p, BlockState s, int f, int r) { return false; }
    /**
     * Returning false tells callers that nothing was removed or destroyed; the chunk is never
     * changed.
     */
    @Override public boolean removeBlock(BlockPos p, boolean b) { return false; }
    @Override public boolean destroyBlock(BlockPos p, boolean b, @Nullable Entity c, int r) { return false; }

    // --- common vanilla accessors ---
    @Override public long getSeed() { return 0; }
    /**
     * The seed and sub-tick counter are constant zero, so anything seeded from them gives the same
     * result at every position.
     */
    @Override public long nextSubTickCount() { return 0; }
    @Override public LevelData getLevelData() { return null; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    @Override public ChunkSource getChunkSource() { return null; }
    /**
     * Returns null, so feature code must carry its own RandomSource instead of asking the level
     * for one.
     */
    @Override public RandomSource getRandom() { return null; }
    @Override public void playSound(@Nullable Entity srcEntity, BlockPos p, SoundEvent s, SoundSource src, float v, float pitch) {}
    @Override public void addParticle(ParticleOptions o, double a, double b, double c, double d, double e, double f) {}
    @Override public void levelEvent(@Nullable Entity e, int id, BlockPos p, int data) {}
    @Override public void gameEvent(Holder<GameEvent> ev, Vec3 pos, GameEvent.Context ctx) {}
    @Override public ServerLevel getLevel() { return null; }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos p) { return null; }
    /**
     * The level tracks no entities, so player and entity searches always come back empty.
     */
    @Override public List<? extends Player> players() { return List.of(); }
    @Override public List<Entity> getEntities(Entity ex, AABB box, Predicate<? super Entity> f) { return List.of(); }
    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> t, AABB box, Predicate<? super T> f) { return List.of(); }

    @Override public BlockGetter getChunkForCollisions(int cx, int cz) { return null; }
    @Override public List<VoxelShape> getEntityCollisions(Entity e, AABB aabb) { return List.of(); }
    /**
     * The typed lookup is always empty, even where the untyped getBlockEntity above finds a block
     * entity in the chunk.
     */
    @Override public <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos p, BlockEntityType<T> type) { return Optional.empty(); }

    // Chunk-local heightmap lookup; Y is 0 when there is no backing chunk.
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos p) {
        // Uses the same +1 as getHeight but keeps the caller's X and Z, so (5, y, 9) over a column
        // whose chunk height is 70 becomes (5, 71, 9).
        return new BlockPos(p.getX(), chunk == null ? 0 : chunk.getHeight(type, p.getX(), p.getZ()) + 1, p.getZ());
    }
}
