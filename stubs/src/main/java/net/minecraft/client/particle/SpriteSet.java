// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The frames a particle type may use. */
public interface SpriteSet {
    TextureAtlasSprite get(RandomSource random);
}
