/*
 * Gravity-free projectile fired by a mob. On a server hit, onHitEntity damages a living target and
 * applies erosion. onHit then sends a particle burst and removes the bolt, for entity and block
 * hits alike. tick removes a bolt that is still flying after MAX_LIFE ticks.
 */
package com.jalvenex.entity;

import com.jalvenex.registry.ModEffects;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.registry.ModItems;
import com.jalvenex.registry.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 腐蚀弹：变异飞翼的默认弹药。命中生物时按射手的攻击力造成伤害并附加腐蚀效果，
 * 命中任何东西后消失。Drawn by ThrownItemRenderer as the erosion_bolt item.
 */
public class ErosionBolt extends ThrowableItemProjectile {

    /** 腐蚀持续 5 秒 */
    private static final int EROSION_TICKS = 100;
    /** A bolt that meets nothing is removed after 5 seconds. */
    private static final int MAX_LIFE = 100;

    /**
     * Builds a bolt from the entity type alone, without a shooter; gravity is turned off here too,
     * so this path also flies straight.
     */
    public ErosionBolt(EntityType<? extends ErosionBolt> type, Level level) {
        super(type, level);
        // 直线飞行，不受重力下坠
        this.setNoGravity(true);
    }

    /**
     * The shooter becomes the owner, and onHitEntity reads the owner back for damage and kill
     * credit.
     */
    public ErosionBolt(ServerLevel level, LivingEntity shooter) {
        super(ModEntities.EROSION_BOLT.get(), shooter, level, new ItemStack(ModItems.EROSION_BOLT.get()));
        this.setNoGravity(true);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.EROSION_BOLT.get();
    }

    @Override
    public void tick() {
        super.tick();
        // A bolt that already hit something is no longer alive, so it is not discarded twice. With
        // tickCount > 100, removal comes on tick 101.
        if (!this.level().isClientSide() && this.isAlive() && this.tickCount > MAX_LIFE) {
            this.discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Hits on entities that are not living do no damage here, but onHit still removes the
        // bolt.
        if (!(this.level() instanceof ServerLevel level) || !(result.getEntity() instanceof LivingEntity target)) return;
        Entity owner = this.getOwner();
        LivingEntity shooter = owner instanceof LivingEntity le ? le : null;
        // The shooter's attack damage; a shooter without the attribute (or none at all) deals 4.
        float damage = 4.0F;
        if (shooter != null) {
            AttributeInstance atk = shooter.getAttribute(Attributes.ATTACK_DAMAGE);
            if (atk != null) damage = (float) atk.getValue();
        }
        // The source names the shooter as the attacker, so kill credit and the star set's damage
        // rules see the mob that fired, not the bolt.
        DamageSource source = shooter != null
                ? level.damageSources().mobProjectile(this, shooter)
                : level.damageSources().magic();
        // Erosion is added only when hurtServer reports the hit landed. A blocked or ignored hit
        // adds none. The shooter, which may be null, is passed as the effect's source.
        if (target.hurtServer(level, source, damage)) {
            target.addEffect(new MobEffectInstance(ModEffects.EROSION, EROSION_TICKS, 0), shooter);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // 服务端：碎裂粒子后消失
        if (this.level() instanceof ServerLevel level) {
            // Six wisps in a 0.15 spread on each axis, with speed 0.02.
            level.sendParticles(ModParticles.VOID_WISP.get(), this.getX(), this.getY(), this.getZ(), 6, 0.15D, 0.15D, 0.15D, 0.02D);
            this.discard();
        }
    }
}
