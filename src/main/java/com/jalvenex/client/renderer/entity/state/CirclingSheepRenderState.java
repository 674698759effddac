package com.jalvenex.client.renderer.entity.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Circling Sheep's per-frame render data, extracted from the entity by the
 * renderer.
 */
@OnlyIn(Dist.CLIENT)
public class CirclingSheepRenderState extends LivingEntityRenderState {

    /** True if the sheep is sheared. */
    public boolean isSheared;
}
