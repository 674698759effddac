// Part of the stand-in of the game: true, false or default.
package net.minecraft.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

}
