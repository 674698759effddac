/*
 * Long-lived rune specks that spin, flip and float upward in a violet-blue tint. The constructor
 * rolls size, lifetime, a signed spin rate and a start angle. tick advances the angle, adds a
 * capped upward drift and damps horizontal speed. extract builds its own two-axis rotation and
 * emits the quad through extractRotatedQuad.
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

import org.joml.Quaternionf;

/** 符文微粒：自转并翻面、缓慢上浮的紫蓝色小 quad，生命较长。 */
@OnlyIn(Dist.CLIENT)
public class RuneGlyphParticle extends AbstractSkyParticle {

    /**
     * Roll change per tick in radians, with a random sign.
     */
    private final float spinSpeed;

    protected RuneGlyphParticle(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);

        this.quadSize = roll(0.13f, 0.26f);
        // Lifetime is 48 to 91 ticks, the longest range among these particles.
        this.lifetime = 48 + random.nextInt(44);
        this.gravity = 0.0f;
        this.friction = 0.96f;
        // Magnitude 0.12 to 0.30 rad per tick.
        this.spinSpeed = roll(0.12f, 0.30f) * (random.nextBoolean() ? 1 : -1);
        // 6.2832 is 2π, so the start angle is uniform over a full turn; oRoll matches it to avoid
        // a jump on the first frame.
        this.oRoll = this.roll = random.nextFloat() * 6.2832f;

        // 紫蓝
        this.setColor(roll(0.62f, 0.82f), roll(0.36f, 0.56f), 1.0f);
    }

    @Override
    public void tick() {
        super.tick();
        this.oRoll = this.roll;
        this.roll += this.spinSpeed;
        // After friction 0.96, an uncapped speed would settle near 0.0035 / 0.04 = 0.0875, so the
        // 0.055 cap binds.
        this.yd = Math.min(this.yd + 0.0035, 0.055);
        // Applied on top of the 0.96 friction, horizontal speed shrinks to about 0.90 of its value
        // per tick.
        this.xd *= 0.94;
        this.zd *= 0.94;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // Fades in over 6 ticks.
        this.setAlpha(fadeAlpha(partialTicks, 6));
        // 双轴旋转（绕 Z 自转 + 绕 Y 翻面），飘动时像符文翻面
        Quaternionf q = new Quaternionf();
        // The rotation is rebuilt on each frame from roll as of the last tick: first a spin about
        // Z, then a flip about Y at 0.7 times that angle.
        q.rotateZ(this.roll);
        q.rotateY(this.roll * 0.7f);
        // Emits the quad with this rotation in place of the super.extract call the other particles
        // use.
        extractRotatedQuad(state, camera, q, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            RuneGlyphParticle p = new RuneGlyphParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
