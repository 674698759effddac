// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where a teleport goes: the level, position, motion, rotation, and what runs after arrival. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
                                 PostTeleportTransition postTeleportTransition) {
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }

    /** The portal sound at the arrival spot (sounds are counted by the level). */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = e -> e.level().countSound();

    public static final PostTeleportTransition DO_NOTHING = e -> {};
}
