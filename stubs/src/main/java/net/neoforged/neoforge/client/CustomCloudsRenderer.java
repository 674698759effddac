// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;

/** Replaces the cloud pass of a dimension; returning true skips the game's own clouds. */
public interface CustomCloudsRenderer {
    boolean renderClouds(LevelRenderState levelRenderState, Vec3 camPos, CloudStatus cloudStatus, int cloudColor,
            float cloudHeight, int cloudRange, Matrix4fc modelViewMatrix);
}
