// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}
