// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** Chooses the biome of each position; decoded by its registered codec named in "type". */
public abstract class BiomeSource {
    public static final Codec<BiomeSource> CODEC =
            BuiltInRegistries.BIOME_SOURCE.byNameCodec().dispatch(BiomeSource::codec, Function.identity());

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
