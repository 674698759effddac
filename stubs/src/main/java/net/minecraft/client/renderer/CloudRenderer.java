// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.CloudStatus;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.phys.Vec3;

/** The cloud layer: a grid of 12-block cells around the camera, kept from the last render. */
public class CloudRenderer implements PreparableReloadListener {
    public int reloads;
    public int frames;
    public String last = "none";
    private boolean inFrame;

    @Override
    public void reload() {
        reloads++;
    }

    public void render(int color, CloudStatus status, float bottomY, int range, Vec3 cameraPos, long gameTime,
            float partialTicks) {
        if (status == CloudStatus.OFF) return;
        inFrame = true;
        int cells = (2 * range + 1) * (2 * range + 1);
        // Clouds drift 0.03 blocks per tick along x.
        double drift = (gameTime + partialTicks) * 0.03;
        last = String.format("%s clouds at y=%.1f, %d cells, color %08X, drift %.1f, camera y=%.1f",
                status, bottomY, cells, color, drift, cameraPos.y);
    }

    public void endFrame() {
        if (inFrame) frames++;
        inFrame = false;
    }
}
