package com.jalvenex.client.renderer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Generic renderer for mutated sky mobs that reuse vanilla models.
 */
@OnlyIn(Dist.CLIENT)
public class MutantRenderer<T extends Mob, M extends EntityModel<? super LivingEntityRenderState>>
        extends MobRenderer<T, LivingEntityRenderState, M> {

    private final Identifier texture;

    public MutantRenderer(EntityRendererProvider.Context context, M model, float shadowRadius, String texturePath) {
        super(context, model, shadowRadius);
        // texturePath is resolved in the jalvenex namespace. Every entity drawn by this renderer
        // shares this single texture.
        this.texture = Identifier.fromNamespaceAndPath("jalvenex", texturePath);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // A plain living state with no extra fields, so the model has to work with
        // LivingEntityRenderState alone.
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return texture;
    }
}
