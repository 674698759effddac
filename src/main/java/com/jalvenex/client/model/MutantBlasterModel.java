/*
 * Defines and animates a heavy four-legged creature model: createBodyLayer adds seven named parts
 * (body, sac, head and four legs) directly under the root, the constructor looks them up by those
 * names, and setupAnim poses them each frame from a LivingEntityRenderState. Walk progress drives
 * the legs and a body roll, while ageInTicks and walk speed together drive the sac's scale pulse.
 * The sac and head are siblings of the body, so the roll does not tilt them.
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
 * Mutant blaster — a heavy four-legged body with a pulsing fire sac.
 * Texture size 128×128; each leg is 4×10×4 plus a 4×2×4 hoof.
 */
@OnlyIn(Dist.CLIENT)
public class MutantBlasterModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart sac;
    private final ModelPart head;
    private final ModelPart leg_fl;
    private final ModelPart leg_fr;
    private final ModelPart leg_bl;
    private final ModelPart leg_br;

    /**
     * Each getChild name must match one added in createBodyLayer, or the lookup fails when the
     * model is built.
     */
    public MutantBlasterModel(ModelPart root) {
        super(root);
        this.root   = root;
        this.body   = root.getChild("body");
        this.sac    = root.getChild("sac");
        this.head   = root.getChild("head");
        this.leg_fl = root.getChild("leg_fl");
        this.leg_fr = root.getChild("leg_fr");
        this.leg_bl = root.getChild("leg_bl");
        this.leg_br = root.getChild("leg_br");
    }

    /**
     * Box coordinates are relative to each part's pivot with y pointing down; texture offsets
     * address the 128×128 sheet declared at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r    = mesh.getRoot();

        // === BODY ===
        r.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-8, -7, -8, 16, 13, 16)
                        // Armour segments
                        .texOffs(0, 29).addBox(-9, -11, -8, 18, 5, 14),
                PartPose.offset(0, 8, 0));

        // === FIRE SAC ===
        r.addOrReplaceChild("sac",
                CubeListBuilder.create()
                        .texOffs(64, 29).addBox(-5, -9, 0, 10, 9, 9)
                        .texOffs(70, 48).addBox(-3, -12, 2, 6, 4, 6),
                PartPose.offset(0, -2, -7));

        // === HEAD ===
        r.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(64, 0).addBox(-5, -5, -10, 10, 10, 10)
                        .texOffs(48, 48).addBox(-3, 1, -15, 6, 6, 5)
                        // Side plates
                        .texOffs(94, 48).addBox(-6, -8, -9, 3, 4, 3)
                        .texOffs(106, 48).addBox(3, -8, -9, 3, 4, 3)
                        .texOffs(64, 62).addBox(-3, 5, -16, 2, 4, 2)
                        .texOffs(72, 62).addBox(1, 5, -16, 2, 4, 2)
                        // Eyes
                        .texOffs(80, 62).addBox(-4, -2, -11, 2, 2, 1)
                        .texOffs(86, 62).addBox(2, -2, -11, 2, 2, 1),
                PartPose.offset(0, 7, -9));

        // === LEGS === 4×10×4 + hoof 4×2×4
        r.addOrReplaceChild("leg_fl", CubeListBuilder.create()
                .texOffs(102, 29).addBox(-2, 0, -1, 4, 10, 4)
                .texOffs(0, 62).addBox(-2, 8, -1, 4, 2, 4),
                PartPose.offset(-5, 14, -6));
        // Pivots at y 14 plus a 10-unit leg put the bottom at y 24; the front legs use a z origin
        // of -1 and the back legs -2, so their boxes sit at different depths around the pivot.
        r.addOrReplaceChild("leg_fr", CubeListBuilder.create()
                .texOffs(0, 48).addBox(-2, 0, -1, 4, 10, 4)
                .texOffs(16, 62).addBox(-2, 8, -1, 4, 2, 4),
                PartPose.offset(5, 14, -6));
        r.addOrReplaceChild("leg_bl", CubeListBuilder.create()
                .texOffs(16, 48).addBox(-2, 0, -2, 4, 10, 4)
                .texOffs(32, 62).addBox(-2, 8, -2, 4, 2, 4),
                PartPose.offset(-5, 14, 6));
        r.addOrReplaceChild("leg_br", CubeListBuilder.create()
                .texOffs(32, 48).addBox(-2, 0, -2, 4, 10, 4)
                .texOffs(48, 62).addBox(-2, 8, -2, 4, 2, 4),
                PartPose.offset(5, 14, 6));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState ctx) {
        super.setupAnim(ctx);
        float rad = Mth.DEG_TO_RAD;

        head.yRot = ctx.yRot * rad;
        // With no pitch the head still sits at -0.06 rad; pitch is halved, so 30° gives
        // 30·0.01745·0.5 - 0.06 ≈ 0.20 rad.
        head.xRot = ctx.xRot * rad * 0.5f - 0.06f;     // head tilts down slightly

        float swing = ctx.walkAnimationPos;
        float limbSwingAmount = ctx.walkAnimationSpeed;
        leg_fl.xRot = Mth.cos(swing * 0.5f)            * 0.95f * limbSwingAmount;
        // At speed 1 the legs reach ±0.95 rad, one full stride per 4π (about 12.6) units of walk
        // progress; leg_fl and leg_br move opposite to leg_fr and leg_bl.
        leg_fr.xRot = Mth.cos(swing * 0.5f + (float)Math.PI) * 0.95f * limbSwingAmount;
        leg_bl.xRot = Mth.cos(swing * 0.5f + (float)Math.PI) * 0.95f * limbSwingAmount;
        leg_br.xRot = Mth.cos(swing * 0.5f)            * 0.95f * limbSwingAmount;

        // Body roll (subtle)
        body.zRot = Mth.cos(swing * 0.5f) * 0.05f * limbSwingAmount;

        // Fire sac pulse, faster and stronger while walking
        float sacPulse = 1f + Mth.sin(ctx.ageInTicks * 0.18f + swing * 0.35f) * (0.1f + limbSwingAmount * 0.12f);
        // The wobble amplitude is 0.1 + 0.12·speed, so the scale stays within 0.9 to 1.1 when
        // standing and widens to 0.78 to 1.22 at speed 1; adding swing·0.35 to the phase also
        // advances the pulse as the creature walks.
        sac.xScale = sacPulse;
        sac.yScale = sacPulse;
        sac.zScale = sacPulse;
    }
}
