// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;

/** Draws a thrown projectile as its item, facing the camera. */
public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T, ItemEntityRenderer.State> {
    private final ItemModelResolver items;

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemModelResolver();
    }

    @Override
    public ItemEntityRenderer.State createRenderState() {
        return new ItemEntityRenderer.State();
    }

    @Override
    public void extractRenderState(T entity, ItemEntityRenderer.State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        items.updateForTopItem(state.item, entity.getItem());
    }

    @Override
    public void submit(ItemEntityRenderer.State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // The item is submitted with no rotation or scale here, while the game's renderer first
        // turns it toward the camera.
        state.item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}
