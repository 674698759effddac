/*
 * Client-only shockwave ring particle. The constructor rolls a start size, lifetime and dark red
 * to purple tint, and damps vertical speed. extract then rebuilds the size and alpha every frame
 * from the particle's progress before the base class draws it. Factory builds one particle per
 * spawn request and gives it a sprite.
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
 * 「狂暴怒吼」环粒：兽王狂暴时的冲击环，向外飘散并逐渐胀大、淡出。
 */
@OnlyIn(Dist.CLIENT)
public class BeastRingParticle extends AbstractSkyParticle {

    /** 起始尺寸；渲染时按进度胀大到约三倍。 */
    private final float baseSize;

    protected BeastRingParticle(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        // quadSize is overwritten in every extract call, so the rolled size is kept here and each
        // frame's growth starts from it rather than from the previous frame's size.
        this.baseSize = roll(0.25f, 0.40f);
        this.quadSize = baseSize;
        // The lifetime is 14 to 19 ticks.
        this.lifetime = 14 + random.nextInt(6);
        this.gravity = 0.0f;
        // Each tick keeps 86% of the speed, so the ring spreads quickly and then all but stops.
        this.friction = 0.86f;

        // 暗红到紫红
        this.setColor(roll(0.80f, 1.0f), roll(0.12f, 0.24f), roll(0.30f, 0.55f));

        // Outward in the horizontal plane only, so the burst flattens into a ring.
        this.yd *= 0.2;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // Grows fast at first and slows down (ease-out), ending at 3× its start size.
        float p = progress(partialTicks);
        // Worked: at p = 0.5, grow = 1 − 0.25 = 0.75 and the size is 2.5× base; at p = 1 it
        // reaches 3×.
        float grow = 1f - (1f - p) * (1f - p);
        this.quadSize = baseSize * (1f + 2f * grow);

        this.setAlpha(fadeAlpha(partialTicks, 2));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            BeastRingParticle p = new BeastRingParticle(l, x, y, z, vx, vy, vz);
            // The sprite is chosen with the particle's own random, so each ring can show a
            // different frame of the set.
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
