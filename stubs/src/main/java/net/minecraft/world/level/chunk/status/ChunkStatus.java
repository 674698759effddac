// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
}
