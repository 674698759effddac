/*
 * Short falling dots in one of three palette colours. The constructor rolls lifetime and colour
 * and sets strong gravity and friction. tick adds horizontal jitter after the base movement, and
 * extract recomputes the quad size from age and sets a fading alpha before the base quad is
 * emitted.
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
 * 「散溢」粒：受重力下坠、带水平随机微扰的短寿色点，随年龄缩小。
 */
@OnlyIn(Dist.CLIENT)
public class BeastBurstParticle extends AbstractSkyParticle {

    /** 散溢三色：褐 / 深褐 / 亮黄绿。 */
    private static final float[][] PALETTE = {
            {0.416f, 0.353f, 0.227f}, {0.29f, 0.247f, 0.188f}, {0.545f, 1.0f, 0.18f},
    };

    protected BeastBurstParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        this.quadSize = roll(0.10f, 0.20f);
        // Lifetime is 10 to 21 ticks.
        this.lifetime = 10 + random.nextInt(12);
        // With friction 0.94, vertical speed settles near -0.345 per tick, assuming the base tick
        // subtracts 0.04 × gravity.
        this.gravity = 0.55f;
        this.friction = 0.94f;

        // Picks one of the three rows with equal chance.
        float[] c = PALETTE[random.nextInt(PALETTE.length)];
        this.setColor(c[0], c[1], c[2]);
    }

    /** 水平方向随机微扰。 */
    @Override
    public void tick() {
        super.tick();
        // Each component gains up to ±0.004 per tick; since super.tick has already moved the
        // particle, the jitter shows on the next tick.
        this.xd += (random.nextDouble() - 0.5) * 0.008;
        this.zd += (random.nextDouble() - 0.5) * 0.008;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // 随年龄缩小，下限为最大尺寸的 0.25。
        float k = Math.max(0.25f, Math.min(1.0f, (1.0f - (float) this.age / this.lifetime) * 1.6f));
        // The size is rewritten on every frame, so the value rolled in the constructor only
        // matters before the first extract. At age 0, k = min(1, 1.6) = 1, giving 0.18; at half
        // life, k = 0.8, giving 0.144; past about 84% of life, k stays at 0.25, giving 0.045.
        this.quadSize = k * 0.18f;

        // Fades in over 3 ticks.
        this.setAlpha(fadeAlpha(partialTicks, 3));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            // Colour and size come from the particle's random; the provider's RandomSource is not
            // used.
            BeastBurstParticle p = new BeastBurstParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
