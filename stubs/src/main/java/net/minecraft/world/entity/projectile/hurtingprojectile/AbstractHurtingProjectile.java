// Part of the stand-in of the game: fireball-like projectiles flying straight without gravity.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a fixed velocity, while the game adds acceleration power each tick and scales movement by
 * an inertia of 0.95.
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    private static final int MAX_LIFE = 300;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
                                        Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setDeltaMovement(movement);
    }

    @Override
    public void tick() {
        super.tick();
        flyStep();
        if (!isRemoved() && tickCount > MAX_LIFE) discard();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide()) discard();
    }
}
