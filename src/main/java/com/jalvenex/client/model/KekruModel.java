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
 * 科克鲁模型：蘑菇状的小型地面生物 —— 宽伞盖（头部，带一对小眼）、短柄身体、四条短腿。
 * Texture size 64×64.
 */
@OnlyIn(Dist.CLIENT)
public class KekruModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leg_fl;
    private final ModelPart leg_fr;
    private final ModelPart leg_bl;
    private final ModelPart leg_br;

    /**
     * Child names must match the names registered in createBodyLayer.
     */
    public KekruModel(ModelPart root) {
        super(root);
        this.root   = root;
        this.body   = root.getChild("body");
        this.head   = root.getChild("head");
        this.leg_fl = root.getChild("leg_fl");
        this.leg_fr = root.getChild("leg_fr");
        this.leg_bl = root.getChild("leg_bl");
        this.leg_br = root.getChild("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r    = mesh.getRoot();

        // === BODY (stem) ===
        r.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(32, 17).addBox(-3, -3, -3, 6, 6, 6),
                PartPose.offset(0, 17, 0));

        // === HEAD (cap) ===
        // The pivot sits on top of the stem, so the cap turns about the neck.
        r.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6, -6, -6, 12, 5, 12)
                        // Gills under the cap
                        .texOffs(0, 17).addBox(-4, -1, -4, 8, 1, 8)
                        // Eyes
                        .texOffs(0, 26).addBox(-3, -4, -7, 2, 2, 1)
                        .texOffs(6, 26).addBox(1, -4, -7, 2, 2, 1),
                PartPose.offset(0, 14, 0));

        // === LEGS ===
        // Stubby 4-high legs from y = 20 down to the foot line at y = 24.
        r.addOrReplaceChild("leg_fl", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-1, 0, -1, 2, 4, 2),
                PartPose.offset(-2, 20, -2));
        r.addOrReplaceChild("leg_fr", CubeListBuilder.create()
                .texOffs(8, 30).addBox(-1, 0, -1, 2, 4, 2),
                PartPose.offset(2, 20, -2));
        r.addOrReplaceChild("leg_bl", CubeListBuilder.create()
                .texOffs(16, 30).addBox(-1, 0, -1, 2, 4, 2),
                PartPose.offset(-2, 20, 2));
        r.addOrReplaceChild("leg_br", CubeListBuilder.create()
                .texOffs(24, 30).addBox(-1, 0, -1, 2, 4, 2),
                PartPose.offset(2, 20, 2));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(LivingEntityRenderState ctx) {
        // Resets every part first; the += offsets below would pile up otherwise.
        super.setupAnim(ctx);
        float rad = Mth.DEG_TO_RAD;

        head.yRot = ctx.yRot * rad;
        head.xRot = ctx.xRot * rad * 0.5f;

        float swing = ctx.walkAnimationPos;
        float limbSwingAmount = ctx.walkAnimationSpeed;
        // 对角两腿同相，短腿摆幅小一些
        leg_fl.xRot = Mth.cos(swing * 0.6662f)                    * 1.2f * limbSwingAmount;
        leg_fr.xRot = Mth.cos(swing * 0.6662f + (float) Math.PI)  * 1.2f * limbSwingAmount;
        leg_bl.xRot = Mth.cos(swing * 0.6662f + (float) Math.PI)  * 1.2f * limbSwingAmount;
        leg_br.xRot = Mth.cos(swing * 0.6662f)                    * 1.2f * limbSwingAmount;

        // A small hop on each step: the body and cap rise by up to 1 px while walking.
        float hop = Mth.abs(Mth.sin(swing * 0.6662f)) * limbSwingAmount;
        body.y -= hop;
        head.y -= hop;

        // 伞盖轻轻起伏（呼吸）
        float breathe = 1f + Mth.sin(ctx.ageInTicks * 0.1f) * 0.03f;
        head.xScale = breathe;
        head.zScale = breathe;
        // The cap sways a little while walking.
        head.zRot = Mth.sin(swing * 0.6662f) * 0.08f * limbSwingAmount;
    }
}
