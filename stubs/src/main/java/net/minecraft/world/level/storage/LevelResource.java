// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
