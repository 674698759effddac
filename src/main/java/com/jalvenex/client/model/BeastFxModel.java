/*
 * Builds and poses one effect model that holds three part groups: a stacked spike, a cluster of
 * venom blobs and a ring of 16 small cubes. createBodyLayer defines all the geometry on a 64×64
 * texture and gives each group its own texture band. The constructor looks up the groups by the
 * child names used there, so those names must stay in step. setupAnim makes visible only the group
 * that matches State.kind, then applies that state's scale or spin. Any kind other than 0, 1 or 2
 * hides every group.
 */
package com.jalvenex.client.model;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Effect model with three geometry sets: a spike stack (5 cubes), a venom burst (5 blobs) and a
 * ring (16 cubes). Only ONE part is visible per {@link State#kind}.
 */
@OnlyIn(Dist.CLIENT)
public class BeastFxModel extends EntityModel<BeastFxModel.State> {
    /**
     * The renderer fills these fields before setupAnim. At the default scales of 1, the spike is
     * drawn at its full 24 px height and the ring at radius 10.
     */
    public static class State extends EntityRenderState {
        /** 0 = spike, 1 = venom, 2 = ring. */
        public int kind;
        public float spikeScaleY = 1f;
        public float ringScale = 1f;
        public float spin;
    }

    private final ModelPart spike;
    private final ModelPart venom;
    private final ModelPart ring;

    /**
     * getChild looks up children by name, so these strings must match the ones added in
     * createBodyLayer.
     */
    public BeastFxModel(ModelPart root) {
        super(root);
        this.spike = root.getChild("spike");
        this.venom = root.getChild("venom");
        this.ring = root.getChild("ring");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Spike — 5 stacked cubes narrowing toward the top.
        PartDefinition s = root.addOrReplaceChild("spike", CubeListBuilder.create(), PartPose.ZERO);
        // Each cube starts where the one below ends: y spans 0–3, 3–11, 11–18, 18–22 and 22–24.
        // The stack is therefore 24 px tall, and all five cubes share texture offset 0,0.
        s.addOrReplaceChild("s0", CubeListBuilder.create().texOffs(0, 0).addBox(-6, 0, -6, 12, 3, 12), PartPose.ZERO);   // flat base
        s.addOrReplaceChild("s1", CubeListBuilder.create().texOffs(0, 0).addBox(-5, 3, -5, 10, 8, 10), PartPose.ZERO);
        s.addOrReplaceChild("s2", CubeListBuilder.create().texOffs(0, 0).addBox(-3.5f, 11, -3.5f, 7, 7, 7), PartPose.ZERO);
        s.addOrReplaceChild("s3", CubeListBuilder.create().texOffs(0, 0).addBox(-2, 18, -2, 4, 4, 4), PartPose.ZERO);
        s.addOrReplaceChild("s4", CubeListBuilder.create().texOffs(0, 0).addBox(-1, 22, -1, 2, 2, 2), PartPose.ZERO);

        // Venom burst — five blobs; the whole set rotates in setupAnim.
        PartDefinition v = root.addOrReplaceChild("venom", CubeListBuilder.create(), PartPose.ZERO);
        v.addOrReplaceChild("v0", CubeListBuilder.create().texOffs(0, 24).addBox(-5, -5, -5, 10, 10, 10), PartPose.ZERO);
        v.addOrReplaceChild("v1", CubeListBuilder.create().texOffs(0, 24).addBox(-3, 3, -3, 5, 5, 5), PartPose.ZERO);
        v.addOrReplaceChild("v2", CubeListBuilder.create().texOffs(0, 24).addBox(3, -2, -4, 5, 5, 5), PartPose.ZERO);
        v.addOrReplaceChild("v3", CubeListBuilder.create().texOffs(0, 24).addBox(-6, -3, 2, 4, 4, 4), PartPose.ZERO);
        v.addOrReplaceChild("v4", CubeListBuilder.create().texOffs(0, 24).addBox(-1, -7, -1, 4, 4, 4), PartPose.ZERO);

        // Ring — 16 cubes laid along a circle of radius 10; scaled horizontally in setupAnim.
        PartDefinition r = root.addOrReplaceChild("ring", CubeListBuilder.create(), PartPose.ZERO);
        // Cube i sits at angle 2πi/16; for example, i = 4 gives π/2, which places the cube at (0,
        // 0, 10). Each cube is also turned by -a about Y, so it keeps the same facing relative to
        // the circle.
        for (int i = 0; i < 16; i++) {
            float a = (float) (Math.PI * 2 * i / 16);
            float x = (float) Math.cos(a) * 10f;
            float z = (float) Math.sin(a) * 10f;
            r.addOrReplaceChild("r" + i,
                    CubeListBuilder.create().texOffs(0, 48).addBox(-1, -1, -1, 2, 2, 2),
                    PartPose.offsetAndRotation(x, 0, z, 0, -a, 0));
        }

        // The 64×64 sheet is shared, and the texture offsets 0,0, 0,24 and 0,48 put the spike,
        // venom and ring groups in separate bands.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(State s) {
        super.setupAnim(s);
        // These three tests are exclusive, so at most one group is visible, and none is for an
        // unknown kind.
        spike.visible = s.kind == 0;
        venom.visible = s.kind == 1;
        ring.visible = s.kind == 2;

        // Spike: the whole stack scales vertically.
        spike.yScale = Math.max(0.001f, s.spikeScaleY);

        // Scales are floored at 0.001, so a zero or negative input shrinks the part almost to
        // nothing instead of collapsing or mirroring it: a ringScale of 0 becomes 0.001.
        float rs = Math.max(0.001f, s.ringScale);
        ring.xScale = rs;
        ring.yScale = 1f;   // keep the ring flat; only the radius grows
        ring.zScale = rs;

        // The X rotation runs at 0.6 times the Y rotation, so the cluster tumbles on two axes at
        // different rates: a spin of 1.0 rad gives yRot 1.0 and xRot 0.6.
        venom.yRot = s.spin;
        venom.xRot = s.spin * 0.6f;
    }
}
