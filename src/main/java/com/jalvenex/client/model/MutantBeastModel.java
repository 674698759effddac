/*
 * Builds the mesh for a four-legged creature and poses it each frame from a
 * LivingEntityRenderState. createBodyLayer adds eight named parts (body, crystal, head, tail and
 * four legs) directly under the root, and the constructor fetches the baked parts back by those
 * same names, so the two lists must stay in step. setupAnim turns the head, swings the legs from
 * walk progress, and drives breathing, tail motion and a crystal pulse from ageInTicks. Every part
 * is a sibling under the root, so moving the body does not carry the crystal, head or tail with
 * it.
 */
package com.jalvenex.client.model;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Mutant beast — a four-legged body with a crystal on its back and a swaying tail.
 * Texture size 128×128.
 */
@OnlyIn(Dist.CLIENT)
public class MutantBeastModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart crystal;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart leg_fl;
    private final ModelPart leg_fr;
    private final ModelPart leg_bl;
    private final ModelPart leg_br;

    /**
     * Each getChild name must match one added in createBodyLayer, or the lookup fails when the
     * model is built.
     */
    public MutantBeastModel(ModelPart root) {
        super(root);
        this.root     = root;
        this.body     = root.getChild("body");
        this.crystal  = root.getChild("crystal");
        this.head     = root.getChild("head");
        this.tail     = root.getChild("tail");
        this.leg_fl   = root.getChild("leg_fl");
        this.leg_fr   = root.getChild("leg_fr");
        this.leg_bl   = root.getChild("leg_bl");
        this.leg_br   = root.getChild("leg_br");
    }

    /**
     * Box coordinates are relative to each part's PartPose pivot, with the model's y axis pointing
     * down; every texOffs region must fit inside the 128×128 texture declared at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r    = mesh.getRoot();

        // === BODY ===
        r.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7, -5, -9, 14, 11, 18)
                        // Ridge along the back
                        .texOffs(0, 29).addBox(-4, -7, -8, 8, 2, 16),
                PartPose.offset(0, 8, 0));

        // === CRYSTAL on back ===
        r.addOrReplaceChild("crystal",
                CubeListBuilder.create()
                        .texOffs(22, 47).addBox(-2, -6, 0, 4, 6, 5)    // main gem
                        .texOffs(12, 58).addBox(-1, -10, 1, 2, 4, 3),   // gem tip
                PartPose.offset(0, 1, -7));

        // === HEAD ===
        r.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(64, 0).addBox(-5, -5, -10, 10, 10, 10)
                        // Snout
                        .texOffs(40, 47).addBox(-3, 1, -15, 6, 5, 5)
                        // Horns
                        .texOffs(62, 47).addBox(-6, -8, -9, 3, 4, 3)
                        .texOffs(78, 47).addBox(-6, -11, -6, 3, 4, 5)
                        .texOffs(108, 47).addBox(3, -8, -9, 3, 4, 3)
                        .texOffs(0, 58).addBox(3, -11, -6, 3, 4, 5)
                        .texOffs(86, 58).addBox(-3, 3, -16, 2, 4, 2)
                        .texOffs(94, 58).addBox(1,  3, -16, 2, 4, 2)
                        // Eye glints
                        .texOffs(102, 58).addBox(-4, -2, -11, 2, 2, 1)
                        .texOffs(108, 58).addBox(2,  -2, -11, 2, 2, 1),
                PartPose.offset(0, 6, -9));

        // === TAIL ===
        r.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(0, 47).addBox(-1, -2, 0, 3, 3, 8)
                        .texOffs(94, 47).addBox(-1, -3, 8, 3, 3, 4),
                PartPose.offset(0, 9, 9));

        // === LEGS ===
        r.addOrReplaceChild("leg_fl", CubeListBuilder.create()
                .texOffs(48, 29).addBox(-2, 0, -2, 4, 11, 4)
                .texOffs(22, 58).addBox(-2, 9, -2, 4, 2, 4),    // hoof
                PartPose.offset(-4, 13, -6));
        // Leg pivots sit at y 13 and the leg box runs 11 units down from there, so each leg ends
        // at y 24; the hoof box covers the lowest 2 of those units with the same 4×4 footprint.
        r.addOrReplaceChild("leg_fr", CubeListBuilder.create()
                .texOffs(64, 29).addBox(-2, 0, -2, 4, 11, 4)
                .texOffs(38, 58).addBox(-2, 9, -2, 4, 2, 4),
                PartPose.offset(4, 13, -6));
        r.addOrReplaceChild("leg_bl", CubeListBuilder.create()
                .texOffs(80, 29).addBox(-2, 0, -2, 4, 11, 4)
                .texOffs(54, 58).addBox(-2, 9, -2, 4, 2, 4),
                PartPose.offset(-4, 13, 7));
        r.addOrReplaceChild("leg_br", CubeListBuilder.create()
                .texOffs(96, 29).addBox(-2, 0, -2, 4, 11, 4)
                .texOffs(70, 58).addBox(-2, 9, -2, 4, 2, 4),
                PartPose.offset(4, 13, 7));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState ctx) {
        // The super call comes before any writes because body.y below is adjusted with += rather
        // than set, so it relies on the pose being back at its layer values when this method
        // starts.
        super.setupAnim(ctx);
        float rad = Mth.DEG_TO_RAD;

        // Render-state angles are degrees and are converted with DEG_TO_RAD; pitch is damped to
        // 60%, so a 30° look becomes about 0.31 rad (18°).
        head.yRot = ctx.yRot * rad;
        head.xRot = ctx.xRot * rad * 0.6f;

        float swing = ctx.walkAnimationPos;
        float limbSwingAmount = ctx.walkAnimationSpeed;
        // Legs swing in diagonal pairs
        leg_fl.xRot = Mth.cos(swing * 0.6662f)            * 1.35f * limbSwingAmount;
        // At swing 0 and speed 1, leg_fl gets cos(0)·1.35 = 1.35 rad while this leg gets
        // cos(π)·1.35 = -1.35 rad; leg_fl shares its phase with leg_br, this leg with leg_bl, and
        // a speed of 0 holds all four at 0.
        leg_fr.xRot = Mth.cos(swing * 0.6662f + (float)Math.PI) * 1.35f * limbSwingAmount;
        leg_bl.xRot = Mth.cos(swing * 0.6662f + (float)Math.PI) * 1.35f * limbSwingAmount;
        leg_br.xRot = Mth.cos(swing * 0.6662f)            * 1.35f * limbSwingAmount;

        // Breathing
        float breathe = Mth.sin(ctx.ageInTicks * 0.08f) * 0.5f;
        // breathe ranges over ±0.5, so the body moves at most ±0.175 units, one cycle every
        // 2π/0.08 ≈ 78 ticks.
        body.y += breathe * 0.35f;

        float tailWag = ctx.ageInTicks * 0.16f;
        // Side-to-side swing peaks at ±0.22 rad; the up-down term runs at 0.7 of that rate with
        // ±0.1 rad, so the combined path repeats only after ten side-to-side cycles (seven up-down
        // ones).
        tail.yRot = Mth.cos(tailWag) * 0.22f;
        tail.xRot = Mth.cos(tailWag * 0.7f) * 0.1f;

        // Scale swings between 0.93 and 1.07, is applied equally on all three axes, and is centred
        // on the crystal's pivot at (0, 1, -7).
        float pulse = 1f + Mth.sin(ctx.ageInTicks * 0.22f) * 0.07f;
        crystal.xScale = pulse;
        crystal.yScale = pulse;
        crystal.zScale = pulse;
    }
}
