// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How a submit is drawn: a named pipeline and its texture. */
public record RenderType(String name, Identifier texture) {
    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
