/*
 * Defines a client-only particle that drifts under a light downward pull while its horizontal
 * speed is boosted each tick, and that grows and fades as it ages; the nested factory builds one
 * and gives it a random sprite from its set.
 */
package com.jalvenex.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 虚空雾团粒子：深紫罗兰色雾团，水平方向逐 tick 加速外扩，
 * 随生命周期逐渐变大并渐隐。
 */
@OnlyIn(Dist.CLIENT)
public class VoidWispParticle extends AbstractSkyParticle {

	private final float baseSize;

	protected VoidWispParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
		super(level, x, y, z, vx, vy, vz);
		// The rolled size (0.10 to 0.20) is kept in baseSize so extract can scale from it each
		// frame instead of compounding quadSize.
		this.baseSize = roll(0.10f, 0.20f);
		this.quadSize = baseSize;
		// Lifetime is 28 to 55 ticks.
		this.lifetime = 28 + random.nextInt(28);
		this.gravity = 0.035f;
		this.friction = 0.95f;
		setColor(roll(0.38f, 0.54f), roll(0.12f, 0.24f), roll(0.58f, 0.80f));
	}

	@Override
	public void tick() {
		super.tick();
		// Runs after super.tick(), so the 1.2% boost applies to whatever horizontal velocity the
		// base update leaves; yd is not boosted.
		xd *= 1.012;
		zd *= 1.012;
	}

	@Override
	public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
		float p = progress(partialTicks);
		// At p = 0 the quad is baseSize, and at p = 1 it is 2.1 × baseSize.
		quadSize = baseSize * (1.0f + 1.1f * p);
		// The fadeAlpha value is multiplied by 1 at p = 0, falling to 0.55 at p = 1.
		setAlpha(fadeAlpha(partialTicks, 4) * (1.0f - 0.45f * p));
		super.extract(state, camera, partialTicks);
	}

	@OnlyIn(Dist.CLIENT)
	public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
		                               double x, double y, double z, double vx, double vy, double vz, RandomSource random) {
			VoidWispParticle p = new VoidWispParticle(level, x, y, z, vx, vy, vz);
			// The sprite is chosen with the particle's own random source.
			p.setSprite(sprite.get(p.random));
			return p;
		}
	}
}
