/*
 * Renders the beast king by copying skill, movement and AI data into a render state that the model
 * animates procedurally. Foot contact points are converted from world positions into body-local
 * model pixels. A gaze target becomes a clamped head yaw and pitch, and while a skill plays,
 * chosen legs get overridden target positions. A glow layer redraws a second model, bound to the
 * main model's pose, with an emissive render type.
 */
package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.BeastKingModel;
import com.jalvenex.client.renderer.state.BeastKingRenderState;
import com.jalvenex.entity.BeastKingEntity;
import com.jalvenex.util.BeastMath;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 兽王实体渲染器：套用 {@link BeastKingModel} 并填入 {@link BeastKingRenderState}（程序动画）：
 * 运动相位/速度、4 足着地点、头部扭向目标、技能期间的足部覆写，以及辉光层。
 */
@OnlyIn(Dist.CLIENT)
public class BeastKingRenderer extends MobRenderer<BeastKingEntity, BeastKingRenderState, BeastKingModel> {

	private static final Identifier TEX =
			Identifier.fromNamespaceAndPath("jalvenex", "textures/entity/beast_king.png");

	/** 模型根关节 Y = 1.95 → 足部偏移换算用 */
	private static final float ROOT_H = 1.95f;
	/** 脚落地锚点整体下移量（模型单位）。 */
	private static final float FOOT_LIFT = 4.16f;
	private static final int FULL_BRIGHT = 0x00F000F0;

	public BeastKingRenderer(EntityRendererProvider.Context ctx) {
		// 1.1 is the shadow radius.
		super(ctx, new BeastKingModel(ctx.bakeLayer(ModModelLayers.BEAST_KING)), 1.1f);
		addLayer(new GlowLayer(this, ctx));
	}

	/** 核心辉光层：独立发光模型，全亮绘制。 */
	static class GlowLayer extends RenderLayer<BeastKingRenderState, BeastKingModel> {
		// 自发光，不受光照等级影响
		private static final RenderType GLOW = RenderTypes.eyes(TEX);
		private final BeastKingModel.GlowModel glow;

		GlowLayer(BeastKingRenderer r, EntityRendererProvider.Context ctx) {
			super(r);
			this.glow = new BeastKingModel.GlowModel(ctx.bakeLayer(ModModelLayers.BEAST_KING_GLOW));
			this.glow.setOwner(r.getModel()); // 跟随主模型姿态
		}

		@Override
		public void submit(PoseStack pose, SubmitNodeCollector collector, int light, BeastKingRenderState state,
		                   float yRot, float xRot) {
			// The light argument is ignored; the glow always uses FULL_BRIGHT and passes on the
			// state's outline colour.
			collector.order(1).submitModel(glow, state, pose, GLOW, FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
					state.outlineColor, null);
		}
	}

	@Override
	public BeastKingRenderState createRenderState() {
		return new BeastKingRenderState();
	}

	@Override
	public void extractRenderState(BeastKingEntity e, BeastKingRenderState s, float pt) {
		super.extractRenderState(e, s, pt);

		s.entityId = e.getId();
		s.skillId = e.skillId();
		s.skillTime = e.skillTime();
		s.berserk = e.berserkRemain();

		// 运动描述（驱动程序动画，见 BeastKingModel）
		s.moveSpeed = (float) Math.hypot(e.getDeltaMovement().x, e.getDeltaMovement().z);
		s.gaitPhase = e.gaitPhase();
		s.runK = e.runK();
		// Since 0.05 × 20 equals 1, turnRate is just the yaw change in degrees since the last
		// tick; a 10° turn gives 10.
		s.turnRate = (e.getYRot() - e.yRotO) * 0.05f * 20f;

		// 4 足着地点 → 相对实体位置、按身体朝向逆旋后的局部足部偏移（画素 ×16）
		Vec3 f = forward(e);
		Vec3 r = right(f);
		for (int i = 0; i < 4; i++) {
			Vec3 foot = e.foot(i);
			Vec3 off = foot.subtract(e.position());
			double a = off.x * f.x + off.z * f.z;   // 足相对实体的 前/后
			double b = off.x * r.x + off.z * r.z;   // 足 侧向
			s.footX[i] = (float) (b * 16.0);
			// A foot level with the entity origin (off.y = 0) gives 1.95 × 16 − 4.16 = 27.04 here.
			// A foot 1 block straight ahead gets footZ = −16.
			s.footY[i] = (float) (-(off.y - ROOT_H) * 16.0) - FOOT_LIFT;
			s.footZ[i] = (float) (-a * 16.0);
			s.footSwinging[i] = e.footSwinging(i);
		}

		// 凝视目标（AI 锁定目标 / 近处玩家）→ 头扭向逆身体系相对角
		LivingEntity target = e.getTarget();
		// With no target and no player in range, the head looks 8 blocks ahead and 1 block up, and
		// aimValid is false.
		if (target == null) target = e.level().getNearestPlayer(e, 20.0);
		Vec3 aim = target != null ? target.getEyePosition(pt)
				: e.position().add(f.scale(8)).add(0, 1.0, 0);
		s.aimX = aim.x; s.aimY = aim.y; s.aimZ = aim.z; s.aimValid = (target != null);
		Vec3 toHead = aim.subtract(e.position().add(0, 2.4, 0)); // 头部大致位置
		// This is atan2 of the side component over the forward component, so a target dead ahead
		// gives 0.
		double yawRel = Math.atan2(toHead.x * r.x + toHead.z * r.z, toHead.x * f.x + toHead.z * f.z);
		double distXZ = Math.hypot(toHead.x, toHead.z);
		double pitch = -Math.atan2(toHead.y, Math.max(distXZ, 0.001));
		s.headYaw = BeastMath.clamp((float) -yawRel, -0.95f, 0.95f);
		// Example: a pitch clamped to 0.55 with runK 1 gives 0.55 × 0.7 + 0.3 = 0.685.
		s.headPitch = BeastMath.clamp((float) pitch, -0.5f, 0.55f) * 0.7f + s.runK * 0.3f;

		// 技能期间按技能覆写足部目标位置
		applyOverrides(e, s);
	}

	/** 按当前技能与技能时间设置各腿的覆写目标。 */
	private void applyOverrides(BeastKingEntity e, BeastKingRenderState s) {
		float st = s.skillTime;
		float g = -1.95f; // 极限下伸
		// Cases are the entity's skillId values; any other id clears all four overrides.
		switch (s.skillId) {
			case 2 -> { // 跳跃：前足轨迹覆写
				if (st < 0.28f) {
					float u = BeastMath.sstep(0f, 0.28f, st);
					// In this phase leg 0 stays at x 1.55, z 1.35, while y eases from 0 to −0.05.
					setOv(s, 0, 1.55f, 0.15f * u - 0.20f * u, 1.35f);
				} else if (st < 0.62f) {
					float u = (st - 0.28f) / 0.34f; // 空中轨迹
					float ax = 1.55f, ay = 0.10f, az = 1.35f;        // 起点
					float cx = 0.35f, cy = 0.85f, cz = 2.5f;         // 控制点
					float bx = -1.7f, by = -0.35f, bz = 1.0f;        // 终点
					float p1x = ax + (cx - ax) * u, p1y = ay + (cy - ay) * u, p1z = az + (cz - az) * u;
					float p2x = cx + (bx - cx) * u, p2y = cy + (by - cy) * u, p2z = cz + (bz - cz) * u;
					// This is a quadratic Bézier built by repeated interpolation; at u = 0.5 it
					// yields (0.1375, 0.3625, 1.8375).
					setOv(s, 0, p1x + (p2x - p1x) * u, p1y + (p2y - p1y) * u, p1z + (p2z - p1z) * u);
				} else
					s.overrideOn[0] = false;
			}
			case 3 -> { // 重锤：高举→劈下
				if (st < 0.34f) {
					float u = BeastMath.sstep(0f, 0.34f, st);
					// The leg rises from g to 1.05 with smoothstep, then drops back to g with easeInCubic
					// over the next 0.18 of skill time.
					setOv(s, 0, 0.8f, g + (1.05f - g) * u, 1.55f);
				} else if (st < 0.52f) {
					float u = BeastMath.easeInCubic((st - 0.34f) / 0.18f);
					setOv(s, 0, 0.8f, 1.05f - (1.05f - g) * u, 1.55f);
				} else
					s.overrideOn[0] = false;
			}
			case 4 -> { // 猛虎：四足同时覆写
				// Both bounds are exclusive, so at exactly 0.24 or 0.78 all four legs are already
				// released.
				if (st > 0.24f && st < 0.78f) {
					float tuck = -1.9f;
					setOv(s, 0, 0.8f, tuck, 2.3f);
					setOv(s, 1, -0.8f, tuck, 2.3f);
					setOv(s, 2, 0.85f, tuck, -2.5f);
					setOv(s, 3, -0.85f, tuck, -2.5f);
				} else
					clearOv(s);
			}
			default -> clearOv(s);
		}
	}

	/** 方块单位 → 模型画素并设某腿覆写目标（y 正上 → 取负像素，z 取负）。 */
	private static void setOv(BeastKingRenderState s, int leg, float x, float y, float z) {
		// Example: setOv(s, 0, 0.8, −1.9, 2.3) stores (12.8, 30.4, −36.8).
		s.overrideX[leg] = x * 16f;
		s.overrideY[leg] = -y * 16f;
		s.overrideZ[leg] = -z * 16f;
		s.overrideOn[leg] = true;
	}

	private static void clearOv(BeastKingRenderState s) {
		for (int i = 0; i < 4; i++) s.overrideOn[i] = false;
	}

	private static Vec3 forward(LivingEntity e) {
		float yaw = e.getYRot() * Mth.DEG_TO_RAD;
		// Yaw 0 gives (0, 0, 1) and yaw 90 gives (−1, 0, 0).
		return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
	}

	private static Vec3 right(Vec3 f) {
		// For forward (0, 0, 1) this returns (1, 0, 0), which serves as the side axis in the foot
		// and head projections.
		return new Vec3(f.z, 0, -f.x); // f 向右旋 90°
	}

	@Override
	public Identifier getTextureLocation(BeastKingRenderState state) {
		// The glow layer's emissive render type uses this same texture.
		return TEX;
	}
}
