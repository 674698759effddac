// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.feature;

/** Draws submitted models; the stand-in only needs its crumbling-overlay type. */
public class ModelFeatureRenderer {
    /** The block-breaking progress drawn over a model. */
    public record CrumblingOverlay(int progress) {}
}
