/*
 * An item entity that hangs motionless in the air: gravity is off, it cannot be damaged or burned,
 * and its item can be picked up at once. Every tick, after the default item tick, it reapplies
 * zero speed, no gravity, zero pickup delay and the extended lifetime.
 */
package com.jalvenex.entity;

import com.jalvenex.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 浮空核心 — 以物品实体形式显示，无重力，悬浮于空中。
 * <p>
 * 基于 {@link ItemEntity}，禁用重力并保持静止，无敌且防火。
 */
public class FloatingCoreEntity extends ItemEntity {

    public FloatingCoreEntity(EntityType<? extends FloatingCoreEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setPickUpDelay(0);
        this.setExtendedLifetime();
        this.setDeltaMovement(Vec3.ZERO);
        this.setInvulnerable(true);
    }

    /**
     * 工厂方法：创建悬浮实体并设置位置和物品。
     */
    public static FloatingCoreEntity create(Level level, double x, double y, double z, ItemStack stack) {
        // Uses the registered type, places the item, and repeats the constructor's settings.
        FloatingCoreEntity core = new FloatingCoreEntity(ModEntities.FLOATING_CORE.get(), level);
        core.setPos(x, y, z);
        core.setItem(stack);
        core.setNoGravity(true);
        core.setPickUpDelay(0);
        core.setExtendedLifetime();
        core.setDeltaMovement(Vec3.ZERO);
        return core;
    }

    @Override
    public void tick() {
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.setPickUpDelay(0);
        // Extending the lifetime every tick keeps resetting the item's age, so it never reaches
        // the normal despawn time.
        this.setExtendedLifetime();
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }
}
