/*
 * Shared base for the mod's single-quad particles. The constructor copies the spawn velocity and
 * turns off block collision, and the render hooks fix the group, derive the layer from the sprite
 * and report full-bright light. Subclasses use progress and fadeAlpha in their extract to set
 * alpha from age and lifetime, and roll to randomise size, colour and spin.
 */
package com.jalvenex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 本模组粒子的共同底座（single-quad），恒满亮、不与方块碰撞。
 * 提供 {@link #progress(float)}（生命周期进度）、{@link #fadeAlpha(float,int)}
 * （统一淡入淡出）与 {@link #roll(float,float)}（区间随机值）。
 */
@OnlyIn(Dist.CLIENT)
public abstract class AbstractSkyParticle extends SingleQuadParticle {

    /** 满亮光照坐标。 */
    protected static final int FULL_BRIGHT = 0xF000F0;

    protected AbstractSkyParticle(ClientLevel level, double x, double y, double z,
                            double vx, double vy, double vz) {
        // The sprite starts null. Each subclass factory calls setSprite right after construction,
        // before getLayer reads it.
        super(level, x, y, z, null);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        // 不与方块碰撞
        this.hasPhysics = false;
    }

    // ── 渐变工具 ────────────────────────────────────────────────

    protected float progress(float partialTicks) {
        // Guards the division when lifetime is 0 or less, treating such a particle as fully
        // elapsed.
        if (lifetime <= 0) return 1f;
        return Math.min(1f, (age + partialTicks) / lifetime);
    }

    /** 统一淡入淡出：前 {@code fadeInTicks} 刻淡入，生命最后四分之一淡出，取两者较小值。 */
    protected float fadeAlpha(float partialTicks, int fadeInTicks) {
        // in reaches 1 after fadeInTicks; a non-positive value disables fading in.
        float in = fadeInTicks <= 0 ? 1f : Math.min(1f, (age + partialTicks) / fadeInTicks);
        // out stays 1 until progress reaches 0.75, then falls linearly, e.g. progress 0.9 gives (1
        // - 0.9) × 4 = 0.4.
        float out = Math.min(1f, (1f - progress(partialTicks)) * 4.0f);
        // The outer max keeps alpha from dropping below 0.
        return Math.max(0f, Math.min(in, out));
    }

    /** 在 [lo, hi) 内取随机值。 */
    protected float roll(float lo, float hi) {
        // Draws from the particle's own random, so each call advances that stream.
        return lo + random.nextFloat() * (hi - lo);
    }

    // ── 渲染共性 ───────────────────────────────────────────────

    /** 各子类均为单 quad。 */
    @Override
    public ParticleRenderType getGroup() {
        return ParticleRenderType.SINGLE_QUADS;
    }

    @Override
    protected Layer getLayer() {
        // Depends on sprite being set, see the constructor.
        return Layer.bySprite(sprite);
    }

    /** 恒满亮，不受环境光影响。 */
    @Override
    protected int getLightCoords(float partialTicks) {
        return FULL_BRIGHT;
    }
}
