/*
 * Registers the single block entity type, sky_firefly, whose instances come from
 * SkyFireflyBlockEntity::new and which is valid only on the sky firefly block.
 */
package com.jalvenex.registry;

import com.jalvenex.block.entity.SkyFireflyBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 方块实体注册. */
public final class ModBlockEntities {

    private ModBlockEntities() {
    }

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "jalvenex");

    /**
     * ModBlocks.SKY_FIREFLY_BLOCK.get() runs only when this supplier is called during
     * registration, so the block holder must be bound by then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SkyFireflyBlockEntity>> SKY_FIREFLY =
            BLOCK_ENTITIES.register("sky_firefly",
                    () -> new BlockEntityType<>(SkyFireflyBlockEntity::new, new Block[]{ModBlocks.SKY_FIREFLY_BLOCK.get()}));
}
