/*
 * Builds and animates a Minecraft entity model for a four-legged creature. The part tree has a
 * body carrying the neck, head and jaw, an eight-segment tail and two four-segment back tentacles,
 * plus three-part legs hung straight from the root. createBodyLayer defines the mesh, and the
 * constructor looks parts up by name and builds a matching bone skeleton for the legs. Each frame,
 * setupAnim turns the render state and skill id into target angles, damps them per entity id,
 * swings the tail and tentacles, and ends by solving leg IK and copying the bones onto the leg
 * parts. Glowing parts are listed with their parent chains so renderGlow can draw them alone, and
 * GlowModel copies body, neck, head and tail poses from an owner onto the separate glow-only mesh
 * from createGlowLayer.
 */
package com.jalvenex.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.jalvenex.client.renderer.state.BeastKingRenderState;
import com.jalvenex.util.BeastIk;
import com.jalvenex.util.BeastMath;
import com.jalvenex.util.bone.Bone;
import com.jalvenex.util.bone.Skeleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** 巨兽君主模型：分层部件 + 四足 IK。 */
@OnlyIn(Dist.CLIENT)
public class BeastKingModel extends EntityModel<BeastKingRenderState> {

    /**
     * Root offset in model pixels, where Y grows downward. Both layers use it, so the glow mesh
     * lines up with the main one.
     */
    private static final float ROOT_Y = -7.200001f;
    /**
     * Leg box length in pixels (0.88 blocks × 16). It is also passed to solveLegChain as all three
     * segment lengths, so each solved joint lands at the end of the box above it.
     */
    private static final float SEG_LEN = 14.08f;

    /**
     * Resolved by name in the constructor; the names must match those created in createBodyLayer
     * or the lookup throws.
     */
    private final ModelPart root, body, neck, head, jaw, muzzle;
    private final ModelPart tailBase;
    /**
     * Index 0 hangs from tailBase and each later segment is the child of the one before, so
     * rotations accumulate toward the tip.
     */
    private final ModelPart[] tailSegs = new ModelPart[8];
    private final ModelPart[] tentBase = new ModelPart[2];
    /**
     * Indexed [side][segment]; side 0 sits on the +X side of the body.
     */
    private final ModelPart[][] tentSegs = new ModelPart[2][4];
    /**
     * Legs 0 and 1 are front and 2 and 3 are rear; even indices are on the +X side. The legs hang
     * from bk_root rather than body, so body pitch and lift do not carry them and only the IK
     * places them.
     */
    private final ModelPart[] legUp = new ModelPart[4];
    private final ModelPart[] legLo = new ModelPart[4];
    private final ModelPart[] legFt = new ModelPart[4];

    /** 姿态阻尼系数 λ(每秒)；步长取该实体两帧间的 ageInTicks 之差(秒)。 */
    private static final float POSE_LAMBDA = 14f;

    // 发光部件列表，由 renderGlow 逐件渲染；glowChains 为各件的父部件链（自 bk_root 起，同序）
    private final List<ModelPart> glowParts = new ArrayList<>();
    /**
     * Parallel to glowParts, so entry i is the parent chain for part i.
     */
    private final List<ModelPart[]> glowChains = new ArrayList<>();

    /**
     * Expects the tree produced by createBodyLayer.
     */
    public BeastKingModel(ModelPart root) {
        super(root);
        this.root = root.getChild("bk_root");
        this.body = this.root.getChild("body");
        this.neck = body.getChild("neck");
        this.head = neck.getChild("head");
        this.jaw = head.getChild("jaw");
        this.muzzle = head.getChild("muzzle");
        this.tailBase = body.getChild("tailBase");

        ModelPart t = tailBase;
        // Walks down the chain: tail0 is a child of tailBase and tail i is a child of tail i-1.
        for (int i = 0; i < 8; i++) { t = t.getChild("tail" + i); tailSegs[i] = t; }
        for (int s = 0; s < 2; s++) {
            tentBase[s] = body.getChild("tent" + s);
            ModelPart p = tentBase[s];
            // Segment names carry the side and then the index, for example "tentseg1_2".
            for (int i = 0; i < 4; i++) { p = p.getChild("tentseg" + s + "_" + i); tentSegs[s][i] = p; }
        }
        for (int i = 0; i < 4; i++) {
            // Looked up on bk_root, not body, matching where createBodyLayer adds them.
            legUp[i] = this.root.getChild("legUp" + i);
            legLo[i] = this.root.getChild("legLo" + i);
            legFt[i] = this.root.getChild("legFt" + i);
        }

        // 收集发光部件，供 renderGlow 渲染
        ModelPart[] onBody = {this.root, body}, onHead = {this.root, body, neck, head};
        // The tail tips hang from tail7, so their chain is bk_root, body, tailBase and all eight
        // tail segments, eleven parts in all.
        ModelPart[] onTip = java.util.stream.Stream.concat(java.util.stream.Stream.of(this.root, body, tailBase),
                java.util.stream.Stream.of(tailSegs)).toArray(ModelPart[]::new);
        // The list ends up with 15 entries: crystals, six spines, three eyes and three tail tips
        // interleaved, then two cheeks.
        glowParts.add(body.getChild("crystals")); glowChains.add(onBody);
        for (int i = 0; i < 6; i++) { glowParts.add(body.getChild("spine" + i)); glowChains.add(onBody); }
        for (int i = 0; i < 3; i++) {
            glowParts.add(head.getChild("eye" + i)); glowChains.add(onHead);
            glowParts.add(tailSegs[7].getChild("tailTip" + i)); glowChains.add(onTip);
        }
        // 腮部水晶也是发光体
        for (int i = 0; i < 2; i++) { glowParts.add(head.getChild("cheek" + i)); glowChains.add(onHead); }

        // 腿部 IK 骨架（模型坐标系，骨骼坐标与 root 部件坐标一致）
        Bone bRoot = new Bone("bk");
        // The final field is declared further down but assigned here. All twelve bones are direct
        // children of the one root bone, mirroring the leg parts that sit directly under bk_root.
        this.legs = new Skeleton(bRoot);
        for (int i = 0; i < 4; i++) {
            // The bone returned by addChild is kept so solveLegs can reach it by leg index.
            boneUp[i] = bRoot.addChild(new Bone("up" + i));
            boneLo[i] = bRoot.addChild(new Bone("lo" + i));
            boneFt[i] = bRoot.addChild(new Bone("ft" + i));
        }
    }

    // ── 材质贴图坐标 ──
    private enum Mat {
        /**
         * Texture offsets in the 256×256 sheet. Every material starts at u = 0 and they differ
         * only in v.
         */
        SKIN(0, 0), BELLY(0, 58), CRYSTAL(0, 108),
        HORN(0, 134), BONE(0, 156), EYE(0, 170), STONE(0, 180);
        final int u, v; Mat(int u, int v) { this.u = u; this.v = v; }
    }

    // ── 预览坐标（单位 = 格）→ 模型像素：×16，Y 与 Z 取反 ──
    private static float mx(float htmlX) { return htmlX * 16f; }
    /**
     * Model Y points down, so a preview height becomes a negative pixel offset; for example 0.5
     * blocks becomes -8.
     */
    private static float my(float htmlY) { return -htmlY * 16f; }
    // 向前 = -Z, 向后 = +Z(与预览相反, 须取负)
    private static float mz(float htmlZ) { return -htmlZ * 16f; }

    /**
     * 以预览坐标中的中心 (cx, cy, cz) 与尺寸 (w, h, d)（单位 = 格）添加一个方块。
     */
    private static void box(CubeListBuilder cb, Mat mat,
                            float cx, float cy, float cz,
                            float w, float h, float d) {
        // addBox takes a minimum corner and a size in pixels, so half the size (w × 8) is
        // subtracted from the centre. For example cx = 0 and w = 1.5 give x from -12 to 12 with
        // width 24.
        cb.texOffs(mat.u, mat.v).addBox(
                mx(cx) - w * 8f, my(cy) - h * 8f, mz(cz) - d * 8f,
                w * 16f, h * 16f, d * 16f);
    }

    /**
     * Every part sits under bk_root, and the texture size is fixed at 256×256.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition top = mesh.getRoot();

        // The only child of the mesh root. The constructor and solveLegs work in this part's
        // space.
        PartDefinition bk = top.addOrReplaceChild("bk_root",
                CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(0, ROOT_Y, 0));

        // ── 躯干
        PartDefinition body = bk.addOrReplaceChild("body", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.ZERO);
        CubeListBuilder torso = CubeListBuilder.create();
        // Main trunk boxes. Preview +Z is forward, so the box at z 0.40 sits ahead of the one at
        // -1.05.
        box(torso, Mat.SKIN, 0.00f, 0.15f, 0.40f, 1.50f, 1.40f, 2.10f);
        box(torso, Mat.SKIN, 0.00f, 0.10f, -1.05f, 1.40f, 1.25f, 1.50f);
        box(torso, Mat.SKIN, 0.00f, 0.88f, 0.55f, 1.62f, 0.62f, 1.05f);
        box(torso, Mat.BELLY, 0.00f, -0.62f, 0.15f, 1.20f, 0.50f, 2.30f);
        body.addOrReplaceChild("bodyMain", torso, net.minecraft.client.model.geom.PartPose.ZERO);

        // 背部水晶簇（五颗，归入发光体）
        CubeListBuilder crystals = CubeListBuilder.create();
        // These five boxes are repeated exactly in createGlowLayer, so the glow pass lands on the
        // same spots; edits must be made in both places.
        box(crystals, Mat.CRYSTAL, 0.30f, 1.25f, 0.20f, 0.30f, 0.26f, 0.30f);
        box(crystals, Mat.CRYSTAL, -0.35f, 1.20f, 0.60f, 0.28f, 0.24f, 0.28f);
        box(crystals, Mat.CRYSTAL, 0.15f, 1.30f, -0.20f, 0.32f, 0.28f, 0.32f);
        box(crystals, Mat.CRYSTAL, -0.20f, 1.22f, 0.85f, 0.26f, 0.22f, 0.26f);
        box(crystals, Mat.CRYSTAL, 0.45f, 1.18f, 0.70f, 0.30f, 0.30f, 0.30f);
        body.addOrReplaceChild("crystals", crystals,
                net.minecraft.client.model.geom.PartPose.ZERO);

        // 脊背水晶刺（x6，沿背脊逐个变细）
        for (int i = 0; i < 6; i += 1) {
            // Height peaks at spines 1 and 2 (0.85 − 0.5 × 0.13 = 0.785) and drops to 0.395 at
            // spine 5. Width shrinks from 0.48 to 0.33.
            float h = 0.85f - Math.abs(i - 1.5f) * 0.13f;
            float w = (0.24f - i * 0.015f) * 2f;
            CubeListBuilder sp = CubeListBuilder.create();
            box(sp, Mat.CRYSTAL, 0f, 0f, 0f, w, h, w);
            // Each spine sits 0.52 blocks further back than the last, is raised by a third of its
            // own height, and is yawed 1.1 rad more than the previous one. The same formula in
            // createGlowLayer keeps the two layers aligned.
            body.addOrReplaceChild("spine" + i, sp,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(0f), my(1.15f + h * 0.32f), mz(0.95f - i * 0.52f),
                            0f, (i * 1.1f) % ((float) Math.PI * 2), 0f));
        }

        // ── 颈 + 头
        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0.50f), mz(1.35f)));
        // Neck pivot at preview (0, 0.5, 1.35), which is model pixels (0, -8, -21.6) relative to
        // body.
        CubeListBuilder neckM = CubeListBuilder.create();
        box(neckM, Mat.SKIN, 0f, 0f, 0.45f, 0.85f, 0.85f, 1.05f);
        neck.addOrReplaceChild("neckM", neckM, net.minecraft.client.model.geom.PartPose.ZERO);

        // Head pivot offset from the neck, so neck.xRot swings the head with it.
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0.18f), mz(1.0f)));
        CubeListBuilder skull = CubeListBuilder.create();
        box(skull, Mat.SKIN, 0f, 0.10f, 0.30f, 1.15f, 0.85f, 1.25f);
        box(skull, Mat.SKIN, 0f, -0.10f, 1.05f, 0.82f, 0.58f, 0.75f);
        // 吻部前端两颗小突起
        for (int i = 0; i < 2; i++) {
            // The sign mirrors the pair across X; the same trick is used for cheeks, fangs, horns
            // and jaw teeth.
            float s = (i == 0) ? 1.0f : -1.0f;
            box(skull, Mat.HORN, s * 0.24f, 0.08f, 1.42f, 0.10f, 0.10f, 0.10f);
        }
        head.addOrReplaceChild("skull", skull, net.minecraft.client.model.geom.PartPose.ZERO);

        // ── 眼眶 + 眼睛（眼眶比眼睛大一圈，略靠后）
        float[][] eyes = { {0.42f, 0.28f, 0.60f, 0.26f}, {-0.42f, 0.28f, 0.60f, 0.26f}, {0.00f, 0.46f, 0.42f, 0.20f} };
        // Each row holds x, y, z and size for one eye.
        for (int i = 0; i < eyes.length; i++) {
            float x = eyes[i][0], y = eyes[i][1], z = eyes[i][2], s = eyes[i][3];
            // 眼眶（HORN 材质）
            CubeListBuilder socket = CubeListBuilder.create();
            // The socket is 0.10 larger than the eye and sits 0.02 behind it, so it shows as a
            // rim.
            box(socket, Mat.HORN, x, y, z - 0.02f, s + 0.10f, s + 0.10f, 0.08f);
            head.addOrReplaceChild("socket" + i, socket, net.minecraft.client.model.geom.PartPose.ZERO);
            // 眼睛（归入发光体）
            CubeListBuilder eye = CubeListBuilder.create();
            box(eye, Mat.EYE, x, y, z, s, s, 0.10f);
            // The names eye0 to eye2 must match the constructor's glow lookup and createGlowLayer.
            head.addOrReplaceChild("eye" + i, eye, net.minecraft.client.model.geom.PartPose.ZERO);
        }

        // 腮部水晶 + 獠牙 + 角
        for (int i = 0; i < 2; i++) {
            float s = (i == 0) ? 1f : -1f;
            CubeListBuilder cheek = CubeListBuilder.create();
            box(cheek, Mat.CRYSTAL, 0f, 0f, 0f, 0.24f, 0.70f, 0.24f);
            head.addOrReplaceChild("cheek" + i, cheek,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(s * 0.62f), my(0.10f), mz(0.15f), 0f, 0f, -s * 1.1f));
            CubeListBuilder fang = CubeListBuilder.create();
            box(fang, Mat.BONE, 0f, 0f, 0f, 0.15f, 0.52f, 0.15f);
            head.addOrReplaceChild("fang" + i, fang,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(s * 0.34f), my(-0.42f), mz(1.28f), 0f, 0f, s * 0.14f));
            // 角：大角后仰，小角外张
            CubeListBuilder h1 = CubeListBuilder.create();
            box(h1, Mat.HORN, 0f, 0f, 0f, 0.24f, 0.95f, 0.24f);
            head.addOrReplaceChild("hornA" + i, h1,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(s * 0.38f), my(0.78f), mz(-0.12f), -0.55f, 0f, s * 0.18f));
            CubeListBuilder h2 = CubeListBuilder.create();
            box(h2, Mat.HORN, 0f, 0f, 0f, 0.16f, 0.50f, 0.16f);
            head.addOrReplaceChild("hornB" + i, h2,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(s * 0.52f), my(1.02f), mz(-0.30f), 0f, 0f, s * 0.50f));
        }

        // 下颚
        PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(-0.40f), mz(0.12f)));
        CubeListBuilder jawC = CubeListBuilder.create();
        box(jawC, Mat.SKIN, 0f, -0.14f, 0.55f, 0.90f, 0.32f, 1.35f);
        box(jawC, Mat.CRYSTAL, 0f, 0.02f, 0.60f, 0.40f, 0.06f, 0.80f); // 口中细水晶线
        for (int i = 0; i < 2; i++) box(jawC, Mat.BONE, (i == 0 ? 1 : -1) * 0.28f, 0.06f, 1.10f, 0.12f, 0.30f, 0.12f);
        jaw.addOrReplaceChild("jawM", jawC, net.minecraft.client.model.geom.PartPose.ZERO);

        // ── 鼻端定位点（无方块，不渲染）
        head.addOrReplaceChild("muzzle", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(-0.10f), mz(1.50f)));

        // ── 尾：从身后伸出，8 节逐渐变细，末端三根水晶尖
        PartDefinition tail = body.addOrReplaceChild("tailBase", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                        mx(0f), my(0.30f), mz(-1.35f), 0f, (float) Math.PI, 0f));
        CubeListBuilder tailRoot = CubeListBuilder.create();
        box(tailRoot, Mat.SKIN, 0f, 0f, -0.10f, 0.90f, 0.80f, 0.70f);
        tail.addOrReplaceChild("tailRoot", tailRoot, net.minecraft.client.model.geom.PartPose.ZERO);
        PartDefinition t = tail;
        for (int i = 0; i < 8; i++) {
            // Width drops by 0.06 per segment, from 0.60 down to 0.18 at tail7.
            float w = 0.60f - i * 0.06f;
            t = t.addOrReplaceChild("tail" + i, CubeListBuilder.create(),
                    net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0f), mz(i == 0 ? 0f : 0.52f)));
            CubeListBuilder sb = CubeListBuilder.create();
            // The first three segments use SKIN and the rest use BELLY.
            box(sb, i < 3 ? Mat.SKIN : Mat.BELLY, 0f, 0f, 0.26f, w, w, 0.55f);
            // The box goes on a child named "m", which leaves the segment itself free to be
            // rotated as a joint.
            t.addOrReplaceChild("m", sb, net.minecraft.client.model.geom.PartPose.ZERO);
        }
        // t is tail7 here, which is the part the constructor searches for tailTip0 to tailTip2.
        for (int i = 0; i < 3; i++) { // 尾尖水晶（归入发光体）
            CubeListBuilder tip = CubeListBuilder.create();
            box(tip, Mat.CRYSTAL, 0f, 0f, 0f, 0.18f, 0.50f, 0.18f);
            t.addOrReplaceChild("tailTip" + i, tip,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx((i - 1) * 0.18f), my(0.08f), mz(0.51f), -1.35f, 0f, 0f));
        }

        // ── 背部触手 ×2：每条 4 段，末端水晶尖
        for (int s = 0; s < 2; s++) {
            float side = s == 0 ? 1f : -1f;
            // Bases sit at x = ±0.66 on the back and are pitched -1.9 rad, before setupAnim adds
            // motion per segment.
            PartDefinition tb = body.addOrReplaceChild("tent" + s, CubeListBuilder.create(),
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(side * 0.66f), my(0.84f), mz(-0.42f), -1.9f, 0f, 0f));
            PartDefinition p = tb;
            for (int i = 0; i < 4; i++) {
                // Width narrows from 0.22 to 0.115 over the four segments.
                float w = 0.22f - i * 0.035f;
                p = p.addOrReplaceChild("tentseg" + s + "_" + i, CubeListBuilder.create(),
                        net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0f), mz(i == 0 ? 0f : 0.34f)));
                CubeListBuilder sb = CubeListBuilder.create();
                box(sb, Mat.BELLY, 0f, 0f, 0.17f, w, w, 0.36f);
                p.addOrReplaceChild("m", sb, net.minecraft.client.model.geom.PartPose.ZERO);
            }
            CubeListBuilder tip = CubeListBuilder.create();
            box(tip, Mat.CRYSTAL, 0f, 0f, 0.20f, 0.20f, 0.20f, 0.20f);
            // The tentacle tip is not in glowParts, so it is drawn only by the main pass.
            p.addOrReplaceChild("tip", tip, net.minecraft.client.model.geom.PartPose.ZERO);
        }

        // ── 4 条腿：上肢/下肢/脚直接挂在根部件下，位姿由 IK 每帧设置
        for (int i = 0; i < 4; i++) {
            // The side sign agrees with SHOULDER and with the side value passed in solveLegs.
            float s = (i % 2 == 0) ? 1f : -1f;
            float z = i < 2 ? 1.05f : -1.15f;  // 前肢 Z=+1.05 / 后肢 Z=-1.15
            CubeListBuilder up = CubeListBuilder.create();
            // 上肢：从关节点向下延伸一段骨长
            up.texOffs(Mat.SKIN.u, Mat.SKIN.v).addBox(-0.28f * 16f, 0f, -0.28f * 16f, 0.56f * 16f, SEG_LEN, 0.56f * 16f);
            PartDefinition upPart = bk.addOrReplaceChild("legUp" + i, up, net.minecraft.client.model.geom.PartPose.ZERO);
            // 肘部外侧骨刺
            CubeListBuilder elbow = CubeListBuilder.create();
            box(elbow, Mat.BONE, s * 0.34f, -0.35f, 0f, 0.16f, 0.42f, 0.16f);
            // As a child of the upper leg, the elbow spike follows whatever pose the IK gives that
            // part.
            upPart.addOrReplaceChild("elbow", elbow, net.minecraft.client.model.geom.PartPose.ZERO);
            // 下肢
            CubeListBuilder lo = CubeListBuilder.create();
            lo.texOffs(Mat.BELLY.u, Mat.BELLY.v).addBox(-0.21f * 16f, 0f, -0.19f * 16f, 0.42f * 16f, SEG_LEN, 0.38f * 16f);
            bk.addOrReplaceChild("legLo" + i, lo, net.minecraft.client.model.geom.PartPose.ZERO);
            // 脚 + 三爪
            CubeListBuilder ft = CubeListBuilder.create();
            box(ft, Mat.SKIN, 0f, -0.13f, 0f, 0.52f, 0.26f, 0.62f);
            for (int c = 0; c < 3; c++)
                box(ft, Mat.BONE, (c - 1) * 0.17f, -0.16f, 0.42f, 0.13f, 0.16f, 0.30f);
            bk.addOrReplaceChild("legFt" + i, ft, net.minecraft.client.model.geom.PartPose.ZERO);
        }

        // The texture size must cover the largest v used by Mat plus the box extents.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * False on an entity's first setupAnim call, so that call snaps every damped value to its target.
     */
    private boolean poseInit;

    /**
     * One model draws every entity, so each entity's damped pose is kept by its id: the eight cur*
     * values, then the ageInTicks of its last frame.
     */
    private final Map<Integer, float[]> poses = new HashMap<>();

    /**
     * Order matters here: targets come from the state and skill, are then damped, are then written
     * to the parts, and the legs are solved last.
     */
    @Override
    public void setupAnim(BeastKingRenderState s) {
        super.setupAnim(s);
        // Ticks become seconds at 20 ticks per second; t drives breathing and the tail and
        // tentacle swings.
        float t = s.ageInTicks / 20f;

        // Targets start from the render state; each skill branch then either replaces a value or
        // adds to it.
        float bodyPitch = s.bodyPitch, bodyYaw = s.bodyYaw, bodyRoll = s.bodyRoll;
        float bodyLift = s.bodyLift, jawOpen = s.jawOpen;
        float st = s.skillTime;

        // In this switch, neck.xRot and head.xRot act as targets that the damping below reads
        // before the final angles are written.
        switch (s.skillId) {
            case 1 -> { // 仰头张口，整身后倾上抬
                // st is divided by 2.2, so the first factor's edges 0 and 0.20 fall at 0 and 0.44
                // seconds of skill time.
                float env = BeastMath.sstep(0, 0.20f, st / 2.2f) * BeastMath.sstep(1.0f, 1.6f / 2.2f, st / 2.2f);
                neck.xRot = -0.60f * env; // 仰头
                jawOpen = Math.max(jawOpen, 0.85f * env);
                bodyPitch = -0.16f * env; // 整身后倾
                bodyLift += 0.12f * env;
            }
            case 2 -> { // 身体先向一侧扭转，再甩向另一侧，最后回正
                // Three phases: yaw rises toward 0.35 by 0.28 s, sweeps linearly to -0.50 by 0.62
                // s, then eases back to 0 by 0.80 s. At st = 0.45, u = 0.5 and yaw = 0.35 − 0.425
                // = -0.075.
                if (st < 0.28f) { float u = BeastMath.sstep(0, 0.28f, st); bodyYaw = 0.35f * u; bodyLift += 0.08f * u; }
                else if (st < 0.62f) { float u = (st - 0.28f) / 0.34f; bodyYaw = 0.35f - 0.85f * u; bodyLift += 0.08f; }
                else { float u = BeastMath.sstep(0.62f, 0.80f, st); bodyYaw = -0.50f * (1 - u); bodyLift += 0.08f * (1 - u); }
            }
            case 3 -> { // 前倾抬身 → 下压 → 回正
                // Phase two ends at pitch 0.14 − 0.30 = -0.16, which is exactly where the third
                // phase starts fading back to 0.
                if (st < 0.34f) { float u = BeastMath.sstep(0, 0.34f, st); bodyPitch = 0.14f * u; bodyLift += 0.15f * u; head.xRot = 0.30f * u; }
                else if (st < 0.52f) { float u = BeastMath.easeInCubic((st - 0.34f) / 0.18f); bodyPitch = 0.14f - 0.30f * u; bodyLift += 0.15f * (1 - u); }
                else { bodyPitch = -0.16f * (1 - BeastMath.sstep(0.52f, 1.0f, st)); }
            }
            case 4 -> { // 下沉蓄力后保持前俯
                // During the first 0.24 s, lift is assigned rather than added, so the state's lift
                // and breathing are overridden.
                if (st < 0.24f) { float u = BeastMath.sstep(0, 0.24f, st); bodyLift = -0.50f * u; bodyPitch = 0.20f * u; }
                else bodyPitch = 0.20f; // 前俯
            }
            case 5 -> { // 下沉张口蓄力 → 回位
                // Lift and pitch are scaled by (1 − k), where k's edges are 0.40 and 1.0 s.
                // Outside the first 0.30 s, jawOpen keeps the state's value.
                if (st < 0.30f) { float u = BeastMath.sstep(0, 0.30f, st); bodyLift = -0.30f * u; bodyPitch = 0.12f * u; jawOpen = Math.max(jawOpen, 0.50f * u); }
                else { float k = BeastMath.sstep(0.40f, 1.0f, st); bodyLift = -0.30f * (1 - k); bodyPitch = 0.12f * (1 - k); }
            }
            case 6 -> { // 低头张口
                // The second factor is given its edges high to low (1.5 then 1.2).
                float env = BeastMath.sstep(0, 0.25f, st) * BeastMath.sstep(1.5f, 1.2f, st);
                neck.xRot = 0.50f * env; jawOpen = Math.max(jawOpen, 0.75f * env);
            }
            case 7 -> { // 仰头张口，身体上抬
                // Half a sine over the first second: 0 at st = 0, 1 at 0.5 and 0 from 1 on. At st
                // = 0.25, env ≈ 0.707 and neck.xRot ≈ -0.283.
                float env = (float) Math.sin(Math.PI * BeastMath.clamp(st, 0, 1));
                neck.xRot = -0.40f * env; jawOpen = Math.max(jawOpen, 0.60f * env); bodyLift += 0.15f * env;
            }
            case 8 -> { // 侧倒下沉，叠加衰减抖动
                // The fall completes at 0.9 s, leaving roll 0.5, pitch 0.15 and lift -1 block. The
                // added wobble has amplitude 0.06·e^(−1.2t), about 0.018 at t = 1.
                float k = Math.min(s.skillTime / 0.9f, 1.0f);
                float imp = BeastMath.easeOutCubic(k);
                bodyRoll = 0.50f * imp;
                bodyPitch = 0.15f * imp;
                bodyLift = -1.0f * imp;
                bodyRoll += (float) (Math.exp(-s.skillTime * 1.2) * Math.sin(s.skillTime * 26.0f) * 0.06);
            }
            case 9 -> { // 衰减的前后摇晃
                // With p = min(t/1.2, 1), pitch is sin(9p)·(1 − p)·0.1, which reaches 0 at 1.2 s.
                // At t = 0.6, pitch = sin(4.5)·0.5·0.1 ≈ -0.049.
                bodyPitch = (float) Math.sin(Math.min(s.skillTime / 1.2f, 1.0f) * 9.0f) * (1f - Math.min(s.skillTime / 1.2f, 1.0f)) * 0.10f;
            }
            default -> { // 无技能：呼吸上下浮动，移动越快越弱
                // The period is 2π/1.7, about 3.7 s, and the amplitude is 0.045 blocks. At
                // moveSpeed 10 the factor is 0.4.
                bodyLift += (float) Math.sin(t * 1.7) * 0.045f * (1f - s.moveSpeed * 0.06f);
            }
        }

        // The array holds nine floats: eight damped values and then the last ageInTicks.
        float[] pose = poses.get(s.entityId);
        // If an entry already exists, the damped values carry over from the entity's last frame.
        poseInit = pose != null;
        if (pose == null) poses.put(s.entityId, pose = new float[9]);
        curBodyPitch = pose[0]; curBodyYaw = pose[1]; curBodyRoll = pose[2]; curBodyLift = pose[3];
        curJaw = pose[4]; curNeckX = pose[5]; curHeadYaw = pose[6]; curHeadPitch = pose[7];
        // Seconds since this entity's last frame, never negative; going from ageInTicks 100.0 to
        // 100.5 gives 0.025 s.
        float dt = Math.max(0f, s.ageInTicks - pose[8]) / 20f;
        // 首次调用时直接取目标值，避免从零开始插值
        if (!poseInit) {
            poseInit = true;
            // At this point neck.xRot still holds the target left by the switch.
            curBodyPitch  = bodyPitch;
            curBodyYaw    = bodyYaw;
            curBodyRoll   = bodyRoll;
            curBodyLift   = bodyLift;
            curJaw        = jawOpen;
            curNeckX      = neck.xRot;
            curHeadYaw    = s.headYaw;
            curHeadPitch  = s.headPitch;
        }
        // 各姿态量按指数阻尼逼近目标，避免跳变
        curBodyPitch = BeastMath.damp(curBodyPitch, bodyPitch, POSE_LAMBDA, dt);
        curBodyYaw   = BeastMath.damp(curBodyYaw, bodyYaw, POSE_LAMBDA, dt);
        curBodyRoll  = BeastMath.damp(curBodyRoll, bodyRoll, POSE_LAMBDA, dt);
        curBodyLift  = BeastMath.damp(curBodyLift, bodyLift, POSE_LAMBDA, dt);
        curJaw       = BeastMath.damp(curJaw, jawOpen, POSE_LAMBDA, dt);
        curNeckX     = BeastMath.damp(curNeckX, neck.xRot, POSE_LAMBDA, dt);
        // Head yaw goes through dampAng rather than damp.
        curHeadYaw   = BeastMath.dampAng(curHeadYaw, s.headYaw, POSE_LAMBDA, dt);
        // 技能 1/6 时头部俯仰不跟随视线，而跟随当前 head.xRot
        curHeadPitch = BeastMath.damp(curHeadPitch,
                (s.skillId == 1 || s.skillId == 6) ? head.xRot : s.headPitch,
                POSE_LAMBDA, dt);
        // The values are stored back right away, so the next frame for this entity resumes from
        // them.
        pose[0] = curBodyPitch; pose[1] = curBodyYaw; pose[2] = curBodyRoll; pose[3] = curBodyLift;
        pose[4] = curJaw; pose[5] = curNeckX; pose[6] = curHeadYaw; pose[7] = curHeadPitch;
        pose[8] = s.ageInTicks;
        // From here on the locals carry damped values, not raw targets.
        bodyPitch = curBodyPitch; bodyYaw = curBodyYaw; bodyRoll = curBodyRoll;
        bodyLift = curBodyLift; jawOpen = curJaw;
        neck.xRot = curNeckX;
        // setPos clears any earlier position, so only y is set afterward.
        body.xRot = bodyPitch; body.yRot = bodyYaw; body.zRot = bodyRoll;
        body.setPos(0, 0, 0);
        // bodyLift 以格为单位，换算为像素（模型 Y 向下为正）
        body.y = -bodyLift * 16f;
        // hidden 时整体不渲染
        this.root.visible = !s.hidden;
        // Assigned only after head.xRot was read as the pitch target above, so skills 1 and 6 damp
        // toward the value head.xRot held before this line.
        head.yRot = curHeadYaw; head.xRot = curHeadPitch;
        // The jaw angle is 0.9 rad per unit of jawOpen; for example 0.85 gives 0.765 rad.
        jaw.xRot = jawOpen * 0.9f;

        // 尾链摆动（移动越快幅度越大）+ 触手摆动
        float tailAmp = 0.16f + BeastMath.clamp(s.moveSpeed * 0.06f, 0, 0.30f)
                + (s.skillId == 10 ? 0.12f : 0f);
        // 转向时尾部向反方向滞后
        float tailLag = BeastMath.clamp(-s.turnRate * 0.12f, -0.40f, 0.40f);
        // tailAmp ranges from 0.16 up to 0.58: 0.16 base, plus speed's share capped at 0.30
        // (reached at moveSpeed 5), plus 0.12 during skill 10. tailLag hits its ±0.40 limit once
        // |turnRate| reaches about 3.33.
        for (int i = 0; i < 8; i++) {
            // Each segment gets its own yaw and pitch from BeastIk, using the segment index i.
            tailSegs[i].yRot = BeastIk.chainYaw(t, s.moveSpeed, i, tailAmp, tailLag);
            tailSegs[i].xRot = BeastIk.tailPitch(t, i, s.runK, s.skillId == 8);
        }
        for (int s0 = 0; s0 < 2; s0++) {
            // Opposite phase signs mirror the two tentacles.
            float phase = s0 == 0 ? 1f : -1f;
            for (int i = 0; i < 4; i++) {
                tentSegs[s0][i].xRot = BeastIk.tentaclePitch(t, phase, i);
                tentSegs[s0][i].zRot = BeastIk.tentacleRoll(t, phase, i);
            }
        }

        // Run last; because the legs hang from bk_root, this does not depend on the body angles
        // set above.
        solveLegs(s);
    }

    // ── 四足 IK：肩部位置（预览坐标），左右对称，前后两对
    private static final float[][] SHOULDER = {
        {0.85f, -0.35f, 1.05f}, {-0.85f, -0.35f, 1.05f},
        {0.85f, -0.35f, -1.15f}, {-0.85f, -0.35f, -1.15f}
    };

    /**
     * Assigned in the constructor; it holds the twelve leg bones.
     */
    private final Skeleton legs;
    private final Bone[] boneUp = new Bone[4];
    private final Bone[] boneLo = new Bone[4];
    private final Bone[] boneFt = new Bone[4];

    /**
     * The pose is reset before solving and update runs after all four legs, so the bone values are
     * copied to the parts only once the whole skeleton has been updated.
     */
    private void solveLegs(BeastKingRenderState s) {
        legs.resetPose();
        for (int i = 0; i < 4; i++) {
            float side = (i % 2 == 0) ? 1f : -1f;
            // 模型坐标: X=htmlX*16, Y=-htmlY*16, Z=-htmlZ*16
            float shX = SHOULDER[i][0] * 16f, shY = -SHOULDER[i][1] * 16f, shZ = -SHOULDER[i][2] * 16f;

            // When a leg's override flag is set, all three target coordinates come from the
            // override arrays together.
            float fx = s.overrideOn[i] ? s.overrideX[i] : s.footX[i];
            float fy = s.overrideOn[i] ? s.overrideY[i] : s.footY[i];
            float fz = s.overrideOn[i] ? s.overrideZ[i] : s.footZ[i];

            // The shoulder and foot targets are both in bk_root pixel space; side tells the solver
            // which way the leg bends for that half of the body.
            BeastIk.solveLegChain(boneUp[i], boneLo[i], boneFt[i],
                    new float[]{shX, shY, shZ}, new float[]{fx, fy, fz}, side,
                    SEG_LEN, SEG_LEN, SEG_LEN);
        }
        legs.update();
        for (int i = 0; i < 4; i++) {
            copyBone(boneUp[i], legUp[i]);
            copyBone(boneLo[i], legLo[i]);
            copyBone(boneFt[i], legFt[i]);
        }
    }

    // 把骨骼位姿写入模型部件
    private static void copyBone(Bone b, ModelPart p) {
        // Copies position, rotation and scale, so any scaling the solver applies to a bone also
        // reaches the part.
        p.setPos(b.px, b.py, b.pz);
        p.setRotation(b.rx, b.ry, b.rz);
        p.xScale = b.sx; p.yScale = b.sy; p.zScale = b.sz;
    }

    /** 阻尼后的当前姿态。 */
    private float curBodyPitch, curBodyYaw, curBodyRoll, curBodyLift, curJaw;
    /**
     * Loaded from the entity's pose array at the start of setupAnim and stored back, so between
     * calls they hold only the last entity's values.
     */
    private float curNeckX, curHeadYaw, curHeadPitch;

    /** 发光层模型：从主模型复制 body/neck/head/尾部位姿。 */
    public static class GlowModel extends EntityModel<BeastKingRenderState> {
        /**
         * Parts of the glow mesh that receive the main model's local poses.
         */
        private final ModelPart body;
        private final ModelPart neck;
        private final ModelPart head;
        private final ModelPart[] tails = new ModelPart[8];
        /**
         * Must be set through setOwner; until then setupAnim does nothing.
         */
        private BeastKingModel owner;

        /**
         * Expects the tree from createGlowLayer, where the tail segments are named gtail0 to
         * gtail7.
         */
        public GlowModel(ModelPart root) {
            super(root);
            this.body = root.getChild("glow_root").getChild("body");
            this.neck = body.getChild("neck");
            this.head = neck.getChild("head");
            ModelPart t = body.getChild("tailBase");
            for (int i = 0; i < 8; i++) {
                t = t.getChild("gtail" + i);
                tails[i] = t;
            }
        }

        public void setOwner(BeastKingModel m) { this.owner = m; }

        @Override
        public void setupAnim(BeastKingRenderState s) {
            // Without an owner, the glow parts keep whatever pose they had before.
            if (owner == null) return;
            // hidden 时发光层随主模型一起不渲染
            root.visible = owner.root.visible;
            // Local poses are copied, including positions, so the owner's body lift carries over.
            // Both trees use the same nesting, so the glow parts end up in the same places.
            copyPose(owner.body, body);
            copyPose(owner.neck, neck);
            copyPose(owner.head, head);
            // tailBase is not copied, so its fixed pose in createGlowLayer must match the main
            // layer's.
            for (int i = 0; i < 8; i++) copyPose(owner.tailSegs[i], tails[i]);
        }
    }

    /**
     * Copies position, rotation and scale between parts.
     */
    private static void copyPose(ModelPart from, ModelPart to) {
        to.setPos(from.x, from.y, from.z);
        to.setRotation(from.xRot, from.yRot, from.zRot);
        to.xScale = from.xScale; to.yScale = from.yScale; to.zScale = from.zScale;
    }

    /**
     * 发光层网格：只含发光部件（crystals/spine/eye/cheek/tailTip），
     * body/neck/head/tailBase/gtail0-7 的层级与主模型一致。
     */
    public static LayerDefinition createGlowLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition top = mesh.getRoot();

        // The same ROOT_Y as the main layer keeps the two meshes aligned.
        PartDefinition bk = top.addOrReplaceChild("glow_root",
                CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(0, ROOT_Y, 0));

        // ── body / neck / head
        PartDefinition body = bk.addOrReplaceChild("body", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.ZERO);
        // copyPose overwrites these offsets every frame, but they still set the pose used before
        // the first copy.
        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0.50f), mz(1.35f)));
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0.18f), mz(1.0f)));

        // ── gtail0..7：复刻结构（不加方块）
        PartDefinition tail = body.addOrReplaceChild("tailBase", CubeListBuilder.create(),
                net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                        mx(0f), my(0.30f), mz(-1.35f), 0f, (float) Math.PI, 0f));
        // After the loop, tailParent is gtail7, which is where the tail tips are attached below.
        PartDefinition tailParent = tail;
        for (int i = 0; i < 8; i++) {
            // These parts have no cubes; they exist only to pass the copied tail rotations down to
            // the tips.
            tailParent = tailParent.addOrReplaceChild("gtail" + i, CubeListBuilder.create(),
                    net.minecraft.client.model.geom.PartPose.offset(mx(0f), my(0f), mz(i == 0 ? 0f : 0.52f)));
        }

        // ── crystals（Mat.CRYSTAL）
        CubeListBuilder crystals = CubeListBuilder.create();
        // Same boxes and material as the main layer's crystals.
        box(crystals, Mat.CRYSTAL, 0.30f, 1.25f, 0.20f, 0.30f, 0.26f, 0.30f);
        box(crystals, Mat.CRYSTAL, -0.35f, 1.20f, 0.60f, 0.28f, 0.24f, 0.28f);
        box(crystals, Mat.CRYSTAL, 0.15f, 1.30f, -0.20f, 0.32f, 0.28f, 0.32f);
        box(crystals, Mat.CRYSTAL, -0.20f, 1.22f, 0.85f, 0.26f, 0.22f, 0.26f);
        box(crystals, Mat.CRYSTAL, 0.45f, 1.18f, 0.70f, 0.30f, 0.30f, 0.30f);
        body.addOrReplaceChild("crystals", crystals, net.minecraft.client.model.geom.PartPose.ZERO);

        // ── spine0..5（Mat.CRYSTAL）
        for (int i = 0; i < 6; i += 1) {
            float h = 0.85f - Math.abs(i - 1.5f) * 0.13f;
            float w = (0.24f - i * 0.015f) * 2f;
            CubeListBuilder sp = CubeListBuilder.create();
            box(sp, Mat.CRYSTAL, 0f, 0f, 0f, w, h, w);
            body.addOrReplaceChild("spine" + i, sp,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(0f), my(1.15f + h * 0.32f), mz(0.95f - i * 0.52f),
                            0f, (i * 1.1f) % ((float) Math.PI * 2), 0f));
        }

        // ── eye0..2（Mat.EYE）
        float[][] eyes = { {0.42f, 0.28f, 0.60f, 0.26f}, {-0.42f, 0.28f, 0.60f, 0.26f}, {0.00f, 0.46f, 0.42f, 0.20f} };
        for (int i = 0; i < eyes.length; i++) {
            // The size is named sz here, but it is used the same way as s in createBodyLayer.
            float x = eyes[i][0], y = eyes[i][1], z = eyes[i][2], sz = eyes[i][3];
            CubeListBuilder eye = CubeListBuilder.create();
            box(eye, Mat.EYE, x, y, z, sz, sz, 0.10f);
            head.addOrReplaceChild("eye" + i, eye, net.minecraft.client.model.geom.PartPose.ZERO);
        }

        // ── cheeks (Mat.CRYSTAL)
        for (int i = 0; i < 2; i++) {
            float sd = (i == 0) ? 1f : -1f;
            CubeListBuilder cheek = CubeListBuilder.create();
            box(cheek, Mat.CRYSTAL, 0f, 0f, 0f, 0.24f, 0.70f, 0.24f);
            head.addOrReplaceChild("cheek" + i, cheek,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx(sd * 0.62f), my(0.10f), mz(0.15f), 0f, 0f, -sd * 1.1f));
        }

        // ── tailTips（Mat.CRYSTAL）
        for (int i = 0; i < 3; i++) {
            CubeListBuilder tip = CubeListBuilder.create();
            box(tip, Mat.CRYSTAL, 0f, 0f, 0f, 0.18f, 0.50f, 0.18f);
            // Attached to gtail7, just as the main layer hangs its tips from tail7.
            tailParent.addOrReplaceChild("tailTip" + i, tip,
                    net.minecraft.client.model.geom.PartPose.offsetAndRotation(
                            mx((i - 1) * 0.18f), my(0.08f), mz(0.51f), -1.35f, 0f, 0f));
        }

        // Same texture size as the main layer, so the glow texture can share its layout.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /** 渲染所有发光部件。 */
    public void renderGlow(PoseStack pose, VertexConsumer buf, int light, int overlay) {
        // hidden 时与主模型一样不渲染
        if (!this.root.visible) return;
        // Walks the two parallel lists together by index.
        for (int i = 0; i < glowParts.size(); i++) {
            ModelPart p = glowParts.get(i);
            // An entry with no part is skipped.
            if (p == null) continue;
            // Each part is drawn under its parents' transforms (bk_root, body, then neck and head or
            // the tail chain), as in the main tree.
            pose.pushPose();
            // Each parent's current pose from setupAnim is applied in order, from bk_root down to
            // the part's direct parent.
            for (ModelPart parent : glowChains.get(i)) parent.translateAndRotate(pose);
            // render applies the part's own offset and rotation and draws its cubes and children.
            p.render(pose, buf, light, overlay);
            // Popping the pose leaves the stack as it was, so the next part starts again from the
            // caller's transform.
            pose.popPose();
        }
    }

    /** 鼻端位置（目前固定返回原点）。 */
    public Vec3 muzzleWorld() {
        return new Vec3(0.0, 0.0, 0.0);
    }
}
