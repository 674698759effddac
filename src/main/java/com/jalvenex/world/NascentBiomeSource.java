/*
 * Gives every queried position in a dimension one biome. The codec reads and writes the biome set
 * under "biomes", the constructor copies that set into an indexed list, and noise lookups return
 * the list's first entry. Every entry in the set is still reported as possible, though lookups
 * only ever return the first.
 */
package com.jalvenex.world;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Uniform biome source: every position gets the first biome of the configured list.
 */
public class NascentBiomeSource extends BiomeSource {

    public static final MapCodec<NascentBiomeSource> CODEC = RegistryCodecs.homogeneousList(Registries.BIOME)
            .fieldOf("biomes")
            .xmap(NascentBiomeSource::new, source -> source.biomes);

    private final HolderSet<Biome> biomes;
    private final List<Holder<Biome>> list;

    public NascentBiomeSource(HolderSet<Biome> biomes) {
        this.biomes = biomes;
        // The list is built once so each lookup can index it instead of streaming the set again.
        this.list = biomes.stream().toList();
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return this.biomes.stream();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // An empty set yields null rather than throwing.
        return this.list.isEmpty() ? null : this.list.get(0);
    }
}
