/*
 * Builds a small firefly model from seven root-level parts (legs, body, head, glow, eyes and two
 * wings), all posed at PartPose.ZERO so every box coordinate is already in root space. The
 * constructor hands the root to Model with an entityCutout render type and keeps only the glow and
 * eyes parts, which callers reach through the getters to render them apart from the rest.
 */
package com.jalvenex.client.model;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Sky Firefly model, built entirely from its own cubes.
 */
@OnlyIn(Dist.CLIENT)
public class SkyFireflyBlockModel extends Model<Void> {

    private final ModelPart glow;
    private final ModelPart eyes;

    public SkyFireflyBlockModel(ModelPart root) {
        super(root, id -> RenderTypes.entityCutout(id, false));
        this.glow = root.getChild("glow");
        this.eyes = root.getChild("eyes");
    }

    public ModelPart getGlow() { return glow; }
    public ModelPart getEyes() { return eyes; }

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Six identical 1.4×1.6×0.7 boxes, three per side at x -3.4 and 2.0, spaced along z at
        // -2.2, -0.35 and 1.5, so each side spans z -2.2 to 2.2.
        var legs = CubeListBuilder.create()
                .texOffs(106, 0).addBox(-3.4f, 0.0f, -2.2f, 1.4f, 1.6f, 0.7f)
                .texOffs(106, 0).addBox(-3.4f, 0.0f, -0.35f, 1.4f, 1.6f, 0.7f)
                .texOffs(106, 0).addBox(-3.4f, 0.0f, 1.5f, 1.4f, 1.6f, 0.7f)
                .texOffs(106, 0).addBox(2.0f, 0.0f, -2.2f, 1.4f, 1.6f, 0.7f)
                .texOffs(106, 0).addBox(2.0f, 0.0f, -0.35f, 1.4f, 1.6f, 0.7f)
                .texOffs(106, 0).addBox(2.0f, 0.0f, 1.5f, 1.4f, 1.6f, 0.7f);
        root.addOrReplaceChild("legs", legs, PartPose.ZERO);

        var body = CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0f, 1.5f, -3.0f, 4.0f, 2.0f, 6.0f);
        root.addOrReplaceChild("body", body, PartPose.ZERO);

        // Along z the head covers -5 to -3, the body -3 to 3 and the glow 3 to 6, so the three
        // boxes meet end to end without overlapping.
        var head = CubeListBuilder.create()
                .texOffs(92, 0).addBox(-1.5f, 1.8f, -5.0f, 3.0f, 1.5f, 2.0f);
        root.addOrReplaceChild("head", head, PartPose.ZERO);

        var glow = CubeListBuilder.create()
                .texOffs(76, 0).addBox(-1.5f, 1.5f, 3.0f, 3.0f, 2.0f, 3.0f);
        root.addOrReplaceChild("glow", glow, PartPose.ZERO);

        // Eyes are a separate part so they can be rendered on their own via getEyes().
        var eyes = CubeListBuilder.create()
                .texOffs(76, 0).addBox(-1.15f, 2.35f, -5.35f, 0.7f, 0.7f, 0.45f)
                .texOffs(76, 0).addBox(0.45f, 2.35f, -5.35f, 0.7f, 0.7f, 0.45f);
        // Both eye boxes sample the same texture offset (76, 0) as the glow and stick out 0.35 in
        // front of the head's face at z -5.
        root.addOrReplaceChild("eyes", eyes, PartPose.ZERO);

        var wingL = CubeListBuilder.create()
                .texOffs(28, 0).addBox(-5.5f, 3.6f, -2.5f, 3.5f, 0.2f, 5.0f);
        root.addOrReplaceChild("wing_l", wingL, PartPose.ZERO);

        var wingR = CubeListBuilder.create()
                .texOffs(52, 0).addBox(2.0f, 3.6f, -2.5f, 3.5f, 0.2f, 5.0f);
        root.addOrReplaceChild("wing_r", wingR, PartPose.ZERO);

        return LayerDefinition.create(mesh, 128, 128);
    }
}
