/*
 * Defines and animates a jellyfish mesh made of a bell part with a tentacle part nested under it.
 * createBodyLayer builds the tree, and the constructor looks the parts up by the same "bell" and
 * "tentacle" keys, so both sides must be renamed together. setupAnim sets every pose value from
 * ageInTicks alone on each frame. The tentacle inherits the bell's scale and sway through the
 * parent link and adds its own phase-shifted rotation on top.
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
 * 水母模型：伞盖 bell + 其下的口腕 tentacle（bell 子件，跟随伞盖缩放与摆动）。
 *
 * <p>动画按 ageInTicks 周期脉动：伞盖收缩时横向变宽、纵向压扁并整体下沉，
 * 伞盖与口腕以错开的相位轻摆。
 */
@OnlyIn(Dist.CLIENT)
public class SkyJellyfishModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart root;
    private final ModelPart bell;      // 伞盖
    private final ModelPart tentacle;  // 口腕（bell 子件，键名 "tentacle"）

    /**
     * Expects the part tree baked from createBodyLayer, where "tentacle" hangs under "bell" rather
     * than under the root, so it is fetched from bell.
     */
    public SkyJellyfishModel(ModelPart root) {
        super(root);
        this.root = root;
        this.bell = root.getChild("bell");
        this.tentacle = bell.getChild("tentacle");
    }

    /** 伞盖 4 个方块 + 6 条口腕；纹理 128×128。 */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The bell pivot sits 6 units below the root origin; its boxes span y -4 to 6, with the
        // 14-wide rim box at y 4 to 6.
        root.addOrReplaceChild("bell", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6, -3, -6, 12, 7, 12)
                .texOffs(48, 0).addBox(-7, 4, -7, 14, 2, 14)     // 伞缘
                .texOffs(24, 19).addBox(-3, -4, -3, 6, 2, 6)
                .texOffs(48, 19).addBox(-2, -1, -2, 4, 3, 4),
                PartPose.offset(0, 6, 0));

        // The tentacle pivot is 4 units down in bell space, at the top of the rim box, so the
        // strands hang from the rim and scale and tilt with the bell.
        root.getChild("bell").addOrReplaceChild("tentacle", CubeListBuilder.create()
                // 前后两排各三条口腕，中间一条略长
                .texOffs(104, 0).addBox(-4, 0, -4, 2, 12, 2)
                .texOffs(112, 0).addBox(-1, 0, -4, 2, 13, 2)
                .texOffs(120, 0).addBox(2,  0, -4, 2, 12, 2)
                .texOffs(0, 19) .addBox(-4, 0,  2, 2, 12, 2)
                .texOffs(8, 19) .addBox(-1, 0,  2, 2, 13, 2)
                .texOffs(16, 19).addBox(2,  0,  2, 2, 12, 2),
                PartPose.offset(0, 4, 0));

        // The texOffs values above are laid out for this 128×128 sheet, so a different texture
        // size would shift every UV.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /** 部件每帧全量赋值，无累积状态。 */
    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // A step of 0.22 radians per tick gives one pulse about every 2π/0.22 ≈ 28.6 ticks.
        float t = state.ageInTicks * 0.22f;  // 脉动基频

        // 伞盖收缩：sin(t) 负半周时横向变宽、纵向压扁，整体下沉
        float pulse = Mth.sin(t);
        // s stays 0 while sin is positive and rises to 1 at the trough. At pulse = -1 the bell
        // scales 1.18 wide and 0.78 tall and root.y = 1.5. For any pulse ≥ 0 the scales are 1 and
        // root.y = -0.5.
        float s = Mth.clamp(-pulse, 0.0f, 1.0f);
        bell.xScale = 1.0f + s * 0.18f;
        bell.zScale = bell.xScale;
        bell.yScale = 1.0f - s * 0.22f;
        // Model-space y grows downward, so root.y moving from -0.5 to 1.5 lowers the whole
        // jellyfish by 2 units at full contraction.
        root.y = s * 1.5f - (1.0f - s) * 0.5f;

        // 伞盖与口腕以错开的相位轻摆
        float swim = Mth.sin(t - 0.8f);
        // Rotations are in radians: about ±3.4° roll and ±2.9° pitch, each offset in phase from
        // the pulse.
        bell.zRot = swim * 0.06f;
        bell.xRot = Mth.cos(t - 0.6f) * 0.05f;

        // The phases are shifted further than the bell's, so the strands lag the bell's sway.
        tentacle.yRot = Mth.sin(t - 1.1f) * 0.10f;
        tentacle.xRot = Mth.cos(t - 0.9f) * 0.08f;
    }

}
