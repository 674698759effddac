// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader {
    // The stand-in never asks a level for these; the mod's own WorldGenLevel answers them.
    default LevelTickAccess<Block> getBlockTicks() { throw new UnsupportedOperationException(); }

    default LevelTickAccess<Fluid> getFluidTicks() { throw new UnsupportedOperationException(); }

    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft);

    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null, 512); }

    /**
     * The game's levels count sub-ticks and hold level data; here both calls throw instead.
     */
    default long nextSubTickCount() { throw new UnsupportedOperationException(); }

    default LevelData getLevelData() { throw new UnsupportedOperationException(); }

    MinecraftServer getServer();

    ChunkSource getChunkSource();

    RandomSource getRandom();

    void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch);

    void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz);

    /**
     * Unlike the game's levels, which play level and game events, any call to these two throws
     * UnsupportedOperationException.
     */
    default void levelEvent(Entity source, int type, BlockPos pos, int data) { throw new UnsupportedOperationException(); }

    default void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) { throw new UnsupportedOperationException(); }

    List<? extends Player> players();

    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter);
}
