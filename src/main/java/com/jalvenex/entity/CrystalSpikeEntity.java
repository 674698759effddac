/*
 * An item display entity that plays a scripted spike. It starts 1.6 blocks under its ground
 * height, rises on an eased curve, holds, sinks back and removes itself, dealing damage once when
 * the rise ends. Age grows by 0.05 per tick, so t = age - delay is in seconds, and different
 * delays make a row of spikes come up in sequence. The server moves the entity and applies damage;
 * the delay is also synced so the client can compute renderScaleY on the same timeline.
 */
package com.jalvenex.entity;

import com.jalvenex.JalveNexMod;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.util.BeastMath;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 兽王的地形攻击：细长尖刺，从地下弹出→站直→缩回。
 * <p>
 * 基于 ItemEntity 显示物品，无重力、不可拾取。
 */
public class CrystalSpikeEntity extends ItemEntity {

    private float delay;        // 出场延迟，令一排尖刺先后出现
    // 出场延迟也同步给客户端，渲染缩放按它先后弹出
    private static final EntityDataAccessor<Float> DATA_DELAY =
            SynchedEntityData.defineId(CrystalSpikeEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Counted separately on each side by tick().
     */
    private float age;
    /**
     * Guards hitNearby so each spike deals damage only once.
     */
    private boolean damaged;

    private double groundY;
    private LivingEntity owner;

    public CrystalSpikeEntity(EntityType<? extends CrystalSpikeEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        // The maximum pickup delay keeps the displayed item from being collected.
        this.setPickUpDelay(Short.MAX_VALUE);
        this.setDeltaMovement(Vec3.ZERO);
    }

    public CrystalSpikeEntity(Level level, double x, double groundY, double z,
                              float delay, LivingEntity owner, ItemStack crystal) {
        this(ModEntities.CRYSTAL_SPIKE.get(), level);
        // 初始位置在地面下 1.6 格
        this.setPos(x, groundY - 1.6D, z);
        this.setItem(crystal);
        this.groundY = groundY;
        this.delay = delay;
        // Also written to synced data, because the client's own delay field stays 0.
        this.entityData.set(DATA_DELAY, delay);
        this.owner = owner;
        this.setYRot(this.random.nextFloat() * 360f);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_DELAY, 0f);
    }

    @Override
    public void tick() {
        // With delay 0.5 the rise starts after 10 ticks, damage lands at t 0.24, about 15 ticks
        // after spawn, and discard comes at t 1.74, about 45 ticks after spawn.
        age += 0.05f;
        float t = age - delay;
        // Only the server runs the script: a client copy has no groundY or delay (never set
        // there) and follows the server's position and removal.
        boolean server = !level().isClientSide();
        if (server && t >= 0f) {
            double y = spikeY(t);
            this.setPos(this.getX(), y, this.getZ());
            if (!damaged && t >= 0.24f) {
                damaged = true;
                hitNearby();
            }
            if (t >= 1.74f) {
                // 消失
                this.discard();
                return;
            }
        }
        // 让父类做默认逻辑，但锁住速度为零
        super.tick();
        // super.tick may move the item, so speed is zeroed and the scripted height is applied
        // again afterwards.
        this.setDeltaMovement(Vec3.ZERO);
        if (server && t >= 0f) {
            this.setPos(this.getX(), spikeY(t), this.getZ());
        }
    }

    /** 按出场时间计算尖刺的 y 坐标：弹出、停留、缩回。 */
    private double spikeY(float t) {
        double base = groundY - 1.6D;
        if (t < 0.24f) {
            // The rise covers 1.6 blocks in 0.24 seconds with easeOutBack, holds exactly at
            // groundY until 1.39, and sinks over the last 0.35 seconds with easeInCubic.
            return base + 1.6D * BeastMath.easeOutBack(t / 0.24f);
        }
        if (t < 1.39f) {
            return groundY;
        }
        if (t < 1.74f) {
            return base + 1.6D * (1D - BeastMath.easeInCubic((t - 1.39f) / 0.35f));
        }
        return base;
    }

    /**
     * 渲染用的 Y 缩放：弹出时伸长，缩回时收短。
     */
    public float renderScaleY() {
        float t = age - this.entityData.get(DATA_DELAY);
        // Before its start, a spike renders at a scale of 0.001 rather than 0.
        if (t < 0f) return 0.001f;
        if (t < 0.24f) {
            // 带回弹的出场
            return 0.001f + 1.199f * BeastMath.easeOutBack(t / 0.24f);
        }
        if (t < 1.39f) return 1.2f;
        if (t < 1.74f) return 1.2f * (1f - BeastMath.easeInCubic((t - 1.39f) / 0.35f));
        return 0.001f;
    }

    private void hitNearby() {
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // Without an owner the damage source is magic, so no mob is credited.
        DamageSource src = owner != null
                ? serverLevel.damageSources().mobAttack(owner)
                : serverLevel.damageSources().magic();
        int hit = 0;
        // The box is the block at the spike's base grown by 2.2 on every side, about 5.4 blocks
        // wide, and it skips dead entities and the owner.
        for (LivingEntity e : serverLevel.getEntitiesOfClass(LivingEntity.class,
                new AABB(BlockPos.containing(this.getX(), groundY, this.getZ())).inflate(2.2D),
                candidate -> candidate.isAlive() && candidate != owner)) {
            Vec3 dir = e.position().subtract(this.position());
            // An entity at the spike's exact center gets a fixed diagonal push instead of a
            // zero-length one.
            if (dir.lengthSqr() < 0.01) dir = new Vec3(0.3D, 0.0D, 0.3D);
            // Deals 7 damage; knockback and the hit count apply only when hurtServer reports the
            // hit landed.
            if (e.hurtServer(serverLevel, src, 7.0f)) {
                e.push(dir.x * 0.5D, 0.45D, dir.z * 0.5D);
                hit++;
            }
        }
        if (hit > 0) {
            JalveNexMod.LOGGER.info(
                    "[BeastKing] 尖刺命中 {} 个目标 (尖刺位于 {},{},{})",
                    hit, (int) this.getX(), (int) groundY, (int) this.getZ()
            );
        }
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isAttackable() { return false; }
}
