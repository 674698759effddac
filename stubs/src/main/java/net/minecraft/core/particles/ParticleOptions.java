// Part of the stand-in of the game: what a particle request names.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
