/*
 * Defines a flying mutant with no gravity, moved by a SkyFlightMoveControl. SkyAttackGoal, which
 * holds the move and look flags, outranks DriftGoal while a live target exists. The attack goal
 * keeps steering to a point above the target and fires the ammo id through MutantCombat.launch on
 * a cooldown. The ammo id is saved and loaded with the entity.
 */
package com.jalvenex.entity;

import com.jalvenex.fx.MutantCombat;
import com.jalvenex.fx.MutantEffects;
import com.jalvenex.registry.ModParticles;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * 变异飞魔 — a flying mutant that hovers above its target and fires its
 * configured ammo at it. Without a target it drifts around at random.
 */
public class MutantWing extends AbstractMutant {

    /**
     * Ammo id handed to MutantCombat.launch; set via setAmmo and persisted under "ammo".
     */
    private String ammo = "jalvenex:erosion_bolt";

    public MutantWing(EntityType<? extends MutantWing> type, Level level) {
        super(type, level);
        this.moveControl = new SkyFlightMoveControl(this, 10.0F, 0.25D, 2.0D);
        this.xpReward = 14;
    }

    public String getAmmo() {
        return this.ammo;
    }

    public void setAmmo(String id) {
        this.ammo = id;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("ammo", this.ammo);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key keeps the current value, so the default id survives.
        this.ammo = input.getStringOr("ammo", this.ammo);
    }

    @Override
    public boolean isNoGravity() {
        // The override always reports no gravity, whatever setNoGravity sets.
        return true;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Priority 1 with the MOVE and LOOK flags pre-empts drifting (MOVE, priority 3) while a
        // target exists.
        this.goalSelector.addGoal(1, new SkyAttackGoal(this));
        this.goalSelector.addGoal(3, new DriftGoal(this));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addTargetGoals();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMutantAttributes(22.0D, 4.0D, 0.34D, 0.3D)
                .add(Attributes.FLYING_SPEED, 0.1D);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Level level = this.level();
        // The trail is emitted every tick; only the glow is throttled.
        MutantEffects.wingTrail(level, this, 1.05D);
        if (this.tickCount % 5 == 0) {
            MutantEffects.crystalGlow(level, this, this.getBbHeight() * 0.92D, 0.34D, 2);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            level.sendParticles(ModParticles.SKY_BEAM.get(),
                    this.getX(), this.getY() + this.getBbHeight() * 0.55D, this.getZ(), 10, 0.3D, 0.3D, 0.3D, 0.1D);
        }
        return hurt;
    }

    // ---------------------------------------------------------------

    /**
     * Without a target, now and then flies to a random point nearby.
     */
    static class DriftGoal extends Goal {
        private final MutantWing mob;

        DriftGoal(MutantWing mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // With no target, each check has a 1-in-30 chance to start a drift.
            return this.mob.getTarget() == null && this.mob.getRandom().nextInt(30) == 0;
        }

        @Override
        public void start() {
            RandomSource r = this.mob.getRandom();
            // The destination is within ±7 blocks horizontally and ±3 vertically of the current
            // position.
            double x = this.mob.getX() + (r.nextDouble() * 2.0D - 1.0D) * 7.0D;
            double y = this.mob.getY() + (r.nextDouble() * 2.0D - 1.0D) * 3.0D;
            double z = this.mob.getZ() + (r.nextDouble() * 2.0D - 1.0D) * 7.0D;
            this.mob.getMoveControl().setWantedPosition(x, y, z, 1.0D);
        }
    }

    /**
     * Hovers above the target and fires at it on a steady cooldown while it is in range.
     */
    static class SkyAttackGoal extends Goal {
        /**
         * Ticks between shots. Range is exclusive: fires only when 4 < distSq < 900, between 2
         * and 30 blocks, so the hover point 2.2 above the target is in range.
         */
        private static final int COOLDOWN = 46;
        private static final double MIN_RANGE = 2.0D;
        private static final double MAX_RANGE = 30.0D;

        private final MutantWing mob;
        private int cooldown;
        /**
         * Ticks until the hover point is refreshed. It starts at 0, so the first tick sets it.
         */
        private int retarget;

        SkyAttackGoal(MutantWing mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            // The goal holds as long as the target is alive and set.
            return canUse();
        }

        @Override
        public void stop() {
            // Clearing the counters lets the next engagement retarget and fire on its first
            // in-range tick.
            this.cooldown = 0;
            this.retarget = 0;
        }

        @Override
        public void tick() {
            LivingEntity target = this.mob.getTarget();
            if (target == null) {
                return;
            }

            if (--this.retarget <= 0) {
                // Re-aimed every 5 ticks so the hover point follows a moving target.
                this.retarget = 5;
                // Hover a little above the target.
                this.mob.getMoveControl().setWantedPosition(target.getX(), target.getY() + 2.2D, target.getZ(), 1.15D);
            }
            this.mob.getLookControl().setLookAt(target, 40.0F, 40.0F);

            // While cooling down, the range check is skipped entirely.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }
            double distSq = this.mob.distanceToSqr(target);
            // Out of range, the cooldown is not reset, so it fires on the first tick the target
            // comes in range.
            if (distSq < MAX_RANGE * MAX_RANGE && distSq > MIN_RANGE * MIN_RANGE) {
                // The projectile is spawned only on the server.
                if (this.mob.level() instanceof ServerLevel sl) {
                    MutantCombat.launch(sl, this.mob, target, this.mob.getAmmo());
                }
                // Set to 46 after firing, then counted down over the next 46 ticks. That means one
                // shot every 47 ticks while in range.
                this.cooldown = COOLDOWN;
            }
        }
    }
}
