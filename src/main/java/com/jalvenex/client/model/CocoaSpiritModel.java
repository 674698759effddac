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
 * Model for the {@link com.jalvenex.entity.CocoaSpirit}: a compact flying creature with a body,
 * short wings, legs, a head and a glowing orb on the belly. Proportions are in "model pixels"
 * (1 block = 16 px).
 *
 * <p><b>Animation</b> (in {@link #setupAnim}), all looping on {@code ageInTicks}:
 * <ul>
 *   <li><b>Hover</b> — the whole root bobs up/down and the body tilts slightly.</li>
 *   <li><b>Wing flap</b> — wings open/close on a cosine, mirrored left/right.</li>
 *   <li><b>Leg sway</b> — the feet swing on a sine, mirrored left/right.</li>
 *   <li><b>Belly orb glow</b> — the orb pulses in scale, so the glow breathes.</li>
 *   <li><b>Tail sway + look</b> — the tail wags slowly and the head follows the look
 *       direction.</li>
 * </ul>
 *
 * <p>Texture: a 128×128 sheet laid out via {@link #createBodyLayer()}.
 */
@OnlyIn(Dist.CLIENT)
public class CocoaSpiritModel extends EntityModel<LivingEntityRenderState> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart wing_l, wing_r;
    private final ModelPart tail;
    private final ModelPart core;          // glowing orb on the belly
    private final ModelPart feet_l, feet_r;

    /**
     * Every name looked up here must be a direct child of the root built in createBodyLayer.
     */
    public CocoaSpiritModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.wing_l = root.getChild("wing_l");
        this.wing_r = root.getChild("wing_r");
        this.tail = root.getChild("tail");
        this.core = root.getChild("core");
        this.feet_l = root.getChild("feet_l");
        this.feet_r = root.getChild("feet_r");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---- body ----------------------------------------------------------------------
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6f, -6f, -8f, 12f, 10f, 16f)
                .texOffs(0, 44).addBox(-4f, -8f, -6f, 8f, 2f, 12f),
                PartPose.offset(0f, 14f, 0f));

        // ---- head + eyes ---------------------------------------------------------------
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(56, 0).addBox(-5f, -5f, -10f, 10f, 10f, 10f)
                .texOffs(60, 44).addBox(-3f, 1f, -14f, 6f, 5f, 4f)   // snout
                // little horns
                .texOffs(104, 44).addBox(-5f, -9f, -9f, 2f, 5f, 2f)
                .texOffs(112, 44).addBox(3f, -9f, -9f, 2f, 5f, 2f)
                // eyes (front of face)
                .texOffs(22, 58).addBox(-4f, -3f, -11f, 2f, 3f, 1f)
                .texOffs(32, 58).addBox(2f, -3f, -11f, 2f, 3f, 1f)
                // smile
                .texOffs(38, 58).addBox(-2f, 3f, -15f, 4f, 3f, 1f),
                PartPose.offset(0f, 10f, -8f));

        // ---- wings (thin) --------------------------------------------------------------
        root.addOrReplaceChild("wing_l", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-8f, -2f, -5f, 14f, 3f, 15f),
                PartPose.offset(-6f, 10f, -2f));
        // Mirrors wing_l. Its box spans -6..8 around a pivot at x = 6, so the two wings meet at x
        // = 0.
        root.addOrReplaceChild("wing_r", CubeListBuilder.create()
                .texOffs(58, 26).addBox(-6f, -2f, -5f, 14f, 3f, 15f),
                PartPose.offset(6f, 10f, -2f));

        // ---- tail ----------------------------------------------------------------------
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(40, 44).addBox(-2f, -3f, 0f, 4f, 4f, 6f)
                .texOffs(12, 58).addBox(-1f, -1f, 6f, 2f, 3f, 3f),
                PartPose.offset(0f, 14f, 8f));

        // ---- glowing orb on the belly --------------------------------------------------
        root.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 58).addBox(-2f, -2f, -1f, 4f, 4f, 2f),
                PartPose.offset(0f, 13f, -9f));

        // ---- legs ----------------------------------------------------------------------
        root.addOrReplaceChild("feet_l", CubeListBuilder.create()
                .texOffs(80, 44).addBox(-1f, 0f, -1f, 3f, 6f, 3f),
                PartPose.offset(-4f, 18f, -4f));
        // Mirrors feet_l with a box at -2..1 around the x = 4 pivot.
        root.addOrReplaceChild("feet_r", CubeListBuilder.create()
                .texOffs(92, 44).addBox(-2f, 0f, -1f, 3f, 6f, 3f),
                PartPose.offset(4f, 18f, -4f));

        // All texOffs above fit within the 128×128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // Runs first so the pose resets each frame. The assignments below are absolute.
        super.setupAnim(state);
        final float deg = Mth.DEG_TO_RAD;

        // head follows the look direction
        head.yRot = state.yRot * deg;
        // Pitch is damped to 0.6 of the look pitch.
        head.xRot = state.xRot * deg * 0.6f;

        // little wing flap
        float flap = Mth.cos(state.ageInTicks * 0.34f) * 0.55f;
        // Mirrored ±0.55 rad flap with a period of about 18.5 ticks (2π / 0.34).
        wing_l.zRot =  flap;
        wing_r.zRot = -flap;
        wing_l.yRot =  flap * 0.16f;
        wing_r.yRot = -flap * 0.16f;

        // hovering bob
        root.y = Mth.sin(state.ageInTicks * 0.16f) * 1.1f;

        // slight body tilt
        body.xRot = Mth.sin(state.ageInTicks * 0.11f) * 0.07f;

        // tail: slow wag + lift
        float tw = state.ageInTicks * 0.13f;
        // The lift runs at 0.8 of the wag rate, so the two motions drift in and out of phase
        // instead of tracing a fixed loop.
        tail.yRot = Mth.cos(tw) * 0.2f;
        tail.xRot = Mth.cos(tw * 0.8f) * 0.12f;

        // glowing orb breathes (scale pulse on the core part)
        float pulse = 1f + Mth.sin(state.ageInTicks * 0.28f) * 0.1f;
        // Scale ranges over 0.9–1.1. The orb box is centred on its pivot in x and y, so it swells
        // about its own middle.
        core.xScale = pulse;
        core.yScale = pulse;
        core.zScale = pulse;

        // legs: gentle sway, mirrored on opposing feet
        float ws = Mth.sin(state.ageInTicks * 0.2f) * 0.22f;
        // Feet swing ±0.22 rad in opposite directions, with a period of about 31 ticks (2π / 0.2).
        feet_l.xRot = ws;
        feet_r.xRot = -ws;
    }
}
