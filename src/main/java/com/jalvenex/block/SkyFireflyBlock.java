/*
 * Defines a small block that keeps its data in a SkyFireflyBlockEntity created for each placed
 * block, with a fixed selection box and no ticker.
 */
package com.jalvenex.block;

import com.mojang.serialization.MapCodec;
import com.jalvenex.block.entity.SkyFireflyBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class SkyFireflyBlock extends BaseEntityBlock {
    /**
     * One shared codec, built from the properties constructor and returned by codec().
     */
    public static final MapCodec<SkyFireflyBlock> CODEC = simpleCodec(SkyFireflyBlock::new);

    public SkyFireflyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placement gets a new entity bound to this position and state.
        return new SkyFireflyBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * A square column 6 pixels wide, from 1 to 9 pixels high, centred in the cell.
     */
    private static final VoxelShape SHAPE = Shapes.box(0.3125D, 0.0625D, 0.3125D, 0.6875D, 0.5625D, 0.6875D);

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null is returned for every level and type, so the level never runs per-tick logic for
        // this block entity.
        return null;
    }
}
