// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: a fixed gui-scaled size. */
public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
}
