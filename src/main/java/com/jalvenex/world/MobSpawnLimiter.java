package com.jalvenex.world;

import com.jalvenex.entity.AbstractMutant;
import com.jalvenex.registry.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Hard caps and containment for natural mutant spawns in the sky realm.
 *
 * <p><b>Containment</b> — mutants may only spawn naturally inside the castle bounds. A spawn
 * outside them, or anywhere while no castle has been generated, fails.
 *
 * <p><b>Cap</b> — at most {@value #MAX_CASTLE_GUARDS} AbstractMutants within a box reaching
 * {@value #RADIUS} blocks from an attempted natural spawn.
 */
public final class MobSpawnLimiter {

    /** Natural-spawn cap per {@value #RADIUS}-block radius. */
    private static final int MAX_CASTLE_GUARDS = 14;

    /** Radius for the population count. */
    private static final double RADIUS = 48.0D;

    private MobSpawnLimiter() {}

    /**
     * Non-mutants and non-server levels leave the result untouched.
     */
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        Mob mob = event.getEntity();
        if (!(mob instanceof AbstractMutant)) {
            return;
        }

        // --- Castle: the only place mutants naturally spawn ----------------------------------
        if (event.getLevel() instanceof ServerLevel guardLevel) {
            // Spawns in other dimensions keep their default result.
            if (!guardLevel.dimension().equals(ModDimensions.SKY_REALM_LEVEL)) return;
            int[] cb = NascentIsleGenerator.castleBounds();
            // Never generated → no spawning anywhere in the sky realm. After generation they're
            // confined to the castle alone.
            if (cb == null) {
                event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
                return;
            }
            BlockPos pos = mob.blockPosition();
            // cb holds min x, y, z at 0..2 and max x, y, z at 3..5. Both ends are inclusive.
            boolean inBounds = pos.getX() >= cb[0] && pos.getX() <= cb[3]
                    && pos.getY() >= cb[1]     && pos.getY() <= cb[4]
                    && pos.getZ() >= cb[2]     && pos.getZ() <= cb[5];
            if (!inBounds) {
                event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
                return;
            }
            // Inside the castle: cap its natural guard count.
            AABB box = AABB.ofSize(mob.position(), RADIUS * 2, RADIUS * 2, RADIUS * 2);
            int nearby = guardLevel.getEntitiesOfClass(AbstractMutant.class, box).size();
            // Below the cap the result is left unset, so the normal spawn checks still decide.
            if (nearby >= MAX_CASTLE_GUARDS) {
                event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
            }
            return;
        }
    }
}
