// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of blocks; x and z of positions are world coordinates. */
public interface ChunkAccess extends BlockGetter {
    ChunkPos getPos();

    /** Sets the state and returns the previous one (null when it was the same). */
    BlockState setBlockState(BlockPos pos, BlockState state, int flags);

    default BlockState setBlockState(BlockPos pos, BlockState state) { return setBlockState(pos, state, 0); }

    void setBlockEntity(BlockEntity blockEntity);

    /** The y of the highest block of the type in the column (x, z local or world), minY - 1 when empty. */
    int getHeight(Heightmap.Types type, int x, int z);

    Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type);
}
