/*
 * Falling green drops that collide with blocks. On the first tick they are on the ground, they
 * spawn four BeastDecalParticle splashes through the registered BEAST_DECAL type and remove
 * themselves. A drop that never lands simply expires after its lifetime. extract only sets a
 * fading alpha.
 */
package com.jalvenex.client.particle;

import com.jalvenex.registry.ModParticles;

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
 * 「毒滴」粒：受重力下坠，落地时衍生 {@link BeastDecalParticle} 渍，
 * 自身随即 {@link #remove()}。
 */
@OnlyIn(Dist.CLIENT)
public class BeastVenomParticle extends AbstractSkyParticle {

    /** 毒滴三色：亮绿 / 萤绿 / 深绿。 */
    private static final float[][] PALETTE = {
            {0.329f, 0.831f, 0.165f}, {0.486f, 1.0f, 0.247f}, {0.184f, 0.604f, 0.102f},
    };

    /**
     * Latches after the first landing so the splash is spawned once even if a later tick still
     * sees onGround.
     */
    private boolean splashed;

    protected BeastVenomParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        this.quadSize = roll(0.12f, 0.20f);
        // Lifetime is 30 to 35 ticks.
        this.lifetime = 30 + random.nextInt(6);
        this.gravity = 0.38f;
        // Gravity 0.38 with friction 0.99 gives a long, nearly undamped fall, assuming the base
        // subtracts 0.04 × gravity per tick.
        this.friction = 0.99f;
        // 要落地才会溅开，故与方块碰撞（底座默认不碰撞）
        this.hasPhysics = true;

        float[] c = PALETTE[random.nextInt(PALETTE.length)];
        this.setColor(c[0], c[1], c[2]);
    }

    @Override
    public void tick() {
        super.tick();
        // 首次落地 → 衍生 4 粒渍，自我消亡
        if (!splashed && this.onGround) {
            // The flag is set before spawning and removing, so this branch runs at most once per
            // drop.
            splashed = true;
            for (int i = 0; i < 4; i++) {
                // Each splash spawns 0.05 above the landing point, with horizontal speed in ±0.75
                // and upward speed of 2.0 to 4.0. The decal constructor then reduces these to
                // ±0.1875 and 0.6.
                this.level.addParticle(ModParticles.BEAST_DECAL.get(),
                        x, y + 0.05, z,
                        (random.nextDouble() - 0.5) * 1.5, 2.0 + random.nextDouble() * 2.0, (random.nextDouble() - 0.5) * 1.5);
            }
            // Removing the drop in the same tick keeps it from lingering on the ground beside its
            // splashes.
            this.remove();
        }
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {

        // Fades in over 4 ticks.
        this.setAlpha(fadeAlpha(partialTicks, 4));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            BeastVenomParticle p = new BeastVenomParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
