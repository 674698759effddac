// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {

    public int getMinBlockX() { return x << 4; }

    public int getMinBlockZ() { return z << 4; }

    public int getMaxBlockX() { return (x << 4) + 15; }

    public int getMaxBlockZ() { return (z << 4) + 15; }

    public boolean contains(BlockPos pos) { return pos.getX() >> 4 == x && pos.getZ() >> 4 == z; }


    public static long asLong(int x, int z) { return ((long) x & 0xFFFFFFFFL) | ((long) z & 0xFFFFFFFFL) << 32; }
}
