// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

/** Draws a mob with its model: the model and then each layer are submitted every frame. */
public abstract class MobRenderer<T extends Mob, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    protected boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.getYHeadRot() - entity.yBodyRot;
        state.xRot = entity.getXRot();
        // The walk cycle runs with the mob's age; its strength follows the distance moved this tick.
        double moved = Math.hypot(entity.getX() - entity.xo, entity.getZ() - entity.zo);
        state.walkAnimationSpeed = (float) Math.min(1.0, moved * 4.0);
        state.walkAnimationPos = state.ageInTicks;
    }

    @Override
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // Model space: y points down and the model stands on y = 24 px (1.5 blocks).
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180 - state.bodyRot)));
        pose.scale(-1, -1, 1);
        pose.translate(0, -1.501f, 0);
        collector.submitModel(model, state, pose, model.renderType(getTextureLocation(state)), state.lightCoords,
                OverlayTexture.NO_OVERLAY, -1, null);
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(pose, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        pose.popPose();
        super.submit(state, pose, collector, camera);
    }
}
