// Part of the stand-in of the game: the base of goals that pick a mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        AttributeInstance a = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return a == null ? 16.0 : a.getValue();
    }

    protected boolean canAttack(LivingEntity t) {
        return t != null && t.isAlive() && mob.canAttack(t) && (!mustSee || mob.hasLineOfSight(t));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        // Unlike the game, this does not drop a target that is an invulnerable player.
        if (t == null || !t.isAlive() || !mob.canAttack(t)) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(t) > d * d) return false;
        if (mustSee) {
            unseenTicks = mob.hasLineOfSight(t) ? 0 : unseenTicks + 1;
            if (unseenTicks > reducedTickDelay(60)) return false;
        }
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
