package com.jalvenex.entity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Small shared flight helpers used by the sky mobs. */
public final class SkyFlight {

    private SkyFlight() {
    }

    /**
     * Nudge {@code mob} back into the [{@code minY}, {@code maxY}] altitude band using a straight
     * vertical delta-movement correction (no pathing). Does nothing on the client or while the
     * mob carries passengers.
     *
     * @return {@code true} if a vertical correction was applied.
     */
    public static boolean maintainAltitude(Mob mob, double minY, double maxY) {
        if (mob.level().isClientSide() || mob.isVehicle()) {
            return false;
        }
        double y = mob.getY();
        Vec3 v = mob.getDeltaMovement();
        if (y < minY) {
            // Grows 0.012 per block of error plus 0.012 and is capped at 0.05. For example, 2
            // blocks low gives 0.036, and from about 3.17 blocks low the cap applies.
            double push = Math.min(0.05, (minY - y) * 0.012 + 0.012);
            // Only speeds a climb up. A climb that is already faster is left as it is.
            if (v.y < push) {
                mob.setDeltaMovement(v.x, push, v.z);
                return true;
            }
        } else if (y > maxY) {
            // Mirror of the push, for sinking back below maxY.
            double drop = -Math.min(0.05, (y - maxY) * 0.012 + 0.012);
            if (v.y > drop) {
                mob.setDeltaMovement(v.x, drop, v.z);
                return true;
            }
        }
        return false;
    }
}
