/*
 * Defines and animates a winged, four-legged flying creature model. createBodyLayer adds nine
 * named parts under the root, the constructor fetches them by the same names, and setupAnim drives
 * every motion except head turning from ageInTicks alone, so walk speed has no effect on the pose.
 * The root itself is also moved, which carries every part up and down together by up to ±0.9
 * units.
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
 * Mutant wing — a four-legged body with flapping wings, hanging legs and a pulsing crystal.
 * Texture size 128×128.
 */
@OnlyIn(Dist.CLIENT)
public class MutantWingModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart crystal;
    private final ModelPart head;
    private final ModelPart wing_l;
    private final ModelPart wing_r;
    private final ModelPart leg_fl;
    private final ModelPart leg_fr;
    private final ModelPart leg_bl;
    private final ModelPart leg_br;

    /**
     * Each getChild name must match one added in createBodyLayer, or the lookup fails when the
     * model is built.
     */
    public MutantWingModel(ModelPart root) {
        super(root);
        this.root   = root;
        this.body   = root.getChild("body");
        this.crystal = root.getChild("crystal");
        this.head   = root.getChild("head");
        this.wing_l = root.getChild("wing_l");
        this.wing_r = root.getChild("wing_r");
        this.leg_fl = root.getChild("leg_fl");
        this.leg_fr = root.getChild("leg_fr");
        this.leg_bl = root.getChild("leg_bl");
        this.leg_br = root.getChild("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r    = mesh.getRoot();

        // === BODY ===
        r.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6, -4, -8, 12, 10, 16)
                        // Back strip
                        .texOffs(0, 26).addBox(-3, -6, -7, 6, 2, 14),
                PartPose.offset(0, 6, 0));

        // The crystal is a single 3×5×4 box pivoted at (0, 2, -6); its scale pulse in setupAnim is
        // centred on that pivot.
        r.addOrReplaceChild("crystal",
                CubeListBuilder.create().texOffs(40, 57).addBox(-1, -3, 0, 3, 5, 4),
                PartPose.offset(0, 2, -6));

        // === HEAD ===
        r.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(56, 0).addBox(-4, -3, -9, 8, 9, 9)
                        // Short snout
                        .texOffs(114, 42).addBox(-2, 3, -13, 4, 4, 4)
                        // Horns
                        .texOffs(0, 57).addBox(-5, -10, -8, 2, 8, 2)
                        .texOffs(8, 57).addBox(-4, -11, -6, 2, 3, 6)
                        .texOffs(24, 57).addBox(3, -10, -8, 2, 8, 2)
                        .texOffs(54, 57).addBox(2, -11, -6, 2, 3, 6)
                        // Eyes
                        .texOffs(72, 67).addBox(-3, -1, -10, 2, 2, 1)
                        .texOffs(78, 67).addBox(1, -1, -10, 2, 2, 1),
                PartPose.offset(0, 4, -8));

        // === WINGS ===
        r.addOrReplaceChild("wing_l",
                CubeListBuilder.create()
                        .texOffs(40, 26).addBox(-6, -1, -4, 12, 2, 13)
                        // Leading edge knuckle
                        .texOffs(16, 67).addBox(-6, -2, -4, 12, 3, 2),
                PartPose.offset(-6, 3, -2));

        // The right wing repeats the left's box layout at the mirrored pivot x 6 with its own
        // texture regions; setupAnim gives it the negated flap so the pair moves
        // mirror-symmetrically.
        r.addOrReplaceChild("wing_r",
                CubeListBuilder.create()
                        .texOffs(0, 42).addBox(-6, -1, -4, 12, 2, 13)
                        .texOffs(44, 67).addBox(-6, -2, -4, 12, 3, 2),
                PartPose.offset(6, 3, -2));

        // === LEGS === hanging legs 4×10×4
        r.addOrReplaceChild("leg_fl", CubeListBuilder.create()
                .texOffs(50, 42).addBox(-1, 0, -1, 4, 10, 4)
                .texOffs(70, 57).addBox(-1, 8, -1, 4, 2, 4),
                PartPose.offset(-4, 12, -6));
        // Legs pivot at y 12 and are 10 units long, so they end at y 22; leg_fl and leg_bl boxes
        // start at x -1 and leg_fr and leg_br at x -3, so with pivots at x -4 and 4 they span -5
        // to -1 and 1 to 5, mirrored about the centre.
        r.addOrReplaceChild("leg_fr", CubeListBuilder.create()
                .texOffs(66, 42).addBox(-3, 0, -1, 4, 10, 4)
                .texOffs(86, 57).addBox(-3, 8, -1, 4, 2, 4),
                PartPose.offset(4, 12, -6));
        r.addOrReplaceChild("leg_bl", CubeListBuilder.create()
                .texOffs(82, 42).addBox(-1, 0, -1, 4, 10, 4)
                .texOffs(102, 57).addBox(-1, 8, -1, 4, 2, 4),
                PartPose.offset(-4, 12, 5));
        r.addOrReplaceChild("leg_br", CubeListBuilder.create()
                .texOffs(98, 42).addBox(-3, 0, -1, 4, 10, 4)
                .texOffs(0, 67).addBox(-3, 8, -1, 4, 2, 4),
                PartPose.offset(4, 12, 5));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState ctx) {
        super.setupAnim(ctx);
        float rad = Mth.DEG_TO_RAD;

        head.yRot = ctx.yRot * rad;
        head.xRot = ctx.xRot * rad * 0.6f;

        // Wing flap
        float flap = Mth.cos(ctx.ageInTicks * 0.62f) * 0.65f;
        // flap peaks at ±0.65 rad (about 37°) with a period of about 10 ticks (2π/0.62); the right
        // wing takes the negated value.
        wing_l.zRot =  flap;
        wing_r.zRot = -flap;
        // A small yaw of 12% of the flap, at most ±0.078 rad, follows the same cycle.
        wing_l.yRot =  flap * 0.12f;
        wing_r.yRot = -flap * 0.12f;

        // Gentle float
        root.y = Mth.sin(ctx.ageInTicks * 0.25f) * 0.9f;

        // Body rocking
        body.xRot = Mth.cos(ctx.ageInTicks * 0.18f) * 0.05f;

        // Legs swaying (hanging)
        float sway = Mth.sin(ctx.ageInTicks * 0.2f) * 0.18f;
        // sway peaks at ±0.18 rad; leg_fl and leg_br take it directly while leg_fr and leg_bl take
        // the opposite, so diagonal legs swing together.
        leg_fl.xRot = sway;
        leg_br.xRot = sway;
        leg_fr.xRot = -sway;
        leg_bl.xRot = -sway;

        // Scale runs from 0.92 to 1.08 with a period of about 21 ticks (2π/0.3), centred on the
        // crystal's pivot.
        float pulse = 1f + Mth.sin(ctx.ageInTicks * 0.3f) * 0.08f;
        crystal.xScale = pulse;
        crystal.yScale = pulse;
        crystal.zScale = pulse;
    }
}
