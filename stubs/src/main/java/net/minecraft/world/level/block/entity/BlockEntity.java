// Part of the stand-in of the game: extra data held at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Made by the block's EntityBlock.newBlockEntity; the level sets its level when it stores it. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks its cell as changed since generation, so the level saves this block entity's data. */
    public void setChanged() {
        // during generation the chunk is not stored yet, and nothing needs marking
        if (level != null && level.hasChunk(worldPosition.getX() >> 4, worldPosition.getZ() >> 4)) {
            level.getChunkAt(worldPosition).markChanged(worldPosition);
        }
    }

    /** Writes what it holds (nothing here) when the level saves its cell. */
    public void saveAdditional(ValueOutput out) {
    }

    public void loadAdditional(ValueInput in) {
    }
}
