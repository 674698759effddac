/*
 * Builds a small bird mesh and poses it each frame from the render state. createBodyLayer
 * registers five named parts on a 64×32 texture, and the constructor looks up those same names, so
 * renaming a part on one side only makes getChild throw. setupAnim first lets super reset every
 * part, then aims the head from the look angles and drives the wings, the whole model's height,
 * the tail and the body from ageInTicks alone, so the bird flaps at the same pace whether it is
 * moving or not.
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
 * 天空鸟模型：身体、带喙的头、两片翅膀和尾羽。它一直在飞，所以翅膀始终按 ageInTicks 扇动。
 * Texture size 64×32.
 */
@OnlyIn(Dist.CLIENT)
public class SkyBirdModel extends EntityModel<LivingEntityRenderState> {
    /**
     * Kept so setupAnim can raise and lower the whole model at once through root.y.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    /**
     * wing_l hangs at x = -2.5 and its box runs 6 px further toward -x, while wing_r is its mirror
     * at +2.5 running toward +x, so each hinge sits on a side of the 5-wide body.
     */
    private final ModelPart wing_l, wing_r;
    private final ModelPart tail;

    public SkyBirdModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.wing_l = root.getChild("wing_l");
        this.wing_r = root.getChild("wing_r");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---- body ----------------------------------------------------------------------
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5f, -2f, -4f, 5f, 4f, 8f),
                PartPose.offset(0f, 17f, 0f));

        // ---- head + beak ---------------------------------------------------------------
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(26, 0).addBox(-2f, -4f, -2f, 4f, 4f, 4f)
                .texOffs(42, 0).addBox(-1f, -2.5f, -4f, 2f, 1f, 2f),   // beak
                PartPose.offset(0f, 16f, -4f));

        // ---- wings (thin plates hinged at the body's sides) ----------------------------
        root.addOrReplaceChild("wing_l", CubeListBuilder.create()
                .texOffs(0, 12).addBox(-6f, 0f, -3f, 6f, 1f, 6f),
                PartPose.offset(-2.5f, 15.5f, 0f));
        // Mirrors wing_l on the other side.
        root.addOrReplaceChild("wing_r", CubeListBuilder.create()
                .texOffs(24, 12).addBox(0f, 0f, -3f, 6f, 1f, 6f),
                PartPose.offset(2.5f, 15.5f, 0f));

        // ---- tail ----------------------------------------------------------------------
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 19).addBox(-1.5f, 0f, 0f, 3f, 1f, 5f),
                PartPose.offset(0f, 16.5f, 4f));

        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // Restores the default poses before the assignments below, so the values are set fresh
        // each frame and never pile up.
        super.setupAnim(state);
        final float deg = Mth.DEG_TO_RAD;

        // head follows the look direction
        head.yRot = state.yRot * deg;
        // Pitch is scaled by 0.6, so the head tilts less than the gaze: a 30° look up gives 18°.
        head.xRot = state.xRot * deg * 0.6f;

        // wing flap: fast and wide, mirrored left/right
        float flap = Mth.cos(state.ageInTicks * 0.9f) * 0.8f;
        // About 7 ticks per beat (2π / 0.9).
        wing_l.zRot =  flap;
        // The sign is flipped so both wing tips rise and fall together; cos keeps flap within ±0.8
        // rad, about ±46°.
        wing_r.zRot = -flap;

        // The body rises a little on each down-stroke.
        root.y = Mth.sin(state.ageInTicks * 0.9f) * 0.6f;

        // tail trims the flight: slow pitch sway
        tail.xRot = -0.15f + Mth.sin(state.ageInTicks * 0.2f) * 0.08f;
        // Same 0.2 rate as the tail but one radian out of phase, so body and tail never peak
        // together; the body sways only ±0.03 rad.
        body.xRot = Mth.sin(state.ageInTicks * 0.2f + 1.0f) * 0.03f;
    }
}
