/*
 * Block entity for the sky firefly block: it holds no fields or logic of its own and only ties its
 * position and state to the SKY_FIREFLY type from ModBlockEntities.
 */
package com.jalvenex.block.entity;

import com.jalvenex.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SkyFireflyBlockEntity extends BlockEntity {
    public SkyFireflyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SKY_FIREFLY.get(), pos, state);
    }
}
