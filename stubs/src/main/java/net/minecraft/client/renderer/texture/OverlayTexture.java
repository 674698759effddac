// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay meaning "no hurt flash, no white flash". */
    public static final int NO_OVERLAY = 10 << 16;
}
