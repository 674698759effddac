// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh to bake; the texture size only matters for drawing pixels, which the stand-in does not do. */
public class LayerDefinition {
    private final MeshDefinition mesh;

    private LayerDefinition(MeshDefinition mesh) {
        this.mesh = mesh;
    }

    public static LayerDefinition create(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh);
    }

    /** A fresh part tree in its rest pose. */
    public ModelPart bakeRoot() {
        return mesh.getRoot().bake();
    }
}
