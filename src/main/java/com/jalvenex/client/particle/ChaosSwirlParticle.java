/*
 * Small spinning quads that drift upward, tinted warm red or cool blue. The factory picks the tint
 * with the provider's RandomSource and passes it to the constructor, which also rolls size,
 * lifetime and a signed spin rate. tick advances the roll angle and adds a capped upward drift,
 * and extract sets a fading alpha.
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

/** 红色 / 蓝色盘旋气旋：自转并缓慢上升的小 quad，颜色由工厂随机选定。 */
@OnlyIn(Dist.CLIENT)
public class ChaosSwirlParticle extends AbstractSkyParticle {

    /**
     * Roll change per tick in radians, with its sign chosen at random so swirls turn both ways.
     */
    private final float spinSpeed;

    protected ChaosSwirlParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz, boolean red) {
        super(level, x, y, z, vx, vy, vz);

        this.quadSize = roll(0.10f, 0.22f);
        // Lifetime is 30 to 59 ticks.
        this.lifetime = 30 + random.nextInt(30);
        this.gravity = 0.0f;
        this.friction = 0.93f;

        // Magnitude 0.20 to 0.45 rad per tick; the sign is flipped with even odds.
        this.spinSpeed = roll(0.20f, 0.45f) * (random.nextBoolean() ? 1 : -1);
        // 6.2832 is 2π, so the start angle is uniform over a full turn. oRoll matches it so the
        // first frame does not interpolate from 0.
        this.oRoll = this.roll = random.nextFloat() * 6.2832f;

        // The roll(...) calls here are the base random-range helper, not the roll angle field.
        if (red) {
            // 暖红
            this.setColor(roll(0.90f, 1.0f), roll(0.42f, 0.60f), roll(0.38f, 0.52f));
        } else {
            // 冷蓝
            this.setColor(roll(0.36f, 0.52f), roll(0.52f, 0.68f), 1.0f);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // oRoll keeps the previous angle so the renderer can interpolate between it and roll by
        // partialTicks.
        this.oRoll = this.roll;
        this.roll += this.spinSpeed;
        // Friction 0.93 runs first in super.tick. Uncapped, the speed would settle at 0.0045 /
        // 0.07 ≈ 0.064, so the 0.06 cap is the value actually reached.
        this.yd = Math.min(this.yd + 0.0045, 0.06);
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        this.setAlpha(fadeAlpha(partialTicks, 4));
        super.extract(state, camera, partialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            // The tint is chosen with the provider's RandomSource, and the sprite with the
            // particle's own random.
            ChaosSwirlParticle p = new ChaosSwirlParticle(l, x, y, z, vx, vy, vz, r.nextBoolean());
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
