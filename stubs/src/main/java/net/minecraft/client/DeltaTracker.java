// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
