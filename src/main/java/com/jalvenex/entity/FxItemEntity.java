/*
 * Spawns a short-lived item entity whose life drops by 0.05 per tick until it is discarded. create
 * sets position, stack, velocity, kind, life and owner; venom optionally overrides the splash
 * radius and damage. A VENOM entity splashes on landing, on hitting a wall, or when its life runs
 * out. The splash damages and poisons living entities nearby on the server only.
 */
package com.jalvenex.entity;

import com.jalvenex.JalveNexMod;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An item entity used as a short-lived visual effect. It cannot be picked up
 * (the pickup delay never runs out), and only BURST is affected by gravity.
 */
public class FxItemEntity extends ItemEntity {

    public enum Kind {
        RING,
        /** Venom drop that splashes where it lands. */
        VENOM,
        BURST
    }

    private Kind kind = Kind.BURST;
    private float life = 1.0F;
    private float maxLife = 1.0F;
    private LivingEntity owner;
    /**
     * Used only by VENOM splashes, unless venom() changes them.
     */
    private float venomRadius = 2.0F;
    private float venomDamage = 4.0F;

    public FxItemEntity(EntityType<? extends FxItemEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setPickUpDelay(Short.MAX_VALUE);
    }

    public static FxItemEntity create(Level level, double x, double y, double z, ItemStack stack, Vec3 velocity, float life, Kind kind, LivingEntity owner) {
        FxItemEntity fx = new FxItemEntity(ModEntities.BEAST_FX.get(), level);
        fx.setPos(x, y, z);
        fx.setItem(stack);
        fx.kind = kind;
        fx.life = life;
        fx.maxLife = life;
        fx.owner = owner;
        fx.setDeltaMovement(velocity);
        // Replaces the constructor's no-gravity default, so BURST falls and the other kinds float.
        fx.setNoGravity(kind != Kind.BURST);
        return fx;
    }

    public FxItemEntity venom(float radius, float damage) {
        this.venomRadius = radius;
        this.venomDamage = damage;
        return this;
    }

    @Override
    public void tick() {
        // With life 1.0, the entity lasts about 20 ticks.
        life -= 0.05F;
        if (life <= 0.0F) {
            // An expiring venom drop still splashes, even in mid-air.
            if (this.kind == Kind.VENOM) {
                splash();
            }
            this.discard();
            return;
        }
        // Runs after the life check, so an expired entity never moves on its final tick.
        super.tick();
        // Checked after movement, so landing is detected on the same tick it happens.
        if (this.kind == Kind.VENOM && (this.onGround() || this.horizontalCollision)) {
            splash();
            this.discard();
        }
    }

    private void splash() {
        if (this.level() instanceof ServerLevel level) {
            // Damage is credited to the owner when one exists; otherwise it counts as magic.
            DamageSource source = this.owner != null ? level.damageSources().mobAttack(this.owner) : level.damageSources().magic();
            int hits = 0;
            // The box is the entity's block cell grown by the radius on every side. With radius 2,
            // that is a 5×5×5 block area. The owner and dead entities are excluded.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(BlockPos.containing(this.position())).inflate(this.venomRadius),
                    w -> w.isAlive() && w != this.owner)) {
                // Poison (100 ticks, amplifier 0) and the hit count apply only when the damage
                // actually took effect.
                if (e.hurtServer(level, source, this.venomDamage)) {
                    hits++;
                    e.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), this.owner);
                }
            }
            level.sendParticles(ModParticles.BEAST_DECAL.get(), this.getX(), this.getY() + 0.05, this.getZ(), 8, 0.5D, 0.05D, 0.5D, 0.05D);
            JalveNexMod.LOGGER.info("[BeastKing][fx] 毒液落地 pos=({},{},{}) 命中 {} 个", (int) this.getX(), (int) this.getY(), (int) this.getZ(), hits);
        }
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    public float remainingLife() {
        return this.life;
    }

    public float maxLife() {
        return this.maxLife;
    }

    public Kind kind() {
        return this.kind;
    }
}
