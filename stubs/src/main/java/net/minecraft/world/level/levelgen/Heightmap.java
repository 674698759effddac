// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** A chunk's heightmap of one type; heights are read from the blocks themselves. */
public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block of this state counts as the top of a column for this type. */
        public boolean isOpaque(BlockState state) {
            if (state.isAir()) return false;
            if (this == WORLD_SURFACE_WG || this == WORLD_SURFACE) return true;
            boolean solid = state.isSolid() || !state.getFluidState().isEmpty();
            if (!solid || this != MOTION_BLOCKING_NO_LEAVES) return solid;
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            return id == null || !id.getPath().endsWith("leaves");
        }
    }

    private final ChunkAccess chunk;
    private final Types type;

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
    }

    /** Called after a block is set at local x, z; the heights follow the blocks, so nothing is cached. */
    public boolean update(int x, int y, int z, BlockState state) {
        return type.isOpaque(state) && y + 1 >= getFirstAvailable(x, z);
    }

    /** The y just above the highest block of this type in the column (local or world x, z), minY when empty. */
    public int getFirstAvailable(int x, int z) { return chunk.getHeight(type, x, z) + 1; }
}
