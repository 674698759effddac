/*
 * Small warm-white motes that sink slowly, lose horizontal drift and twinkle. The constructor
 * rolls size, lifetime, colour and a per-particle twinkle phase and speed. tick damps horizontal
 * speed on top of friction, and extract multiplies the shared fade by a sine-based twinkle.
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

/** 星尘粒子：暖白色小闪点，缓慢下坠、水平漂移逐渐减弱，亮度按正弦闪烁。 */
@OnlyIn(Dist.CLIENT)
public class StarDustParticle extends AbstractSkyParticle {

    /**
     * A random start phase in radians keeps neighbouring motes from twinkling in step.
     */
    private final float twinklePhase;   // 闪烁相位
    /**
     * Radians per tick of age, 0.18 to 0.42.
     */
    private final float twinkleSpeed;

    protected StarDustParticle(ClientLevel level, double x, double y, double z,
                         double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);

        this.quadSize = roll(0.04f, 0.10f);     // 小闪点
        // Lifetime is 40 to 85 ticks.
        this.lifetime = 40 + random.nextInt(46);
        this.gravity = 0.010f;       // 微弱下坠
        this.friction = 0.985f;

        this.twinklePhase = random.nextFloat() * 6.2832f;
        this.twinkleSpeed = roll(0.18f, 0.42f);

        // 暖白偏黄
        this.setColor(1.0f, roll(0.82f, 0.94f), roll(0.50f, 0.68f));
    }

    @Override
    public void tick() {
        super.tick();
        // 水平速度逐刻衰减
        this.xd = this.xd * 0.97;
        // Combined with friction 0.985, horizontal speed keeps about 0.955 of its value per tick.
        this.zd = this.zd * 0.97;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // 闪烁亮度
        float tw = 0.55f + 0.45f * (float) Math.sin(twinklePhase + this.age * twinkleSpeed);
        // tw ranges from 0.10 to 1.0. It uses the whole-tick age without partialTicks, so the
        // twinkle changes once per tick.
        this.setAlpha(fadeAlpha(partialTicks, 3) * tw);
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            StarDustParticle p = new StarDustParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
