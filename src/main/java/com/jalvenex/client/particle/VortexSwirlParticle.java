/*
 * Client-only particle that spirals upward around its spawn point. Each tick it advances an angle,
 * widens its radius and raises its height, then places itself on that helix. Each frame it fades
 * in and out and swells then shrinks along a sine curve. Every particle rolls its own spin, radius
 * growth and climb rate, and the factory gives it a random sprite.
 */
package com.jalvenex.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 旋涡缠绕粒子：围绕生成点旋转升腾的漩涡。每颗粒子设有半径/升速，随生命周期略外扩、
 * 徐升、螺旋扭转，「淡入-淡出」营造成一道盘旋上升的龙卷。
 */
@OnlyIn(Dist.CLIENT)
public class VortexSwirlParticle extends AbstractSkyParticle {

	/**
	 * The spawn point stays fixed as the helix axis, and the position is recomputed from it each
	 * tick rather than accumulated.
	 */
	private final double cx, cy, cz;
	private float phase, radius, rise;
	private final float spinSpeed, radiusGrow, riseSpeed;
	private final float size0;

	protected VortexSwirlParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
		super(level, x, y, z, vx, vy, vz);
		this.cx = x;
		this.cy = y;
		this.cz = z;
		this.size0 = roll(0.14f, 0.28f);
		this.quadSize = size0;
		// Lifetime is 26 to 41 ticks.
		this.lifetime = 26 + random.nextInt(16);

		this.phase = random.nextFloat() * 6.2832f;
		this.spinSpeed = roll(0.16f, 0.32f);
		this.radius = roll(0.08f, 0.20f);
		this.radiusGrow = roll(0.010f, 0.026f);
		this.rise = 0.0f;
		this.riseSpeed = roll(0.055f, 0.085f);

		setColor(1.0f, 1.0f, roll(0.96f, 1.0f));
		// 粒子默认无转动，这里开启滚转并赋随机初相，粒子便随 roll 自旋，整片漩涡都在转
		this.oRoll = this.roll = random.nextFloat() * 6.2832f;
	}

	@Override
	public void tick() {
		// Replaces the base tick entirely, so gravity, friction and xd/yd/zd play no part in this
		// particle's motion.
		age++;
		if (age >= lifetime) {
			remove();
			return;
		}
		// The previous position and roll are saved before the update so rendering can interpolate
		// between the two ticks.
		xo = x;
		yo = y;
		zo = z;
		oRoll = roll;

		phase += spinSpeed;
		roll += spinSpeed;
		radius += radiusGrow;
		rise += riseSpeed;

		// Example: growing at 0.026 per tick for about 40 ticks takes the radius from 0.20 to
		// roughly 1.24 blocks. At 0.085 per tick, the particle climbs about 3.4 blocks in that
		// time.
		x = cx + Math.cos(phase) * radius;
		z = cz + Math.sin(phase) * radius;
		y = cy + rise;
	}

	@Override
	public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
		float p = progress(partialTicks);
		// 正弦淡入淡出，中段最亮；同时随生命周期先放大后收缩，显得漩涡在膨胀消散
		setAlpha((float) (Mth.sin(p * (float) Math.PI) * 0.92));
		// Alpha is 0 at both ends and peaks at 0.92 when p = 0.5, while size runs from 0.65 ×
		// size0 to 1.35 × size0 and back.
		quadSize = size0 * (0.65f + 0.70f * Mth.sin(p * (float) Math.PI));
		super.extract(state, camera, partialTicks);
	}

	@OnlyIn(Dist.CLIENT)
	public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
		                               double x, double y, double z, double vx, double vy, double vz, RandomSource random) {
			VortexSwirlParticle p = new VortexSwirlParticle(level, x, y, z, vx, vy, vz);
			p.setSprite(sprite.get(p.random));
			return p;
		}
	}
}
