// Part of the stand-in of the game: the room a tree asks for (kept, not checked).
package net.minecraft.world.level.levelgen.feature.featuresize;

public record TwoLayersFeatureSize(int limit, int lowerSize, int upperSize) {
}
