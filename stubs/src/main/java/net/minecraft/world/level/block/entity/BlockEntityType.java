// Part of the stand-in of the game: a kind of block entity and the blocks it belongs to.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<RandomizableContainerBlockEntity> CHEST = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace("chest"),
            new BlockEntityType<>((pos, state) -> new RandomizableContainerBlockEntity(BlockEntityType.CHEST, pos, state), Blocks.CHEST));

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;

    /**
     * The valid blocks are ignored here, while the game keeps them and checks block states against
     * them.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }
}
