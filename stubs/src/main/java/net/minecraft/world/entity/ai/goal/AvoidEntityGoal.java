// Part of the stand-in of the game: runs away from the nearest entity of a kind.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed, sprintSpeed;
    protected T toAvoid;
    private Vec3 flee;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double best = maxDist * maxDist;
        // Unlike the game, no line-of-sight check filters the candidates.
        for (T e : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3, maxDist))) {
            if (e == mob || !e.isAlive() || e instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            double d = e.distanceToSqr(mob);
            if (d < best) { best = d; toAvoid = e; }
        }
        if (toAvoid == null) return false;
        Vec3 away = mob.position().subtract(toAvoid.position());
        away = new Vec3(away.x, 0, away.z);
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(mob.getRandom().nextDouble() - 0.5, 0, mob.getRandom().nextDouble() - 0.5);
        // The flight point is ten blocks straight away, while the game picks a random spot away
        // from the threat and needs a path there.
        flee = mob.position().add(away.normalize().scale(10));
        return true;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(flee.x, flee.y, flee.z, walkSpeed); }

    @Override
    public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeed : walkSpeed);
    }
}
