// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package com.mojang.blaze3d.platform;

import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_X = GLFW.GLFW_KEY_X;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private static final Map<String, Integer> NAMED = Map.ofEntries(
            Map.entry("space", GLFW.GLFW_KEY_SPACE), Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("enter", GLFW.GLFW_KEY_ENTER), Map.entry("tab", GLFW.GLFW_KEY_TAB),
            Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("up", GLFW.GLFW_KEY_UP),
            Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("left", GLFW.GLFW_KEY_LEFT),
            Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("page_up", GLFW.GLFW_KEY_PAGE_UP),
            Map.entry("page_down", GLFW.GLFW_KEY_PAGE_DOWN), Map.entry("home", GLFW.GLFW_KEY_HOME),
            Map.entry("end", GLFW.GLFW_KEY_END));

    /** The GLFW code of a key by name: "j", "7", "escape", "page_down", "key.keyboard.j"; -1 if unknown. */
    public static int getKey(String name) {
        String n = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0)) && n.charAt(0) < 128) {
            return Character.toUpperCase(n.charAt(0));
        }
        return NAMED.getOrDefault(n, -1);
    }
}
