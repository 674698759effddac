// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.attribute;

public interface EnvironmentAttributeReader {
    EnvironmentAttributeReader EMPTY = new EnvironmentAttributeReader() {};
}
