// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** One image on the particle or block atlas, known by its name. */
public record TextureAtlasSprite(Identifier name) {}
