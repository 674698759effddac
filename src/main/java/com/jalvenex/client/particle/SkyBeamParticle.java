/*
 * Short upward streaks in a cold white-blue, with no spin. The constructor rolls size, lifetime
 * and colour and sets friction 1 so the base tick never damps speed. tick then grows vertical
 * speed geometrically up to a cap, and extract applies a one-tick fade-in.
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

/** 光柱粒子：不旋转、逐刻向上加速的冷白蓝小 quad，寿命短。 */
@OnlyIn(Dist.CLIENT)
public class SkyBeamParticle extends AbstractSkyParticle {

    protected SkyBeamParticle(ClientLevel level, double x, double y, double z,
                        double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);

        this.quadSize = roll(0.05f, 0.13f);
        // Lifetime is 9 to 18 ticks.
        this.lifetime = 9 + random.nextInt(10);
        this.gravity = 0.0f;
        this.friction = 1.0f;

        // 冷白蓝
        this.setColor(roll(0.70f, 0.88f), roll(0.90f, 1.0f), 1.0f);
    }

    @Override
    public void tick() {
        // After the base movement, yd becomes 1.08·yd + 0.004, capped at 0.55: from 0 it runs
        // 0.004, 0.00832, about 0.01299. The fixed point is -0.05, so a spawn speed below that
        // falls faster instead of rising.
        super.tick();
        // 纵向速度按比例放大并加上常量，上限 0.55
        this.yd = Math.min(this.yd * 1.08 + 0.004, 0.55);
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // Reaches full opacity after one tick.
        this.setAlpha(fadeAlpha(partialTicks, 1));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            SkyBeamParticle p = new SkyBeamParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
