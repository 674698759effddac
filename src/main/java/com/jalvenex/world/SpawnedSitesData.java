/*
 * Persists a set of horizontal block positions in the level's saved data, each packed into one
 * long.
 */
package com.jalvenex.world;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * 记录已标记过的站位（水平坐标），随存档持久化。
 */
public class SpawnedSitesData extends SavedData {

    private final Set<Long> sites = new HashSet<>();

    /**
     * Stored as a plain list of longs; order is not kept, and repeated values collapse when loaded
     * into the set.
     */
    public static final Codec<SpawnedSitesData> CODEC = Codec.LONG.listOf().xmap(
            list -> { SpawnedSitesData d = new SpawnedSitesData(); d.sites.addAll(list); return d; },
            d -> new ArrayList<>(d.sites));

    public static final SavedDataType<SpawnedSitesData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jalvenex", "spawned_sites"),
            SpawnedSitesData::new,
            CODEC);

    public static SpawnedSitesData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** 坐标哈希（高低 32 位拼接）。 */
    public static long key(int x, int z) {
        // x fills the high 32 bits and z, masked to stop sign extension, the low 32; for example
        // x=1, z=-1 gives 0x00000001FFFFFFFF.
        return (((long) x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    public boolean contains(int x, int z) { return sites.contains(key(x, z)); }
    /**
     * setDirty runs only when the key is new, so repeated marks do not trigger a save.
     */
    public void mark(int x, int z) { if (sites.add(key(x, z))) setDirty(); }
}
