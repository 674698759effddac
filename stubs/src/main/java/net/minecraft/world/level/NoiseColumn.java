// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** A column of block states starting at minY. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    public BlockState getBlock(int y) {
        int i = y - minY;
        return i >= 0 && i < column.length ? column[i] : null;
    }
}
