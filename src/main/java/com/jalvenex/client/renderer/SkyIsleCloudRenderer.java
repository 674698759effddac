/*
 * Draws the sky dimension's clouds through NeoForge's custom cloud hook. It uses one shared
 * instance, which holds a single vanilla CloudRenderer. On each renderClouds call it fetches (and
 * creates on first use) that delegate. It renders at a fixed height, using the current partial
 * tick and the level's game time. It then ends the delegate's frame and reports the clouds as
 * handled. The cloudHeight argument supplied by the hook is not used.
 */
package com.jalvenex.client.renderer;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CloudRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.CustomCloudsRenderer;

import org.joml.Matrix4fc;

/**
 * Routes the sky dimension clouds through NeoForge's {@link CustomCloudsRenderer} hook,
 * delegating to vanilla {@link CloudRenderer} with the cloud level fixed at
 * {@link #ISLE_CLOUD_BOTTOM_Y} instead of the supplied cloud height.
 */
@OnlyIn(Dist.CLIENT)
public final class SkyIsleCloudRenderer implements CustomCloudsRenderer {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("jalvenex", "isle_clouds");

    /** Cloud level passed to the vanilla renderer. */
    public static final float ISLE_CLOUD_BOTTOM_Y = 50.0F;

    /**
     * Volatile makes sure the unsynchronised read in getInstance sees a fully constructed object.
     */
    private static volatile SkyIsleCloudRenderer instance;

    /** Vanilla delegate, created lazily on first use. */
    private CloudRenderer renderer;

    private SkyIsleCloudRenderer() {}

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists. The second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static SkyIsleCloudRenderer getInstance() {
        SkyIsleCloudRenderer result = instance;
        if (result == null) {
            synchronized (SkyIsleCloudRenderer.class) {
                result = instance;
                if (result == null) {
                    instance = result = new SkyIsleCloudRenderer();
                }
            }
        }
        return result;
    }

    /**
     * The delegate is made on first call and reused after that, so its cached cloud state carries
     * over between frames.
     */
    public CloudRenderer vanillaRenderer() {
        CloudRenderer result = renderer;
        if (result == null) {
            renderer = result = new CloudRenderer();
        }
        return result;
    }

    @Override
    public boolean renderClouds(
            LevelRenderState levelRenderState,
            Vec3 camPos,
            CloudStatus cloudStatus,
            int cloudColor,
            float cloudHeight,
            int cloudRange,
            Matrix4fc modelViewMatrix) {
        CloudRenderer renderer = vanillaRenderer();
        // The partial tick comes from the client's delta tracker, so cloud drift interpolates
        // between game ticks.
        float partialTicks = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // ISLE_CLOUD_BOTTOM_Y goes where cloud height is expected. Colour, status, range, camera
        // position and game time are passed through unchanged.
        renderer.render(
                cloudColor,
                cloudStatus,
                ISLE_CLOUD_BOTTOM_Y,
                cloudRange,
                camPos,
                levelRenderState.gameTime,
                partialTicks);
        // endFrame follows each render, closing out the delegate's work for this frame.
        renderer.endFrame();
        return true;
    }
}
