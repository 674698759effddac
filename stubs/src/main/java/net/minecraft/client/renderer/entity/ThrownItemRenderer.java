// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;

/** Draws a thrown projectile as its item, facing the camera. */
public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T, ItemEntityRenderer.State> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ItemEntityRenderer.State createRenderState() {
        return new ItemEntityRenderer.State();
    }

    @Override
    public void extractRenderState(T entity, ItemEntityRenderer.State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.item = String.valueOf(entity.getItem());
    }

    @Override
    public void submit(ItemEntityRenderer.State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submit("item " + state.item);
    }
}
