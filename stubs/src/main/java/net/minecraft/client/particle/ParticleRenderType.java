// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.particle;

/** The group a particle is drawn in. */
public record ParticleRenderType(String name) {
    public static final ParticleRenderType SINGLE_QUADS = new ParticleRenderType("single_quads");
}
