// Part of the stand-in of the game: things that fly and call their hit methods on an entity box or a solid block.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Samples whole block cells along each step, 8 per block travelled, where the game traces block
 * collision shapes; entity boxes are widened by 0.3.
 */
public abstract class Projectile extends Entity {
    /** Each unit of inaccuracy turns the direction by about this much (a random nudge per axis). */
    private static final double SPREAD = 0.01;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** Sets the flight direction and speed, spread a little by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 d = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * SPREAD * inaccuracy,
                random.nextGaussian() * SPREAD * inaccuracy,
                random.nextGaussian() * SPREAD * inaccuracy).scale(velocity);
        setDeltaMovement(d);
        setYRot((float) (Mth.atan2(d.x, d.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(d.y, d.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    protected boolean canHitEntity(Entity e) {
        // The owner is never hit here, while the game lets a projectile hit its owner once it has
        // left the owner's box.
        return e != owner && e.isAlive() && e.isPickable() && !e.isSpectator() && !e.isPassenger();
    }

    /** Moves one step; the first entity box or solid block on the way is hit. */
    protected void flyStep() {
        Vec3 from = position().add(0, getBbHeight() / 2, 0);
        Vec3 v = getDeltaMovement();
        HitResult hit = findHit(from, v);
        if (hit != null) {
            onHit(hit);
            if (isRemoved()) return;
        }
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
    }

    private HitResult findHit(Vec3 from, Vec3 v) {
        double len = v.length();
        if (len < 1.0E-7) return null;
        double best = 1.0;
        HitResult result = null;
        int steps = (int) Math.ceil(len * 8);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            p.set(Mth.floor(from.x + v.x * t), Mth.floor(from.y + v.y * t), Mth.floor(from.z + v.z * t));
            if (blocksMovement(p)) {
                best = t;
                result = new BlockHitResult(from.add(v.scale(t)), facing(v), p.immutable(), false);
                break;
            }
        }
        AABB sweep = getBoundingBox().expandTowards(v).inflate(1.0);
        for (Entity e : level().getEntities(this, sweep, this::canHitEntity)) {
            double t = clip(e.getBoundingBox().inflate(0.3), from, v);
            if (t >= 0 && t <= best) {
                best = t;
                result = new EntityHitResult(e, from.add(v.scale(t)));
            }
        }
        return result;
    }

    private static Direction facing(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ay >= ax && ay >= az) return v.y > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return v.x > 0 ? Direction.WEST : Direction.EAST;
        return v.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** Fraction of the segment where it enters the box, or -1. */
    private static double clip(AABB b, Vec3 o, Vec3 d) {
        double tmin = 0, tmax = 1;
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ}, oo = {o.x, o.y, o.z}, dd = {d.x, d.y, d.z};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(dd[i]) < 1.0E-9) {
                if (oo[i] < lo[i] || oo[i] > hi[i]) return -1;
            } else {
                double a = (lo[i] - oo[i]) / dd[i], c = (hi[i] - oo[i]) / dd[i];
                tmin = Math.max(tmin, Math.min(a, c));
                tmax = Math.min(tmax, Math.max(a, c));
                if (tmin > tmax) return -1;
            }
        }
        return tmin;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}
}
