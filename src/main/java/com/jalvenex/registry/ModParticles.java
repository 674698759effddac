/*
 * Registers the mod's particle types in one NeoForge deferred register under the "jalvenex"
 * namespace, each created as a SimpleParticleType through reg. The holders resolve only once
 * PARTICLE_TYPES has been added to the mod event bus and has fired.
 */
package com.jalvenex.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All custom particle types. */
public final class ModParticles {
    /**
     * Static holders only, so the class is never instantiated.
     */
    private ModParticles() {}

    /**
     * Every holder below goes through reg into this register, so a new particle needs one reg call
     * with an unused path.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "jalvenex");

    /**
     * A SimpleParticleType is its own ParticleOptions, so SKY_SPARK.get() can be passed straight
     * to a spawn call with no extra data.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SKY_SPARK = reg("sky_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RUNE_GLYPH = reg("rune_glyph");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CHAOS_SWIRL = reg("chaos_swirl");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STAR_DUST = reg("star_dust");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VOID_WISP = reg("void_wisp");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SKY_BEAM = reg("sky_beam");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VORTEX_SWIRL = reg("vortex_swirl");
    /**
     * The beast entries follow the same pattern, and each path sets the jalvenex:<path> id that
     * the client-side particle definition must match.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAST_BURST = reg("beast_burst");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAST_VENOM = reg("beast_venom");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAST_RING = reg("beast_ring");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAST_SPIKE = reg("beast_spike");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAST_DECAL = reg("beast_decal");

    /**
     * Registers jalvenex:<path>, so each path may be used only once, since the register rejects a
     * duplicate name.
     */
    private static DeferredHolder<ParticleType<?>, SimpleParticleType> reg(String path) {
        // simple particle type that is not forced to render at long distance
        return PARTICLE_TYPES.register(path, () -> new SimpleParticleType(false));
    }
}
