// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

/** A particle drawn as one textured square facing the camera. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2.0f;
    }

    /** The atlas layer the quad is drawn on. */
    public record Layer(String name) {
        /**
         * Named after the sprite here; the game picks among fixed layers by atlas and
         * translucency.
         */
        public static Layer bySprite(TextureAtlasSprite sprite) {
            return new Layer(sprite == null ? "particles" : "particles:" + sprite.name());
        }
    }

    protected abstract Layer getLayer();

    protected int getLightCoords(float partialTicks) {
        // Always full brightness here; the game reads the light at the particle's block instead.
        return 0xF000F0;
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        float r = oRoll + (roll - oRoll) * partialTicks;
        extractRotatedQuad(state, camera, new Quaternionf(camera.rotation()).rotateZ(r), partialTicks);
    }

    protected void extractRotatedQuad(QuadParticleRenderState state, Camera camera, Quaternionf rotation, float partialTicks) {
        state.add(new QuadParticleRenderState.Quad(getLayer().name(),
                (float) (xo + (x - xo) * partialTicks - camera.getPosition().x),
                (float) (yo + (y - yo) * partialTicks - camera.getPosition().y),
                (float) (zo + (z - zo) * partialTicks - camera.getPosition().z),
                rotation, quadSize, rCol, gCol, bCol, alpha, getLightCoords(partialTicks)));
    }
}
