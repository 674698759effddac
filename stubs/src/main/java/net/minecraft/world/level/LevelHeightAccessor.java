// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getMinY();

    /** The highest y inside the level (inclusive). */
    int getMaxY();

    default int getHeight() { return getMaxY() - getMinY() + 1; }

    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
}
