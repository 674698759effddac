// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** The level's chunk lookup: a chunk is there while it is loaded (generated and near a player). */
public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    public boolean hasChunk(int x, int z) { return level.isChunkLoaded(x, z); }

}
