// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;

/** The chunk being generated and its level, handed to the generator's later steps. */
public class WorldGenRegion {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    public ServerLevel getLevel() { return level; }

}
