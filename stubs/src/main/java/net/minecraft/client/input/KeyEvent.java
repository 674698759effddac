// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.input;

/** A key press sent to a screen: the GLFW key code, its scancode and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {}
