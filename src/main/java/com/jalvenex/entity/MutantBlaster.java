/*
 * Defines a mutant that counts a fuse while its target stays within 3 blocks and explodes when the
 * fuse fills. aiStep draws glow and warning effects on both sides. The swell counter changes only
 * on the server and only before detonation. Staying close adds 1 per tick; moving away bleeds off
 * 2 per tick. Reaching 34 calls detonate, which fires a burst and a vanilla explosion and then
 * removes the entity.
 */
package com.jalvenex.entity;

import com.jalvenex.fx.MutantCombat;
import com.jalvenex.fx.MutantEffects;
import com.jalvenex.registry.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * 变异自爆体 — once its target is close, it builds up a fuse and then
 * detonates, removing itself.
 */
public class MutantBlaster extends AbstractMutant {

    /**
     * Consecutive close ticks needed to detonate.
     */
    private static final int FUSE = 34;
    /**
     * Compared squared (against 9) with distanceToSqr.
     */
    private static final double TRIGGER = 3.0D;

    private int swell;
    private boolean detonated;

    public MutantBlaster(EntityType<? extends MutantBlaster> type, Level level) {
        super(type, level);
        this.xpReward = 16;
    }

    @Override
    protected void registerGoals() {
        addGroundGoals(1.05D);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMutantAttributes(34.0D, 6.0D, 0.24D, 0.8D);
    }

    public boolean isSwelling() {
        return this.swell > 0;
    }

    /**
     * Capped at 1. For example, swell 17 gives 0.5.
     */
    public float fuseProgress() {
        return Math.min(1.0F, this.swell / (float) FUSE);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Level level = this.level();
        MutantEffects.crystalGlow(level, this, this.getBbHeight() * 0.98D, 0.42D, 2);
        if (this.tickCount % 3 == 0) {
            // While idle, the warning shows at a fixed low level of 0.18.
            MutantEffects.fuseWarning(level, this, this.swell > 0 ? fuseProgress() : 0.18F);
        }

        // The fuse logic is server-only and freezes once detonation has begun.
        if (level.isClientSide() || this.detonated) {
            return;
        }
        LivingEntity target = this.getTarget();
        boolean close = target != null && this.distanceToSqr(target) < TRIGGER * TRIGGER;
        if (close) {
            this.swell++;
            // The hiss and smoke repeat at swell 1, 8, 16, 24 and 32.
            if (this.swell == 1 || this.swell % 8 == 0) {
                level.playSound(null, this.blockPosition(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 0.7F, 1.25F);
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + this.getBbHeight() * 0.9D, this.getZ(), 8, 0.4D, 0.22D, 0.4D, 0.01D);
                }
            }
            if (this.swell >= FUSE) {
                detonate();
            }
        } else if (this.swell > 0) {
            // The fuse unwinds twice as fast as it builds. Swell 20 drains to 0 in 10 ticks away
            // from the target.
            this.swell = Math.max(0, this.swell - 2);
        }
    }

    private void detonate() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // The flag is set before the explosion so later ticks skip the fuse logic.
        this.detonated = true;
        MutantCombat.burst(level, this, this.position(), 4.5D, 9.0F, true,
                ModParticles.CHAOS_SWIRL.get());
        // A vanilla mob explosion on top of the burst.
        level.explode(this, this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(),
                1.9F, Level.ExplosionInteraction.MOB);
        this.discard();
    }
}
