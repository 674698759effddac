// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/** A baked part tree posed from a render state of type S. */
public class Model<S> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;

    public Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public ModelPart root() {
        return root;
    }

    public RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    /** Puts every part back in its rest pose; models override this and pose from the state. */
    public void setupAnim(S state) {
        root.resetPose();
    }
}
