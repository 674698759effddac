/*
 * Declares the resource key for the sky realm dimension and registers the codecs for a custom
 * biome source and chunk generator. Dimension data can then name these types, and they are decoded
 * into NascentBiomeSource and NascentIsleGenerator. The two registers work only once they are
 * attached to the mod event bus.
 */
package com.jalvenex.registry;

import com.mojang.serialization.MapCodec;
import com.jalvenex.world.NascentBiomeSource;
import com.jalvenex.world.NascentIsleGenerator;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 维度注册表 — 自定义生物群系源 + 自定义区块生成器. */
public final class ModDimensions {

    private ModDimensions() {
    }

    /** 维度主键: data/jalvenex/dimension/sky_realm.json。 */
    public static final ResourceKey<Level> SKY_REALM_LEVEL = ResourceKey.create(
            Registries.DIMENSION, Identifier.fromNamespaceAndPath("jalvenex", "sky_realm"));

    /**
     * The registered names become the type ids used in dimension data, jalvenex:nascent_biomes and
     * jalvenex:nascent_isle. Renaming them breaks any JSON that refers to them.
     */
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "jalvenex");
    /**
     * Kept apart from BIOME_SOURCES because chunk generator codecs live in a different registry;
     * it needs the same event bus registration to take effect.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "jalvenex");

    /**
     * Each supplier hands back the class's existing static CODEC rather than building a new one,
     * so the registry entry and the class share one codec instance.
     */
    public static final Supplier<MapCodec<NascentBiomeSource>> NASCENT_BIOMES =
            BIOME_SOURCES.register("nascent_biomes", () -> NascentBiomeSource.CODEC);

    public static final Supplier<MapCodec<NascentIsleGenerator>> NASCENT_ISLE =
            CHUNK_GENERATORS.register("nascent_isle", () -> NascentIsleGenerator.CODEC);
}
