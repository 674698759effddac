// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.Identifier;

/** The ids of the game's own HUD layers, bottom to top. */
public class VanillaGuiLayers {
    public static final Identifier CROSSHAIR = id("crosshair");
    public static final Identifier HOTBAR = id("hotbar");
    public static final Identifier CHAT = id("chat");
    public static final List<Identifier> ALL = List.of(CROSSHAIR, HOTBAR, CHAT);

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }
}
