// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

/** The particle quads extracted for one frame, relative to the camera. */
public class QuadParticleRenderState {
    public record Quad(String layer, float x, float y, float z, Quaternionf rotation, float size,
            float r, float g, float b, float a, int light) {}

    public final List<Quad> quads = new ArrayList<>();

    public void add(Quad quad) {
        quads.add(quad);
    }
}
