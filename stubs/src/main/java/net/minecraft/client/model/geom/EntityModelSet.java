// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The layer definitions registered by the mods; bakes a fresh part tree per request. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> layers) {
        this.layers = layers;
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition def = layers.get(location);
        if (def == null) throw new IllegalArgumentException("No model for layer " + location);
        return def.bakeRoot();
    }
}
