// Part of the stand-in of the game: the wither's skull, exploding where it hits.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Deals 8 damage and explodes with power 1; the game also gives a living target Wither, by
 * difficulty.
 */
public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.WITHER_SKULL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel sl) {
            result.getEntity().hurtServer(sl, sl.damageSources().witherSkull(this, getOwner()), 8.0f);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        if (level() instanceof ServerLevel sl) sl.explode(this, getX(), getY(), getZ(), 1.0f, Level.ExplosionInteraction.MOB);
        super.onHit(result);
    }
}
