/*
 * Defines a flying bird mob that cannot breed and takes no gravity, so it moves only by the
 * velocity set on it. SkyCruiseGoal picks a point in a height band above the ground and passes it
 * to the SkyFlightMoveControl installed in the constructor, which eases the velocity toward that
 * point each tick. After each AI step, a bird within four blocks of the world's minimum Y is
 * pushed upward by SkyFlight.maintainAltitude.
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

import org.jspecify.annotations.Nullable;

/**
 * Generic cloud-island bird (parrot stand-in). It always flies, cruising between
 * {@link #CRUISE_MIN_Y} and {@link #CRUISE_MAX_Y} blocks above the local ground. It cannot
 * breed and is pushed back up when it sinks close to the bottom of the world.
 */
public class SkyBird extends Animal {

    public static final double CRUISE_MIN_Y = 3.0;
    public static final double CRUISE_MAX_Y = 16.0;

    public SkyBird(EntityType<? extends SkyBird> type, Level level) {
        super(type, level);
        // Turns at most 7 degrees of yaw per tick, closes 20% of the gap to the heading velocity
        // each tick, and counts as arrived within 1.2 blocks.
        this.moveControl = new SkyFlightMoveControl(this, 7.0f, 0.20, 1.2);
        this.xpReward = 2;
    }

    @Override
    protected BodyRotationControl createBodyControl() {
        return new FlyingBodyRotationControl(this);
    }

    /**
     * SkyFlightMoveControl multiplies FLYING_SPEED by 3.2, so 0.11 gives about 0.35 blocks per
     * tick at the goal's speed modifier of 1.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.FLYING_SPEED, 0.11)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Targets lie 4 to 17 blocks away horizontally (4 plus nextInt(14)) and 3 to 16 blocks
        // above the ground, with a new target every 50 ticks.
        this.goalSelector.addGoal(2, new SkyCruiseGoal(this, 14, CRUISE_MIN_Y, CRUISE_MAX_Y, 50));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The band passed is [minY + 4, maxY - 4], and Y is already below its floor, so the call
        // can only push upward. Two blocks under the floor gives 2 * 0.012 + 0.012 = 0.036, capped
        // at 0.05, and it only replaces a smaller upward velocity. It does nothing on the client
        // or while the bird carries passengers.
        if (this.getY() < this.level().getMinY() + 4) {
            SkyFlight.maintainAltitude(this, this.level().getMinY() + 4, this.level().getMaxY() - 4);
        }
    }

    @Override
    public boolean isNoGravity() {
        // Gravity is off, so height changes only through the velocity that is set on the bird.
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
        // An empty block scores 8 and any other block scores 0, so only air positions are
        // favoured.
        return level.isEmptyBlock(pos) ? 8.0f : 0.0f;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 180;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PARROT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PARROT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PARROT_DEATH;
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
