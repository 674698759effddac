// Part of the stand-in of the game: chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_GRAY, DARK_PURPLE, GRAY, RED, BOLD
}
