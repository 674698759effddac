// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.phys;

/** What a projectile met (a block or an entity). */
public abstract class HitResult {
}
