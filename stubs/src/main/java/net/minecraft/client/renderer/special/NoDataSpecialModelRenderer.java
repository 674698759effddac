// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public interface NoDataSpecialModelRenderer extends SpecialModelRenderer {
    void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, int overlayCoords, boolean hasFoil,
            int outlineColor);

    interface Unbaked extends SpecialModelRenderer.Unbaked {
        @Override
        NoDataSpecialModelRenderer bake(SpecialModelRenderer.BakingContext bakingContext);
    }
}
