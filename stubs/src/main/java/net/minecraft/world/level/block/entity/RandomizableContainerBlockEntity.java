// Part of the stand-in of the game: a container whose contents come from a loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the loot table key it is given (the chest's contents are not rolled here). */
public class RandomizableContainerBlockEntity extends BlockEntity {
    private ResourceKey<?> lootTable;

    public RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }


    public void setLootTable(ResourceKey<?> lootTable) {
        this.lootTable = lootTable;
    }
}
