// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Takes what renderers submit for a frame. A model submit poses the model from its state
 * (setupAnim) and walks its part tree; each submit is counted and described in {@link #log}.
 */
public class SubmitNodeCollector {
    public int submits;
    public int vertices;
    public final List<String> log = new ArrayList<>();
    private int order;

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public SubmitNodeCollector order(int order) {
        this.order = order;
        return this;
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type,
            int light, int overlay, int color, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        model.setupAnim(state);
        int v = count(buf -> model.root().render(pose, buf, light, overlay));
        add("model " + model.getClass().getSimpleName() + " " + type + ", " + v / 8 + " boxes");
    }

    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        int v = count(buf -> part.render(pose, buf, light, overlay));
        add("part " + type + ", " + v / 8 + " boxes");
    }

    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        int v = count(buf -> renderer.render(pose.last(), buf));
        add("geometry " + type + ", " + v + " vertices");
    }

    /** Plain submits with no geometry of their own (items, shadows, name tags). */
    public void submit(String what) {
        add(what);
    }

    private int count(Consumer<VertexConsumer> draw) {
        int[] n = {0};
        draw.accept(new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                n[0]++;
                return this;
            }
        });
        vertices += n[0];
        return n[0];
    }

    private void add(String line) {
        submits++;
        log.add((order != 0 ? "[order " + order + "] " : "") + line);
        order = 0;
    }
}
