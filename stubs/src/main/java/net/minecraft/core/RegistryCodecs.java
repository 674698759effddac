// Part of the stand-in of the game: codec for a list of registry ids.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.List;

public final class RegistryCodecs {
    private RegistryCodecs() {}

    /** Reads "ns:id" or ["ns:a", "ns:b"]; writes a list of ids. Values resolve through the registry of that key. */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key) {
        Codec<Holder<E>> one = Identifier.CODEC.xmap(id -> {
            Registry<E> r = Registry.lookup(key);
            ResourceKey<E> k = ResourceKey.create(key, id);
            return r != null ? r.holder(k) : new Holder.Reference<>(k);
        }, h -> h.unwrapKey().orElseThrow(() -> new IllegalArgumentException("Holder without id: " + h)).identifier());
        Codec<List<Holder<E>>> many = one.listOf();
        return Codec.of(set -> many.encodeJson(set.list()), json -> HolderSet.direct(
                json.isJsonArray() ? many.decodeJson(json) : List.of(one.decodeJson(json))));
    }
}
