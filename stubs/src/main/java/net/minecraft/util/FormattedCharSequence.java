// Part of the stand-in of the game: a line of text ready to draw.
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();
}
