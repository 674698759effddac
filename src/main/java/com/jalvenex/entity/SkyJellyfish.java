/*
 * Defines a slow air mob that cannot breed and takes no gravity, drifting toward SkyCruiseGoal
 * targets through a SkyFlightMoveControl. On the server, each AI step also advances a phase
 * counter. During half of each sine cycle it adds a small, capped upward velocity on top of
 * whatever the step left.
 */
package com.jalvenex.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Passive air-jelly. It drifts slowly between {@link #CRUISE_MIN_Y} and {@link #CRUISE_MAX_Y}
 * blocks above the local ground, with periodic upward pulses. It cannot breed.
 */
public class SkyJellyfish extends Animal {

    /** Lowest cruise height above the ground. */
    public static final double CRUISE_MIN_Y = 2.0;
    /** Highest cruise height above the ground. */
    public static final double CRUISE_MAX_Y = 12.0;

    /**
     * Advances by 0.22 radians per server AI step, so one sine cycle takes about 2π / 0.22 ≈ 28.6
     * steps. The push is on for roughly 14 steps and off for about as many. It starts at zero for
     * each new instance.
     */
    private float pulsePhase;

    public SkyJellyfish(EntityType<? extends SkyJellyfish> type, Level level) {
        super(type, level);
        // Turns at most 3 degrees per tick, closes 12% of the gap to the heading velocity per
        // tick, and counts as arrived within 2.5 blocks, so it settles more softly than the bird.
        this.moveControl = new SkyFlightMoveControl(this, 3.0f, 0.12, 2.5);
        this.xpReward = 3;
    }

    @Override
    protected BodyRotationControl createBodyControl() {
        return new FlyingBodyRotationControl(this);
    }

    /**
     * With the move control's factor of 3.2, a FLYING_SPEED of 0.03 gives about 0.096 blocks per
     * tick.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.FLYING_SPEED, 0.03)
                .add(Attributes.MOVEMENT_SPEED, 0.18);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Targets lie 4 to 9 blocks away horizontally and 2 to 12 blocks above the ground, with a
        // new target every 65 ticks.
        this.goalSelector.addGoal(2, new SkyCruiseGoal(this, 6, CRUISE_MIN_Y, CRUISE_MAX_Y, 65));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Clients neither advance the phase nor change the velocity here.
        if (this.level().isClientSide()) {
            return;
        }
        // Slow pulse: during the negative half of the phase add a small, capped upward push.
        // The cruise logic still governs the target position.
        pulsePhase += 0.22f;
        double pulse = Math.sin(pulsePhase);
        if (pulse < 0) {
            Vec3 v = this.getDeltaMovement();
            // Each pulse step adds 0.014 to the vertical velocity but never leaves it above 0.12.
            // A velocity already over 0.12 is lowered to 0.12.
            this.setDeltaMovement(v.x, Math.min(v.y + 0.014, 0.12), v.z);
        }
    }

    @Override
    public boolean isNoGravity() {
        // Gravity is off, so the jelly does not sink on its own between pulses.
        return true;
    }

    @Override
    protected void checkFallDamage(double ya, boolean onGround, BlockState onState, BlockPos pos) {
    }

    @Override
    public boolean onClimbable() {
        return false;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState blockState) {
    }

    @Override
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        // An empty block scores 8 and any other block scores 0.
        return level.isEmptyBlock(pos) ? 8.0f : 0.0f;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 260;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SILVERFISH_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SILVERFISH_DEATH;
    }

    @Override
    public boolean canFallInLove() {
        return false;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
