// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B value);

    Class<? extends B> getBaseClass();

}
