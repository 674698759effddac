// Part of the stand-in of the game: a registry keeping ids both ways.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * A concrete class here, while the game's Registry is an interface; each instance records itself
 * in a static map that lookup reads.
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        ALL.put(key, this);
    }

    /** The registry made for this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) ALL.get(key); }

    public static <V, T extends V> T register(Registry<V> r, String id, T value) { return register(r, Identifier.parse(id), value); }
    public static <V, T extends V> T register(Registry<V> r, Identifier id, T value) { r.add(id, value); return value; }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> r, Identifier id, T value) { return r.add(id, value); }

    /**
     * Never frozen here, unlike the game's built-in registries, which refuse new entries once
     * frozen.
     */
    public Holder.Reference<T> add(Identifier id, T value) {
        if (byId.containsKey(id) && byId.get(id).isBound()) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        Holder.Reference<T> h = byId.computeIfAbsent(id, i -> new Holder.Reference<>(ResourceKey.create(key, i)));
        h.bindValue(value);
        byValue.put(value, h);
        return h;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }
    public T getValue(Identifier id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null || !h.isBound() ? null : h.value();
    }
    public T getValue(ResourceKey<T> k) { return getValue(k.identifier()); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)).filter(Holder.Reference::isBound); }
    /** A reference for the key, bound now or later when the value is registered. */
    public Holder.Reference<T> holder(ResourceKey<T> k) {
        return byId.computeIfAbsent(k.identifier(), i -> new Holder.Reference<>(k));
    }
    /**
     * Order here is that of an identity map, not registration order as in the game.
     */
    public Stream<T> stream() { return byValue.keySet().stream(); }
    public Stream<Holder.Reference<T>> listElements() { return byId.values().stream().filter(Holder.Reference::isBound); }
    @Override public Iterator<T> iterator() { return listElements().map(Holder::value).iterator(); }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.xmap(id -> {
            T v = getValue(id);
            if (v == null) throw new IllegalArgumentException("Unknown registry key in " + key.identifier() + ": " + id);
            return v;
        }, v -> {
            Identifier id = getKey(v);
            if (id == null) throw new IllegalArgumentException("Unregistered value in " + key.identifier() + ": " + v);
            return id;
        });
    }
}
