package com.jalvenex.client.model;

import com.jalvenex.client.renderer.entity.state.CirclingSheepRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Model for the circling sheep: a sheep body whose wool wings flap up and down, with a head,
 * ears, small horns, four legs and a stub tail. Proportions are in "model pixels"
 * (1 block = 16 px).
 *
 * <p><b>Animation</b> (in {@link #setupAnim}):
 * <ul>
 *   <li><b>Flapping wool wings</b> ({@code wing_l}/{@code wing_r}) — a sine flap drives local Z
 *       and a little Y, mirrored left/right.</li>
 *   <li><b>Hovering bob</b> — the whole root floats up/down with a gentle offset.</li>
 *   <li><b>Walk cycle</b> — legs swing on opposing phase.</li>
 *   <li><b>Head-look</b> — head follows the entity's look direction.</li>
 *   <li><b>Tail wag</b> — small slow side sway.</li>
 * </ul>
 *
 * <p>Texture: 128×128 sheet via {@link #createBodyLayer()}; the {@code wool_*} parts are hidden
 * when the sheep is sheared.
 */
@OnlyIn(Dist.CLIENT)
public class CirclingSheepModel extends EntityModel<CirclingSheepRenderState> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart wool_body;
    private final ModelPart head;
    private final ModelPart wool_head;
    private final ModelPart ear_l, ear_r, horn_l, horn_r;
    private final ModelPart wing_l, wing_r;
    private final ModelPart tail;
    private final ModelPart leg_fl, leg_fr, leg_bl, leg_br;

    /**
     * Child names must match those built in createBodyLayer. wool_head, the ears and the horns are
     * children of head, so they turn with it.
     */
    public CirclingSheepModel(ModelPart root) {
        super(root);
        this.root = root;
        this.body = root.getChild("body");
        this.wool_body = root.getChild("wool_body");
        this.head = root.getChild("head");
        this.wool_head = head.getChild("wool_head");
        this.ear_l = head.getChild("ear_l");
        this.ear_r = head.getChild("ear_r");
        this.horn_l = head.getChild("horn_l");
        this.horn_r = head.getChild("horn_r");
        this.wing_l = root.getChild("wing_l");
        this.wing_r = root.getChild("wing_r");
        this.tail = root.getChild("tail");
        this.leg_fl = root.getChild("leg_fl");
        this.leg_fr = root.getChild("leg_fr");
        this.leg_bl = root.getChild("leg_bl");
        this.leg_br = root.getChild("leg_br");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---- body + wool coat --------------------------------------------------------
        root.addOrReplaceChild("body", CubeListBuilder.create()
                // bare torso
                .texOffs(60, 0).addBox(-4f, -7f, -9f, 8f, 11f, 18f)
                .texOffs(0, 34).addBox(-5f, -7f, -10f, 10f, 2f, 20f),
                PartPose.offset(0f, 12f, 0f));
        // wool_body is a sibling of body, not a child. The roll applied to body in setupAnim moves
        // only the bare torso and leaves the coat level.
        root.addOrReplaceChild("wool_body", CubeListBuilder.create()
                // fluffy wool coat
                .texOffs(0, 0).addBox(-5f, -9f, -10f, 10f, 14f, 20f)
                // belly wool tufts
                .texOffs(64, 73).addBox(-4f, 4f, -12f, 8f, 3f, 5f)
                .texOffs(90, 73).addBox(-4f, 4f, 8f, 8f, 3f, 5f),
                PartPose.offset(0f, 12f, 0f));

        // ---- head (face, woolly cap, ears and small horns) ---------------------------
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                // face
                .texOffs(92, 56).addBox(-3f, -5f, -7f, 6f, 7f, 8f)
                .texOffs(0, 84).addBox(-2f, -1f, -10f, 4f, 4f, 4f)
                // eyes
                .texOffs(56, 84).addBox(-2.5f, -4f, -7.6f, 2f, 2f, 2f)
                .texOffs(64, 84).addBox(0.5f, -4f, -7.6f, 2f, 2f, 2f),
                PartPose.offset(0f, 6f, -9f));
        // Parented to head with a zero offset, so the cap follows every head rotation.
        head.addOrReplaceChild("wool_head", CubeListBuilder.create()
                // small woolly head cap
                .texOffs(56, 56).addBox(-4f, -8f, -8f, 8f, 5f, 10f),
                PartPose.offset(0f, 0f, 0f));
        head.addOrReplaceChild("ear_l", CubeListBuilder.create()
                .texOffs(32, 84).addBox(-2f, -3f, 3f, 3f, 3f, 3f),
                PartPose.offset(-4f, -4f, -8f));
        head.addOrReplaceChild("ear_r", CubeListBuilder.create()
                .texOffs(44, 84).addBox(-1f, -3f, 3f, 3f, 3f, 3f),
                PartPose.offset(4f, -4f, -8f));
        head.addOrReplaceChild("horn_l", CubeListBuilder.create()
                .texOffs(48, 73).addBox(-1f, -3f, 3f, 2f, 7f, 2f),
                PartPose.offset(-4f, -6f, -8f));
        head.addOrReplaceChild("horn_r", CubeListBuilder.create()
                .texOffs(56, 73).addBox(-1f, -3f, 3f, 2f, 7f, 2f),
                PartPose.offset(4f, -6f, -8f));

        // ---- flapping wool wings -----------------------------------------------------
        root.addOrReplaceChild("wing_l", CubeListBuilder.create()
                .texOffs(60, 34).addBox(-8f, -2f, -4f, 14f, 3f, 14f),
                PartPose.offset(-6f, 8f, -2f));
        // Mirrors wing_l. Its box spans -6..8 around a pivot at x = 6, covering 0..14, while
        // wing_l covers -14..0.
        root.addOrReplaceChild("wing_r", CubeListBuilder.create()
                .texOffs(0, 56).addBox(-6f, -2f, -4f, 14f, 3f, 14f),
                PartPose.offset(6f, 8f, -2f));

        // ---- stub tail ----------------------------------------------------------------
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(16, 84).addBox(-2f, -3f, 0f, 4f, 4f, 4f),
                PartPose.offset(0f, 12f, 9f));

        // ---- four legs at the body's four corners -------------------------------------
        root.addOrReplaceChild("leg_fl", CubeListBuilder.create()
                .texOffs(0, 73).addBox(-1f, 0f, -2f, 3f, 8f, 3f),
                PartPose.offset(-4f, 16f, -6f));
        // Right-side legs use a box at -2..1 instead of -1..2, mirroring the left legs about their
        // pivots.
        root.addOrReplaceChild("leg_fr", CubeListBuilder.create()
                .texOffs(12, 73).addBox(-2f, 0f, -2f, 3f, 8f, 3f),
                PartPose.offset(4f, 16f, -6f));
        root.addOrReplaceChild("leg_bl", CubeListBuilder.create()
                .texOffs(24, 73).addBox(-1f, 0f, -2f, 3f, 8f, 3f),
                PartPose.offset(-4f, 16f, 6f));
        root.addOrReplaceChild("leg_br", CubeListBuilder.create()
                .texOffs(36, 73).addBox(-2f, 0f, -2f, 3f, 8f, 3f),
                PartPose.offset(4f, 16f, 6f));

        // Sized for the 128×128 sheet all texOffs above fall within.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(CirclingSheepRenderState state) {
        // Runs first so the parts start from their defined pose. The assignments below then set
        // absolute values instead of adding to the previous frame.
        super.setupAnim(state);
        final float deg = Mth.DEG_TO_RAD;

        // Yaw follows the look directly. Pitch is halved so the head nods less than the look does.
        head.yRot = state.yRot * deg;
        head.xRot = state.xRot * deg * 0.5f;

        // walk cycle — legs swing on opposing phase (FL+BR together, FR+BL together)
        float p = state.walkAnimationPos;
        float s = state.walkAnimationSpeed;
        // Amplitude scales with walk speed, so at speed 0 all legs hang straight. FL/BR and FR/BL
        // differ by π and swing against each other.
        leg_fl.xRot =  Mth.cos(p * 0.6662f)             * 1.4f * s;
        leg_fr.xRot =  Mth.cos(p * 0.6662f + Mth.PI)    * 1.4f * s;
        leg_bl.xRot =  Mth.cos(p * 0.6662f + Mth.PI)    * 1.4f * s;
        leg_br.xRot =  Mth.cos(p * 0.6662f)             * 1.4f * s;

        // flapping wool wings — a symmetric sine that opens each wing up and down
        float flap = Mth.cos(state.ageInTicks * 0.36f) * 0.5f;   // radians
        // Opposite signs on the two sides make both wings rise and fall together.
        wing_l.zRot =  flap;
        wing_r.zRot = -flap;
        wing_l.yRot =  flap * 0.14f;          // slight forward/back swing with the flap
        wing_r.yRot = -flap * 0.14f;

        // hovering bob — gentle vertical float
        root.y = Mth.sin(state.ageInTicks * 0.18f) * 1.0f;

        // gentle body roll
        body.zRot = Mth.sin(state.ageInTicks * 0.13f) * 0.06f;

        // tail wag
        float tw = state.ageInTicks * 0.15f;
        // Wags ±0.25 rad with a period of about 42 ticks (2π / 0.15).
        tail.yRot = Mth.cos(tw) * 0.25f;

        // a sheared sheep hides its wool parts
        wool_body.visible = !state.isSheared;
        // Only the wool parts hide. The bare torso and face stay, so a sheared sheep still has a
        // body.
        wool_head.visible = !state.isSheared;
    }
}
