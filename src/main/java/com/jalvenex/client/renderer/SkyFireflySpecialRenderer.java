/*
 * Item special renderer that draws the same firefly model as the block renderer, with the same
 * pulsing glow blob and non-pulsing eyes. It has no per-item data. The pulse is computed inside
 * submit from the client level's game time, without partial ticks. The static registration hook
 * maps the id jalvenex:sky_firefly to the Unbaked codec. bake builds a fresh SkyFireflyBlockModel
 * from the shared model layer.
 */
package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.SkyFireflyBlockModel;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

import org.joml.Vector3fc;

/**
 * 流光蚁萤的物品 special renderer：渲染 {@link SkyFireflyBlockModel}，
 * 外加随游戏时间明灭缩放的发光团与发光眼睛。
 */
@OnlyIn(Dist.CLIENT)
public class SkyFireflySpecialRenderer implements NoDataSpecialModelRenderer {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jalvenex", "textures/entity/sky_firefly.png");
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float PULSE_SPEED = 0.15F;
    private static final float GLOW_CY = 0.15625F;
    private static final float GLOW_CZ = 0.28125F;
    private static final float Y_OFFSET = 0.38125F;

    private final SkyFireflyBlockModel model;

    public SkyFireflySpecialRenderer(SkyFireflyBlockModel model) {
        this.model = model;
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        pose.pushPose();
        // The model is placed at (0.5, Y_OFFSET, 0.48) rather than the block renderer's (0.5, 0,
        // 0.5), so it sits higher and slightly shifted on z.
        pose.translate(0.5F, Y_OFFSET, 0.48F);
        // The body uses the supplied light and overlay; no crumbling overlay is passed.
        collector.submitModel(model, null, pose, RenderTypes.entityCutout(TEXTURE, false), lightCoords, overlayCoords, 0xFFFFFFFF, null);

        // 发光团按游戏时间明灭缩放，中心在 (0, GLOW_CY, GLOW_CZ)。
        Level level = Minecraft.getInstance().level;
        // When no level is loaded, time is 0 and the blob stays at 0.9 scale, since sin(0) = 0.
        long gameTime = level != null ? level.getGameTime() : 0L;
        // Same 0.45 to 1.35 range as the block renderer. Without partial ticks, though, the size
        // changes only once per game tick.
        float p = 0.9F + 0.45F * Mth.sin(gameTime * PULSE_SPEED);
        pose.pushPose();
        // This scales about the glow centre, the same way the block renderer does.
        pose.translate(0.0F, GLOW_CY, GLOW_CZ);
        pose.scale(p, p, p);
        pose.translate(0.0F, -GLOW_CY, -GLOW_CZ);
        collector.submitModelPart(model.getGlow(), pose, RenderTypes.entityTranslucentEmissive(TEXTURE), FULL_BRIGHT,
                overlayCoords, null);
        pose.popPose();

        // The eyes are drawn after the glow's pose is popped, so they are not scaled.
        collector.submitModelPart(model.getEyes(), pose, RenderTypes.eyes(TEXTURE), FULL_BRIGHT, overlayCoords, null);
        pose.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Extents come from the model root under an identity pose. They therefore exclude the
        // Y_OFFSET translation and the pulse scale applied in submit.
        model.root().getExtentsForGui(new PoseStack(), output);
    }

    public static void onRegisterSpecial(RegisterSpecialModelRendererEvent event) {
        event.register(Identifier.fromNamespaceAndPath("jalvenex", "sky_firefly"), Unbaked.MAP_CODEC);
    }

    @OnlyIn(Dist.CLIENT)
    public record Unbaked() implements NoDataSpecialModelRenderer.Unbaked {
        /**
         * A unit codec reads and writes no fields; every decode yields the same empty Unbaked.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public SkyFireflySpecialRenderer bake(SpecialModelRenderer.BakingContext bakingContext) {
            // Each bake builds its own model instance from the SKY_FIREFLY_BLOCK layer.
            return new SkyFireflySpecialRenderer(new SkyFireflyBlockModel(
                    bakingContext.entityModelSet().bakeLayer(ModModelLayers.SKY_FIREFLY_BLOCK)));
        }
    }
}
