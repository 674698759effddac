// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * This context holds only models and the item resolver, while the game's also gives
     * dispatchers, a font and resources.
     */
    class Context {
        private final EntityModelSet models;
        private final ItemModelResolver items;

        public Context(EntityModelSet models, ItemModelResolver items) {
            this.models = models;
            this.items = items;
        }

        public ItemModelResolver getItemModelResolver() {
            return items;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return models.bakeLayer(layer);
        }
    }
}
