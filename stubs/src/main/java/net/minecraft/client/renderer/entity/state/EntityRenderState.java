// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity.state;

/** What a renderer copies out of an entity for one frame. */
public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
}
