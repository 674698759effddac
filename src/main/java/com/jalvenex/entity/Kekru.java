/*
 * Defines a timid 12-health animal that flees monsters and players and hops away when struck. Its
 * goals run by priority: floating, then avoidance, then SkyHideGoal, then wandering and looking
 * around. hurtServer adds an outward jump on top of normal damage. Breeding is shut off, because
 * love mode is refused and there is no offspring.
 */
package com.jalvenex.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Kekru extends Animal {
    public Kekru(EntityType<? extends Kekru> type, Level level) {
        super(type, level);
        // Experience dropped on death.
        this.xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 12.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.42D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));

        // 羞怯野兽：看到怪物或玩家时拉开距离。
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Monster.class, 12.0F, 1.60D, 2.40D));
        // Players are spotted from farther away than monsters (16 vs 12 blocks), with the same
        // walk and sprint speed factors.
        this.goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Player.class, 16.0F, 1.60D, 2.40D));

        // 受惊后躲藏。
        this.goalSelector.addGoal(3, new SkyHideGoal(this, 14.0D, 26.0D));

        // Wandering has priority 4, so it runs only while neither avoidance nor hiding holds the
        // movement.
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Normal damage is handled first. The jump follows only when damage actually applied.
        boolean hurt = super.hurtServer(level, source, amount);
        // Requiring ground contact stops repeated hits from stacking upward boosts in mid-air.
        if (hurt && this.onGround()) {
            // Falls back to the direct entity when the source has no causing entity.
            Entity attacker = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
            double dx;
            double dz;

            if (attacker != null) {
                dx = this.getX() - attacker.getX();
                dz = this.getZ() - attacker.getZ();
            } else {
                // A random angle already yields a unit vector, so no attacker still gives a
                // full-strength jump.
                double angle = this.random.nextDouble() * Math.PI * 2.0D;
                dx = Math.cos(angle);
                dz = Math.sin(angle);
            }

            double len = Math.sqrt(dx * dx + dz * dz);
            // Normalizing makes the push the same whatever the distance. For example, an attacker
            // 3 blocks toward −x gives (3, 0) → (1, 0) → velocity (0.34, 0.42, 0). If the attacker
            // shares its x and z, the guard avoids dividing by near-zero and the jump goes almost
            // straight up.
            if (len > 0.0001D) {
                dx /= len;
                dz /= len;
            }

            // 受击后向远离攻击者的方向跳开（无攻击者时方向随机）。
            this.setDeltaMovement(dx * 0.34D, 0.42D, dz * 0.34D);
        }
        return hurt;
    }

    @Override
    public int getAmbientSoundInterval() {
        // One ambient sound roughly every 200 ticks.
        return 200;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    public boolean canFallInLove() {
        // Together with the null offspring below, this keeps brown mushrooms usable as food
        // without ever producing young.
        return false;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.BROWN_MUSHROOM);
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
