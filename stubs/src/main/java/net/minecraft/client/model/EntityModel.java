// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class EntityModel<S extends EntityRenderState> extends Model<S> {
    public EntityModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
    }
}
