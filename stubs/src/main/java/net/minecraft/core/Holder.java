// Part of the stand-in of the game: a reference to a (registered) value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    T value();
    default boolean isBound() { return true; }
    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    /** A registry entry: a key, and its value once registered (looked up from the registry if unset). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key) { this.key = key; }

        public ResourceKey<T> key() { return key; }
        public void bindValue(T v) { value = v; }

        @Override public T value() {
            if (value == null) {
                Registry<T> r = Registry.lookup(key.registryKey());
                if (r != null) value = r.getValue(key);
                if (value == null) throw new IllegalStateException("Unbound holder " + key);
            }
            return value;
        }
        @Override public boolean isBound() { return value != null; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean equals(Object o) { return o instanceof Reference<?> r && r.key.equals(key); }
        @Override public int hashCode() { return key.hashCode(); }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
