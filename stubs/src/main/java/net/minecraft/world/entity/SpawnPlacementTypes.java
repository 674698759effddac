// Part of the stand-in of the game: where a natural spawn may stand.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public final class SpawnPlacementTypes {
    /** Tells whether a spawn of the given type may stand at pos. */
    public interface SpawnPlacementType {
        boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type);
    }

    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isSolid() && level.getBlockState(pos).isAir();

    private SpawnPlacementTypes() {}
}
