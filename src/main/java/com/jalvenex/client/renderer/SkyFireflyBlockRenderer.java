/*
 * Block-entity renderer that draws the sky firefly model each frame, plus a translucent glow blob
 * whose size pulses over time and an eyes layer that does not pulse. Per frame, extractRenderState
 * runs first: it copies the base render state (light, break progress) and stores the pulse factor
 * in State. submit then reads only that State. It draws the body with world light and the glow and
 * eyes at full brightness. Nested pushPose and popPose pairs keep the pulse scale confined to the
 * glow blob.
 */
package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalvenex.block.entity.SkyFireflyBlockEntity;
import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.SkyFireflyBlockModel;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 流光蚁萤（{@link SkyFireflyBlockEntity}）的 BER——渲染蚁萤模型，外加随时间明灭缩放的发光团与发光眼睛。
 */
@OnlyIn(Dist.CLIENT)
public class SkyFireflyBlockRenderer implements BlockEntityRenderer<SkyFireflyBlockEntity, SkyFireflyBlockRenderer.State> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jalvenex", "textures/entity/sky_firefly.png");
    /**
     * Packed light value handed to the glow and eyes so they stay lit whatever the surrounding
     * light level.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** 发光团明灭的速度（按游戏刻）。 */
    private static final float PULSE_SPEED = 0.15F;
    /** 发光团缩放的中心点（模型坐标）。 */
    private static final float GLOW_CY = 0.15625F;
    private static final float GLOW_CZ = 0.28125F;

    private final SkyFireflyBlockModel model;

    public SkyFireflyBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new SkyFireflyBlockModel(context.bakeLayer(ModModelLayers.SKY_FIREFLY_BLOCK));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SkyFireflyBlockEntity blockEntity, State state, float partialTicks, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPos, crumblingOverlay);
        Level level = blockEntity.getLevel();
        // Without a level the time counts as 0, so the pulse depends only on partialTicks.
        long gameTime = level != null ? level.getGameTime() : 0L;
        // Adding partialTicks makes the pulse move smoothly between ticks. At 0.15 per tick one
        // full cycle takes about 2π / 0.15 ≈ 42 ticks.
        float phase = (gameTime + partialTicks) * PULSE_SPEED;
        // Because sin stays within [-1, 1], pulse ranges from 0.45 to 1.35 around 0.9. For
        // example, phase 0 gives 0.9, and phase π/2 gives 1.35.
        state.pulse = 0.9F + 0.45F * Mth.sin(phase);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState cameraState) {
        pose.pushPose();
        pose.translate(0.5F, 0.0F, 0.5F);

        // The body uses the block's own light, and breakProgress lets the crumbling overlay show
        // while the block is being mined.
        collector.submitModel(model, null, pose, RenderTypes.entityCutout(TEXTURE, false), state.lightCoords,
                OverlayTexture.NO_OVERLAY, 0xFFFFFFFF, state.breakProgress);

        // 发光团：以 (0, GLOW_CY, GLOW_CZ) 为中心按 pulse 缩放，半透明自发光。
        float p = state.pulse;
        pose.pushPose();
        // Translate, scale, translate back: the blob scales about (0, GLOW_CY, GLOW_CZ) and so
        // grows in place instead of drifting toward the model origin.
        pose.translate(0.0F, GLOW_CY, GLOW_CZ);
        pose.scale(p, p, p);
        pose.translate(0.0F, -GLOW_CY, -GLOW_CZ);
        collector.submitModelPart(model.getGlow(), pose, RenderTypes.entityTranslucentEmissive(TEXTURE),
                FULL_BRIGHT, OverlayTexture.NO_OVERLAY, null);
        // Popping here removes the scale before the eyes are drawn, so the eyes keep their normal
        // size.
        pose.popPose();

        // 眼睛：不随 pulse 缩放的发光层。
        collector.submitModelPart(model.getEyes(), pose, RenderTypes.eyes(TEXTURE),
                FULL_BRIGHT, OverlayTexture.NO_OVERLAY, null);

        pose.popPose();
    }


    public static class State extends BlockEntityRenderState {
        /**
         * Default value used until extractRenderState writes the computed pulse.
         */
        public float pulse = 1.0F;
    }
}
