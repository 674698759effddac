// Part of the stand-in of the game: typed registry key, equal by value.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registry, id;

    /**
     * Builds a new key each call, equal by value; the game interns keys, so equal keys are one
     * object.
     */
    private ResourceKey(Identifier registry, Identifier id) { this.registry = registry; this.id = id; }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.id, id);
    }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(ROOT, id); }

    public Identifier identifier() { return id; }
    public Identifier location() { return id; }
    public <E> ResourceKey<Registry<E>> registryKey() { return createRegistryKey(registry); }

    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.id.equals(id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + id + "]"; }
}
