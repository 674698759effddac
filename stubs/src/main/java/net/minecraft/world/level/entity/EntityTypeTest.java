// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B value);

    Class<? extends B> getBaseClass();

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            public T tryCast(B value) { return cls.isInstance(value) ? cls.cast(value) : null; }
            public Class<? extends B> getBaseClass() { return cls; }
        };
    }
}
