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
 * 「异变尖刺」粒：围绕晶刺的一圈碎晶，向上升起、减速并随年龄缩小。
 */
@OnlyIn(Dist.CLIENT)
public class BeastSpikeParticle extends AbstractSkyParticle {

    protected BeastSpikeParticle(ClientLevel level, double x, double y, double z,
                           double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        this.quadSize = roll(0.12f, 0.22f);
        // The lifetime is 16 to 25 ticks.
        this.lifetime = 16 + random.nextInt(10);
        // A negative gravity keeps lifting it a little every tick.
        this.gravity = -0.04f;
        this.friction = 0.90f;

        // 晶紫 / 淡青
        this.setColor(roll(0.62f, 0.80f), roll(0.70f, 0.90f), 1.0f);

        // Always rising, whatever way the spread threw it; sideways drift is damped.
        this.xd *= 0.3;
        this.zd *= 0.3;
        this.yd = Math.abs(this.yd) * 0.5 + 0.08;
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        // 随年龄缩小，下限为起始尺寸的 0.3。
        float k = Math.max(0.3f, 1f - progress(partialTicks));
        float size = this.quadSize;
        this.quadSize = size * k;
        this.setAlpha(fadeAlpha(partialTicks, 2));
        super.extract(state, camera, partialTicks);
        // Put the rolled size back so the shrink does not compound across frames.
        this.quadSize = size;
    }

    @OnlyIn(Dist.CLIENT)
    public record Factory(SpriteSet sprite) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType t, ClientLevel l,
                                       double x, double y, double z, double vx, double vy, double vz, RandomSource r) {
            BeastSpikeParticle p = new BeastSpikeParticle(l, x, y, z, vx, vy, vz);
            p.setSprite(sprite.get(p.random));
            return p;
        }
    }
}
