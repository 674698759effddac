/*
 * Green translucent patches, used among others as the splash that BeastVenomParticle spawns on
 * landing. The constructor cuts horizontal speed and caps upward speed. tick adds a constant
 * downward pull after the base movement, with no built-in gravity. extract scales the shared fade
 * down to a peak of 0.75.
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
 * 「渍」粒：绿色半透明色块，水平速度被削弱、逐刻向下加速，
 * 由 {@code lifetime} 自然淡出。
 */
@OnlyIn(Dist.CLIENT)
public class BeastDecalParticle extends AbstractSkyParticle {

    protected BeastDecalParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        this.quadSize = roll(0.18f, 0.34f);
        // Lifetime is 36 to 43 ticks.
        this.lifetime = 36 + random.nextInt(8);
        this.gravity = 0.0f;
        // The base tick scales velocity by 0.80 after each move. Together with the -0.02 added in
        // tick, vertical speed settles at 0.8·y - 0.02 = y, so y ≈ -0.1 per tick.
        this.friction = 0.80f;

        this.setColor(0.275f, 0.776f, 0.165f);

        // 削弱水平速度，限制上抛速度
        this.xd *= 0.25;
        this.zd *= 0.25;
        // Venom splashes request 2.0 to 4.0 upward, so they always start at exactly 0.6;
        // horizontal ±0.75 becomes ±0.1875.
        this.yd = Math.min(this.yd, 0.6);
    }

    @Override
    public void tick() {
        // The base movement and friction run first, so the extra downward step takes effect on the
        // next tick's move.
        super.tick();
        // 每刻向下加速
        this.yd -= 0.02;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // Fades in over 6 ticks; the 0.75 factor caps opacity below full.
        this.setAlpha(fadeAlpha(partialTicks, 6) * 0.75f);
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            BeastDecalParticle p = new BeastDecalParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
