// Part of the stand-in of the game: runs a mob's goals by priority, each flag held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    private void stop(Wrapped w) {
        w.running = false;
        w.goal.stop();
        locks.values().removeIf(x -> x == w);
    }

    /** Stops goals that may not go on, starts usable goals whose flags are free or held by lower priority. */
    public void tick() {
        for (Wrapped w : goals) if (w.running && !w.goal.canContinueToUse()) stop(w);
        for (Wrapped w : goals) {
            if (w.running || !canTakeFlags(w) || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                Wrapped old = locks.get(f);
                if (old != null && old.running) stop(old);
                locks.put(f, w);
            }
            w.running = true;
            w.goal.start();
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that ask for every tick. */
    public void tickRunningGoals(boolean all) {
        for (Wrapped w : goals) if (w.running && (all || w.goal.requiresUpdateEveryTick())) w.goal.tick();
    }

    private boolean canTakeFlags(Wrapped w) {
        for (Goal.Flag f : w.goal.getFlags()) {
            Wrapped old = locks.get(f);
            if (old != null && old.running && (old.priority <= w.priority || !old.goal.isInterruptable())) return false;
        }
        return true;
    }

}
