// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.item.ItemEntity;

/** Draws a dropped item as its stack, bobbing and spinning. */
public class ItemEntityRenderer extends EntityRenderer<ItemEntity, ItemEntityRenderer.State> {
    public static class State extends EntityRenderState {
        public String item = "";
    }

    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.15f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ItemEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.item = String.valueOf(entity.getItem());
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submit("item " + state.item);
        super.submit(state, pose, collector, camera);
    }
}
