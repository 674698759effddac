// Part of the stand-in of the game: a registry entry bound when its registry is filled.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;
import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    DeferredRegister<R> owner;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** The value; if its registry event has not come yet but its register is attached, it is created now. */
    @SuppressWarnings("unchecked")
    @Override public T get() {
        if (value == null) {
            if (owner != null) owner.bind(this);
            else {
                Registry<R> r = Registry.lookup(key.registryKey());
                if (r != null) value = (T) r.getValue(key);
            }
            if (value == null) throw new IllegalStateException("Registry object not present: " + key.identifier());
        }
        return value;
    }
    void bindValue(T v) { value = v; }

    @Override public R value() { return get(); }
    @Override public boolean isBound() { return value != null; }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    public Identifier getId() { return key.identifier(); }

    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
