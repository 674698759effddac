/*
 * Draws the Circling Sheep with a CirclingSheepModel baked from its registered layer and one fixed
 * texture. Each frame the base renderer fills a new CirclingSheepRenderState through
 * createRenderState and extractRenderState, which also copies the entity's sheared flag into it.
 */
package com.jalvenex.client.renderer.entity;

import com.jalvenex.client.ModModelLayers;
import com.jalvenex.client.model.CirclingSheepModel;
import com.jalvenex.client.renderer.entity.state.CirclingSheepRenderState;
import com.jalvenex.entity.CirclingSheep;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renderer for the Circling Sheep. Captures {@code isSheared} into the render
 * state; the texture is the same in both cases.
 */
@OnlyIn(Dist.CLIENT)
public class CirclingSheepRenderer
        extends MobRenderer<CirclingSheep, CirclingSheepRenderState, EntityModel<? super CirclingSheepRenderState>> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jalvenex",
            "textures/entity/circling_sheep.png");

    public CirclingSheepRenderer(EntityRendererProvider.Context context) {
        // 0.7F is the shadow radius passed to MobRenderer.
        super(context, new CirclingSheepModel(context.bakeLayer(ModModelLayers.CIRCLING_SHEEP)), 0.7F);
    }

    @Override
    public CirclingSheepRenderState createRenderState() {
        return new CirclingSheepRenderState();
    }

    @Override
    public void extractRenderState(CirclingSheep sheep, CirclingSheepRenderState state, float partialTick) {
        // The base extraction runs first, so position, rotation and animation fields are filled
        // before the sheared flag is added.
        super.extractRenderState(sheep, state, partialTick);
        state.isSheared = sheep.isSheared();
    }

    @Override
    public Identifier getTextureLocation(CirclingSheepRenderState state) {
        return TEXTURE;
    }
}
