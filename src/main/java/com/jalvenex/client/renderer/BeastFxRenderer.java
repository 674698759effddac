/*
 * Draws effect-item entities with one model instance shared by every entity. Each frame it writes
 * per-entity data into the render state: a kind code, a spin angle driven by tick count, and, for
 * rings, a scale that grows with elapsed life. Drawing uses a cutout texture at full brightness,
 * and the entity casts no shadow.
 */
package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.BeastFxModel;
import com.jalvenex.entity.FxItemEntity;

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
 * 兽王技能特效实体渲染器。单例模型，按实体 kind 设状态后绘制。
 */
@OnlyIn(Dist.CLIENT)
public class BeastFxRenderer extends EntityRenderer<FxItemEntity, BeastFxModel.State> {

	private static final Identifier TEX = Identifier.fromNamespaceAndPath("jalvenex", "textures/entity/beast_fx.png");
	private static final RenderType TYPE = RenderTypes.entityCutout(TEX);
	/**
	 * Packs full block and sky light, so the effect ignores world lighting.
	 */
	private static final int FULL_BRIGHT = 0x00F000F0;

	private final BeastFxModel model;

	public BeastFxRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// This single model is reused for every entity; per-entity differences travel only through
		// the state.
		this.model = new BeastFxModel(ctx.bakeLayer(ModModelLayers.BEAST_FX_MODEL));
		this.shadowRadius = 0.0f;
	}

	@Override
	public BeastFxModel.State createRenderState() {
		return new BeastFxModel.State();
	}

	@Override
	public void extractRenderState(FxItemEntity e, BeastFxModel.State s, float pt) {
		super.extractRenderState(e, s, pt);
		// This is the elapsed fraction of life: remaining equal to maxLife gives 0, and remaining
		// 0 gives 1. The 0.001 floor keeps a zero maxLife from dividing by zero.
		float progress = 1.0f - Math.max(0.0f, e.remainingLife() / Math.max(e.maxLife(), 0.001f));
		switch (e.kind()) {
			case RING -> {
				// Rings scale from 0.4 at progress 0 to 4.0 at progress 1, and they do not spin.
				s.kind = 2;
				s.ringScale = 0.4f + progress * 3.6f; // 外扩
				s.spin = 0.0f;
			}
			case VENOM -> {
				s.kind = 1;
				// Spin advances 0.35 per tick, smoothed by the partial tick; other kinds turn at
				// 0.5 per tick.
				s.spin = (e.tickCount + pt) * 0.35f;
			}
			default -> {
				s.kind = 1;
				s.spin = (e.tickCount + pt) * 0.5f;
			}
		}
	}

	@Override
	public void submit(BeastFxModel.State s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
		// 全亮绘制，order(1) 与兽王一致
		collector.order(1).submitModel(model, s, pose, TYPE, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0, null);
	}
}
