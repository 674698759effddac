// Part of the stand-in of the game: follows a nearby player holding a tempting item.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    protected final Mob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final double stopDistance;
    protected Player player;
    private int calmDown;

    public TemptGoal(PathfinderMob mob, double speed, Predicate<ItemStack> items, boolean canScare) {
        this(mob, speed, items, canScare, 2.5);
    }

    /**
     * canScare is ignored here, while in the game it makes the mob stop following a close player
     * who moves or turns sharply.
     */
    protected TemptGoal(Mob mob, double speed, Predicate<ItemStack> items, boolean canScare, double stopDistance) {
        this.mob = mob;
        this.speedModifier = speed;
        this.items = items;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean tempts(Player p) {
        return items.test(p.getMainHandItem()) || items.test(p.getOffhandItem());
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) { calmDown--; return false; }
        AttributeInstance r = mob.getAttribute(Attributes.TEMPT_RANGE);
        double range = r == null ? 10.0 : r.getValue();
        player = null;
        double best = range * range;
        for (Player p : mob.level().players()) {
            double d = p.distanceToSqr(mob);
            if (d <= best && !p.isSpectator() && p.isAlive() && tempts(p)) { best = d; player = p; }
        }
        return player != null;
    }

    @Override
    public boolean canContinueToUse() { return canUse(); }

    @Override
    public void stop() {
        player = null;
        stopNavigation();
        calmDown = reducedTickDelay(100);
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < stopDistance * stopDistance) stopNavigation();
        else navigateTowards(player);
    }

    protected void stopNavigation() { mob.getNavigation().stop(); }

    protected void navigateTowards(Player p) { mob.getNavigation().moveTo(p, speedModifier); }

    /** The same for mobs steered by their move control directly (fliers). */
    public static class ForNonPathfinders extends TemptGoal {
        private final double speed;

        public ForNonPathfinders(Mob mob, double speed, Predicate<ItemStack> items, boolean canScare, double stopDistance) {
            super(mob, speed, items, canScare, stopDistance);
            this.speed = speed;
        }

        @Override
        protected void stopNavigation() { mob.getMoveControl().setWait(); }

        @Override
        protected void navigateTowards(Player p) {
            mob.getMoveControl().setWantedPosition(p.getX(), p.getEyeY(), p.getZ(), speed);
        }
    }
}
