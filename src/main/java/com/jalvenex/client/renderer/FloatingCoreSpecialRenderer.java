package com.jalvenex.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Floating Runic Core special model renderer.
 *
 * <p>Draws a nested pair of octahedra (a smaller inner one and a larger outer one) around the
 * block centre, using a translucent emissive render type at full brightness. One variant is
 * registered per core texture (blue and corrupted).
 */
@OnlyIn(Dist.CLIENT)
public class FloatingCoreSpecialRenderer implements NoDataSpecialModelRenderer {

    // Half extents of the octahedra in local units.
    private static final float R = 0.5F;       // outer, horizontal
    private static final float T = 0.66F;      // outer, vertical
    private static final float FOG_R = 0.33F;  // inner, horizontal
    private static final float FOG_T = 0.44F;  // inner, vertical
    /**
     * Equals 0xF000F0, the same packed light the firefly renderers use, so the core ignores the
     * lightCoords passed to submit.
     */
    private static final int FULL_BRIGHT = 15728880;

    private static final Identifier TEX_BLUE = Identifier.fromNamespaceAndPath(
            "jalvenex", "textures/entity/crystal_core.png");
    private static final Identifier TEX_CORRUPTED = Identifier.fromNamespaceAndPath(
            "jalvenex", "textures/entity/corrupted_core.png");

    private final Identifier texture;

    private FloatingCoreSpecialRenderer(Identifier texture) {
        this.texture = texture;
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
                       boolean hasFoil, int outlineColor) {
        pose.pushPose();
        // Move to the block centre, because the octahedra are built around the local origin.
        pose.translate(0.5F, 0.5F, 0.5F);
        // Both shells share one translucent emissive batch. The inner one uses the right half of
        // the texture (uOffset 0.5) and the outer one the left half (uOffset 0).
        collector.submitCustomGeometry(pose,
                RenderTypes.entityTranslucentEmissive(texture),
                (p, buffer) -> {
                    // Inner octa (smaller, right half of the texture).
                    octahedron(p, buffer, FOG_R, FOG_T, 1.0F, 0.5F, FULL_BRIGHT, overlayCoords);
                    // Outer octa (larger, left half of the texture).
                    octahedron(p, buffer, R, T, 1.0F, 0.0F, FULL_BRIGHT, overlayCoords);
                });
        pose.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Emits the 8 corners of the ±R, ±T, ±R box that bounds the outer octahedron, around the
        // block centre (0.5, 0.5, 0.5) where submit draws it. Bit 0 picks x, bit 1 picks y and bit
        // 2 picks z. The box also covers the inner shell, because FOG_R < R and FOG_T < T.
        for (int i = 0; i < 8; i++) {
            output.accept(new Vector3f(
                    0.5F + ((i & 1) == 0 ? -R : R),
                    0.5F + ((i & 2) == 0 ? -T : T),
                    0.5F + ((i & 4) == 0 ? -R : R)));
        }
    }

    /**
     * Build an octahedron as 8 triangles: four around the top apex and four around the bottom apex.
     *
     * @param r        horizontal half extent in local units
     * @param t        vertical half extent in local units
     * @param alpha    vertex alpha
     * @param uOffset  u-offset into the texture (0.0F left half / 0.5F right half)
     */
    private static void octahedron(PoseStack.Pose p, VertexConsumer buffer,
                                   float r, float t, float alpha, float uOffset,
                                   int light, int overlay) {
        float[] top = {0F, t, 0F};
        float[] bot = {0F, -t, 0F};
        // Equator vertices in order around the y axis: +x, +z, -x, -z. (i + 1) & 3 wraps index 3
        // back to 0, which closes the ring.
        float[][] eq = {{r, 0F, 0F}, {0F, 0F, r}, {-r, 0F, 0F}, {0F, 0F, -r}};
        for (int i = 0; i < 4; i++) {
            float[] a = eq[i], b = eq[(i + 1) & 3];
            tri(p, buffer, top, a, b, alpha, uOffset, light, overlay);
            // The bottom faces pass a and b reversed so their winding mirrors the top faces. tri
            // still corrects any face that ends up facing inward.
            tri(p, buffer, bot, b, a, alpha, uOffset, light, overlay);
        }
    }

    private static void tri(PoseStack.Pose p, VertexConsumer buffer,
                            float[] v0, float[] v1, float[] v2,
                            float alpha, float uOffset, int light, int overlay) {
        // Per-face normal via cross(v1-v0, v2-v0); push winding outward (dot(normal,center) >= 0).
        float abx = v1[0] - v0[0], aby = v1[1] - v0[1], abz = v1[2] - v0[2];
        float acx = v2[0] - v0[0], acy = v2[1] - v0[1], acz = v2[2] - v0[2];
        float nx = aby * acz - abz * acy;
        float ny = abz * acx - abx * acz;
        float nz = abx * acy - aby * acx;
        float len = Mth.sqrt(nx * nx + ny * ny + nz * nz);
        // A degenerate triangle, such as one with r or t equal to 0, has no usable normal, so it
        // falls back to straight up.
        if (len < 1e-5F) { nx = 0; ny = 1; nz = 0; } else { nx /= len; ny /= len; nz /= len; }
        // The face centroid is used for orientation. The shape is convex and centred on the
        // origin, so an outward normal has a non-negative dot product with it.
        float cx = (v0[0] + v1[0] + v2[0]) / 3F;
        float cy = (v0[1] + v1[1] + v2[1]) / 3F;
        float cz = (v0[2] + v1[2] + v2[2]) / 3F;
        if (nx * cx + ny * cy + nz * cz < 0) {
            // Normal points inward — swap two verts so dot ≥ 0.
            float[] tmp = v1; v1 = v2; v2 = tmp;
            // Swapping v1 and v2 reverses the winding, and the normal is negated to match. Their
            // UVs swap with them.
            nx = -nx; ny = -ny; nz = -nz;
        }
        // Unit UV triangle {(0.5,0),(0,1),(1,1)}; scale u by 0.5 and add the half offset.
        float[][] p3 = {v0, v1, v2};
        // The apex gets the top middle of the half-texture and the base corners get the bottom
        // corners. With uOffset 0.5 this gives u = 0.75, 0.5 and 1.0.
        float[][] uv = {{0.5F, 0F}, {0F, 1F}, {1F, 1F}};
        for (int i = 0; i < 3; i++) {
            float[] v = p3[i];
            buffer.addVertex(p, v[0], v[1], v[2])
                    .setColor(1F, 1F, 1F, alpha)
                    .setUv(uOffset + uv[i][0] * 0.5F, uv[i][1])
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(p, nx, ny, nz);
        }
    }

    /**
     * Register one special renderer per core variant under the ids
     * {@code jalvenex:floating_core_blue} and {@code jalvenex:floating_core_corrupted}.
     */
    public static void onRegisterSpecial(RegisterSpecialModelRendererEvent event) {
        // Each id is bound to a codec that carries its texture, so the variant is chosen by id
        // alone.
        event.register(Identifier.fromNamespaceAndPath("jalvenex", "floating_core_blue"), Unbaked.BLUE);
        event.register(Identifier.fromNamespaceAndPath("jalvenex", "floating_core_corrupted"), Unbaked.CORRUPTED);
    }

    @OnlyIn(Dist.CLIENT)
    public record Unbaked(Identifier texture) implements NoDataSpecialModelRenderer.Unbaked {
        /**
         * A unit codec reads and writes no fields and always yields this fixed instance.
         */
        public static final MapCodec<Unbaked> BLUE = MapCodec.unit(new Unbaked(TEX_BLUE));
        public static final MapCodec<Unbaked> CORRUPTED = MapCodec.unit(new Unbaked(TEX_CORRUPTED));

        @Override
        public MapCodec<Unbaked> type() {
            // Any texture other than TEX_CORRUPTED reports the BLUE codec.
            return TEX_CORRUPTED.equals(texture) ? CORRUPTED : BLUE;
        }

        @Override
        public FloatingCoreSpecialRenderer bake(SpecialModelRenderer.BakingContext bakingContext) {
            return new FloatingCoreSpecialRenderer(texture);
        }
    }
}
