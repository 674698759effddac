// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.model.geom.builders.CubeListBuilder;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** A baked part: its boxes, its pose (model pixels, radians), scale and named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<CubeListBuilder.Box> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<CubeListBuilder.Box> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
        resetPose();
    }

    /** Back to the rest pose, for this part and every part below it. */
    public void resetPose() {
        setPos(initialPose.x(), initialPose.y(), initialPose.z());
        setRotation(initialPose.xRot(), initialPose.yRot(), initialPose.zRot());
        xScale = yScale = zScale = 1;
        for (ModelPart c : children.values()) c.resetPose();
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) pose.scale(xScale, yScale, zScale);
    }

    /** Emits the 8 corners of each box of every visible part, in blocks. */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        if (!visible) return;
        pose.pushPose();
        translateAndRotate(pose);
        PoseStack.Pose last = pose.last();
        for (CubeListBuilder.Box b : cubes) {
            for (int i = 0; i < 8; i++) {
                // Each box gives only its 8 corners, in blocks, with light and overlay; the game's
                // cubes emit six faces of four vertices each, with color, texture coordinates and
                // normals.
                buffer.addVertex(last, corner(b.x(), b.w(), i & 1), corner(b.y(), b.h(), i & 2), corner(b.z(), b.d(), i & 4))
                        .setLight(light).setOverlay(overlay);
            }
        }
        for (ModelPart c : children.values()) c.render(pose, buffer, light, overlay);
        pose.popPose();
    }

    public void getExtentsForGui(PoseStack pose, Consumer<Vector3fc> output) {
        render(pose, new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float vx, float vy, float vz) {
                output.accept(new Vector3f(vx, vy, vz));
                return this;
            }
        }, 0, 0);
    }

    private static float corner(float from, float size, int bit) {
        return (bit == 0 ? from : from + size) / 16f;
    }
}
