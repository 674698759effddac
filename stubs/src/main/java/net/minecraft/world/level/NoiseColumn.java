// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** A column of block states starting at minY; nothing in the stand-in reads one back. */
public class NoiseColumn {
    public NoiseColumn(int minY, BlockState[] column) {
    }
}
