/*
 * Defines a ground mutant built from the shared mutant goals and attributes. aiStep adds a crystal
 * glow every fourth tick, and foot dust every sixth tick while moving. A hit on it sprays sparks.
 * A hit landed on a living target also triggers a chaos-swirl burst at that target's position.
 */
package com.jalvenex.entity;

import com.jalvenex.fx.MutantCombat;
import com.jalvenex.fx.MutantEffects;
import com.jalvenex.registry.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * 变异巨兽 — a ground mutant. Each successful hit also releases a burst
 * around the target.
 */
public class MutantBeast extends AbstractMutant {

    public MutantBeast(EntityType<? extends MutantBeast> type, Level level) {
        super(type, level);
        this.xpReward = 12;
    }

    @Override
    protected void registerGoals() {
        addGroundGoals(1.25D);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMutantAttributes(28.0D, 5.0D, 0.28D, 0.5D);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Level level = this.level();
        // Throttled to every 4th tick; the particle emitters run on both client and server.
        if (this.tickCount % 4 == 0) {
            MutantEffects.crystalGlow(level, this, this.getBbHeight() * 0.98D, 0.46D, 3);
        }
        // Dust needs both the 6-tick beat and horizontal speed above 0.05 blocks per tick.
        // Squared, that is 0.0025, so a standing beast leaves no trail.
        if (this.tickCount % 6 == 0 && this.getDeltaMovement().horizontalDistanceSqr() > 0.0025D) {
            MutantEffects.footDust(level, this);
        }
    }

    /** Sparks fly whenever it takes damage. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Sparks appear only when the damage actually applied.
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            level.sendParticles(ModParticles.SKY_SPARK.get(),
                    this.getX(), this.getY() + this.getBbHeight() * 0.55D, this.getZ(), 12, 0.3D, 0.3D, 0.3D, 0.12D);
        }
        return hurt;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // The burst fires only when the melee hit landed and the target is living.
        if (hit && target instanceof LivingEntity living) {
            MutantCombat.burst(level, this, living.position(), 1.9D, 2.0F, true,
                    ModParticles.CHAOS_SWIRL.get());
        }
        return hit;
    }
}
