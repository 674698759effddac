// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.special;

import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.EntityModelSet;

import org.joml.Vector3fc;

/** Draws an item through code instead of a baked item model. */
public interface SpecialModelRenderer {
    void getExtents(Consumer<Vector3fc> output);

    interface Unbaked {
        MapCodec<? extends Unbaked> type();

        SpecialModelRenderer bake(BakingContext bakingContext);
    }

    record BakingContext(EntityModelSet entityModelSet) {}
}
