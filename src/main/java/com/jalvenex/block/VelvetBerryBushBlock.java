package com.jalvenex.block;

import com.mojang.serialization.MapCodec;
import com.jalvenex.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 绒莓丛：天界里绒莓（驯服、喂食可可精灵用）的唯一生存来源。
 * Grows on random ticks up to AGE 3; used at AGE 2 or more it drops berries and falls back to 1.
 */
public class VelvetBerryBushBlock extends Block {

    /**
     * 0 is a fresh sprout, 3 is fully ripe. World generation places bushes at 1 to 3.
     */
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public static final MapCodec<VelvetBerryBushBlock> CODEC = simpleCodec(VelvetBerryBushBlock::new);

    public VelvetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // Each random tick moves it one stage on; a ripe bush stops growing.
        if (age < 3) {
            level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        int age = state.getValue(AGE);
        // 还没结果：不拦截，交给别的交互
        if (age < 2) {
            return InteractionResult.PASS;
        }
        // Picking happens on the server only; the client just reports success.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // 1–2 berries, one more from a fully ripe bush.
        int count = 1 + level.getRandom().nextInt(2) + (age == 3 ? 1 : 0);
        popResource(level, pos, new ItemStack(ModItems.VELVET_BERRY.get(), count));
        level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.setBlock(pos, state.setValue(AGE, 1), Block.UPDATE_CLIENTS);
        return InteractionResult.SUCCESS_SERVER;
    }
}
