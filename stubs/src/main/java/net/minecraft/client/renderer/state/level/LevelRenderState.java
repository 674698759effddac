// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public long gameTime;
}
