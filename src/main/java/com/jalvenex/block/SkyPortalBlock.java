package com.jalvenex.block;

import com.mojang.serialization.MapCodec;
import com.jalvenex.quest.SkyAdvancements;
import com.jalvenex.registry.ModBlocks;
import com.jalvenex.registry.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * 天空传送门：仪式完成后在坑中心打开，也作为回程门立在落点旁。
 * A server player stepping in travels between the overworld and the sky realm, the same way
 * /sky tp and /sky back do.
 */
public class SkyPortalBlock extends Block {

    public static final MapCodec<SkyPortalBlock> CODEC = simpleCodec(SkyPortalBlock::new);

    public SkyPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** 仪式最后一步：核心所在格变成传送门，登记位置，并给附近玩家发成就。 */
    static void openPortal(ServerLevel level, BlockPos corePos) {
        level.setBlock(corePos, ModBlocks.SKY_PORTAL.get().defaultBlockState(), Block.UPDATE_ALL);
        // Remembered so that a later return from the sky lands beside this portal.
        PortalLanding.remember(level.dimension(), corePos);
        // The same 24-block reach as the storm stage's shake.
        SkyAdvancements.awardNearby(level, Vec3.atCenterOf(corePos), 24, SkyAdvancements.PORTAL_OPEN);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effectApplier, boolean pastEdges) {
        if (!(level instanceof ServerLevel here) || !(entity instanceof ServerPlayer player)) return;
        // Several portal cells can touch the player in one tick. Once the first has moved them,
        // the player is no longer in this level and the rest do nothing.
        if (player.level() != here) return;

        // 在天界就回主世界，其余维度都去天界
        boolean toSky = !here.dimension().equals(ModDimensions.SKY_REALM_LEVEL);
        ServerLevel dest = toSky
                ? here.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL)
                : here.getServer().overworld();
        if (dest == null) {
            // Standing in the portal would repeat this every tick, so tell the player once in two
            // seconds.
            if (player.tickCount % 40 == 0) {
                player.sendSystemMessage(Component.translatable("msg.jalvenex.portal_unavailable"));
            }
            return;
        }
        // 与 /sky tp、/sky back 相同：先确保落点（必要时立回程门），再带传送门音效过去
        BlockPos lp = PortalLanding.ensureArrival(dest, player.blockPosition());
        player.teleport(new TeleportTransition(dest, new Vec3(lp.getX() + 0.5, lp.getY() + 0.05, lp.getZ() + 0.5),
                Vec3.ZERO, player.getYRot(), player.getXRot(), TeleportTransition.PLAY_PORTAL_SOUND));
        player.sendSystemMessage(Component.translatable(
                toSky ? "msg.jalvenex.portal_to_sky" : "msg.jalvenex.portal_to_overworld"));
    }
}
