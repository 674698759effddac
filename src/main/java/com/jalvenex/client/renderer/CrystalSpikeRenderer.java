/*
 * Draws crystal spike entities with the same effect model and texture as the beast effect
 * renderer. Each frame it sets kind 0 and takes the vertical scale from the entity. Drawing is at
 * full brightness, and the spike casts no shadow.
 */
package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.BeastFxModel;
import com.jalvenex.entity.CrystalSpikeEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 晶刺实体渲染器。
 * 用单例 {@link BeastFxModel}，Y 轴缩放取自 {@link CrystalSpikeEntity#renderScaleY()}。
 */
@OnlyIn(Dist.CLIENT)
public class CrystalSpikeRenderer extends EntityRenderer<CrystalSpikeEntity, BeastFxModel.State> {

	private static final Identifier TEX = Identifier.fromNamespaceAndPath("jalvenex", "textures/entity/beast_fx.png");
	private static final RenderType TYPE = RenderTypes.entityCutout(TEX);
	/**
	 * Packed full block and sky light, so the spike looks the same in darkness as in daylight.
	 */
	private static final int FULL_BRIGHT = 0x00F000F0;

	private final BeastFxModel model;

	public CrystalSpikeRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// One model instance serves every spike; per-entity differences reach it only through the
		// render state.
		this.model = new BeastFxModel(ctx.bakeLayer(ModModelLayers.BEAST_FX_MODEL));
		// A zero radius disables the entity shadow.
		this.shadowRadius = 0.0f;
	}

	@Override
	public BeastFxModel.State createRenderState() {
		return new BeastFxModel.State();
	}

	@Override
	public void extractRenderState(CrystalSpikeEntity e, BeastFxModel.State s, float pt) {
		super.extractRenderState(e, s, pt);
		// Kind is fixed at 0 for spikes, and only spikeScaleY differs between entities.
		s.kind = 0;
		// Read every frame, so any change in renderScaleY shows on the next frame drawn.
		s.spikeScaleY = e.renderScaleY();
	}

	@Override
	public void submit(BeastFxModel.State s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
		// 全亮绘制，order(1) 与兽王一致
		collector.order(1).submitModel(model, s, pose, TYPE, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0, null);
	}
}
