// Part of the stand-in of the game: events about a mob about to spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class MobSpawnEvent extends LivingEvent {
    private final Level level;

    protected MobSpawnEvent(Mob mob, Level level) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() { return (Mob) super.getEntity(); }

    public Level getLevel() { return level; }

    /** Asked before a natural spawn: FAIL stops it, DEFAULT lets the normal checks decide. */
    public static class PositionCheck extends MobSpawnEvent {
        public enum Result { SUCCEED, DEFAULT, FAIL }

        private Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, Level level) {
            super(mob, level);
        }

        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }
    }
}
