// Part of the stand-in of the game: what a player may do (creative building, flying, invulnerability).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean instabuild;
    public boolean mayBuild = true;

    public float getFlyingSpeed() { return 0.05f; }
}
