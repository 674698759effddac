/*
 * Tiny cold-white sparks that climb and jitter sideways. The constructor rolls size, lifetime and
 * colour. tick adds a constant upward push and small horizontal noise after the base movement and
 * friction, and extract sets a short fading alpha.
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

/** 闪点粒子：细小的冷白色 quad，逐刻上扬并带水平随机微扰。 */
@OnlyIn(Dist.CLIENT)
public class SkySparkParticle extends AbstractSkyParticle {

    protected SkySparkParticle(ClientLevel level, double x, double y, double z,
                         double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);

        this.quadSize = roll(0.05f, 0.12f);   // 细闪
        // Lifetime is 12 to 27 ticks.
        this.lifetime = 12 + random.nextInt(16);
        this.gravity = 0.0f;
        // Friction runs in the base tick before this class adds its own push.
        this.friction = 0.88f;

        // 冷白
        this.setColor(roll(0.86f, 1.0f), roll(0.78f, 0.94f), 1.0f);
    }

    @Override
    public void tick() {
        // With friction 0.88, the +0.013 per tick makes vertical speed settle near 0.013 / 0.12 ≈
        // 0.108, even without an explicit cap.
        super.tick();
        // 逐刻上扬，无上限，靠 lifetime 结束
        this.yd += 0.013;
        // 极小横向飘动
        this.xd += (random.nextDouble() - 0.5) * 0.006;
        // Each component gains up to ±0.003 per tick and is then damped by friction on the next
        // tick.
        this.zd += (random.nextDouble() - 0.5) * 0.006;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // Fades in over 2 ticks.
        this.setAlpha(fadeAlpha(partialTicks, 2));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            SkySparkParticle p = new SkySparkParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
