// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** An extra pass drawn after its renderer's model, with the same pose. */
public abstract class RenderLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    protected RenderLayer(MobRenderer<?, S, M> renderer) {}

    public abstract void submit(PoseStack pose, SubmitNodeCollector collector, int light, S state, float yRot, float xRot);
}
