// Part of the stand-in of the game: vanilla particle types, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType ELECTRIC_SPARK = reg("electric_spark");
    public static final SimpleParticleType END_ROD = reg("end_rod");
    public static final SimpleParticleType EXPLOSION_EMITTER = reg("explosion_emitter");
    public static final SimpleParticleType FLAME = reg("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = reg("happy_villager");
    public static final SimpleParticleType SMOKE = reg("smoke");
    public static final SimpleParticleType SOUL_FIRE_FLAME = reg("soul_fire_flame");
    public static final SimpleParticleType TOTEM_OF_UNDYING = reg("totem_of_undying");

    /**
     * All get overrideLimiter false; the game passes true for some, such as explosion_emitter.
     */
    private static SimpleParticleType reg(String id) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(false)); }
}
