// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** The colour a lamb of two sheep gets: one of the parents' colours, picked at random. */
    public static DyeColor getMixedColor(ServerLevel level, DyeColor a, DyeColor b) {
        return a == b || level.getRandom().nextBoolean() ? a : b;
    }
}
