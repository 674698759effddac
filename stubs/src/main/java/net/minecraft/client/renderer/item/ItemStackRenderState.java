// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;

/** One stack as a frame draws it: the stack, and the special model its item file names (or null). */
public class ItemStackRenderState {
    public String item = "";
    public SpecialModelRenderer special;

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        collector.submit("item " + item);
        if (special instanceof NoDataSpecialModelRenderer s) s.submit(pose, collector, light, overlay, false, outlineColor);
    }
}
