// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.CustomCloudsRenderer;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

import org.joml.Matrix4f;

/**
 * Holds what the client registration events registered and renders a frame from it: the HUD
 * layers, the open screen, the held item, the entity / block-entity renderers near the player, the
 * clouds and the particles. The frame is returned as text lines.
 */
public class GameRenderer {
    private static final double VIEW = 48;
    private static final float CLOUD_HEIGHT = 192;

    private final Minecraft mc;
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> entityProviders = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityProviders = new LinkedHashMap<>();
    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> specialTypes = new LinkedHashMap<>();
    private final Map<Identifier, CustomCloudsRenderer> cloudRenderers = new LinkedHashMap<>();
    private final Map<Identifier, PreparableReloadListener> reloadListeners = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
    private ItemModelResolver items;
    private final CloudRenderer clouds = new CloudRenderer();
    private final Camera camera = new Camera();

    public GameRenderer(Minecraft mc) {
        this.mc = mc;
    }

    public void register(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(mc.options.keyMappings));
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityProviders, blockEntityProviders));
        modBus.post(new RegisterGuiLayersEvent(mc.gui));
        modBus.post(new RegisterSpecialModelRendererEvent(specialTypes));
        modBus.post(new RegisterCustomEnvironmentEffectRendererEvent(cloudRenderers));
        modBus.post(new AddClientReloadListenersEvent(reloadListeners));
        EntityModelSet models = new EntityModelSet(layers);
        items = new ItemModelResolver(specialTypes, models);
        entityProviders.forEach((type, p) -> entityRenderers.put(type, p.create(new EntityRendererProvider.Context(models, items))));
        blockEntityProviders.forEach((type, p) -> blockEntityRenderers.put(type, p.create(new BlockEntityRendererProvider.Context(models))));
        // Listeners run once here, right after the renderers are built; the game runs them again
        // on every resource reload.
        reloadListeners.values().forEach(PreparableReloadListener::reload);
    }

    public List<String> render(float pt) {
        List<String> out = new ArrayList<>();
        if (mc.player != null && mc.level != null) renderWorld(out, pt);
        // The HUD draws whenever there is a player, with no check of the game's option to hide the
        // GUI.
        if (mc.player != null) {
            GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
            mc.gui.render(hud, mc.getDeltaTracker());
            out.add("hud:" + (hud.drawn.isEmpty() ? " nothing drawn" : ""));
            out.addAll(hud.describe());
        }
        if (mc.screen != null) {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            // The mouse is passed as -1, -1, so nothing hovers; the game passes the real cursor
            // position.
            mc.screen.extractRenderState(g, -1, -1, pt);
            out.add("screen " + mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\":");
            out.addAll(g.describe());
        }
        return out;
    }

    private void renderWorld(List<String> out, float pt) {
        camera.setup(mc.player);
        Vec3 cam = camera.getPosition();
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = cam;
        // Only a fixed 48-block box around the camera limits what is drawn; the game also culls by
        // frustum and render distance.
        AABB view = new AABB(cam.x - VIEW, cam.y - VIEW, cam.z - VIEW, cam.x + VIEW, cam.y + VIEW, cam.z + VIEW);
        for (Entity e : mc.level.getEntitiesOfClass(Entity.class, view)) {
            EntityRenderer<?, ?> r = entityRenderers.get(e.getType());
            // The player's own body is never drawn here, while the game draws it when the camera
            // is detached.
            if (r == null || e == mc.player) continue;
            SubmitNodeCollector c = new SubmitNodeCollector();
            submitEntity(r, e, pt, cam, c, cameraState);
            out.add(String.format("entity %s #%d at %.1f %.1f %.1f: %s, %d submits",
                    BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getId(), e.getX(), e.getY(), e.getZ(),
                    r.getClass().getSimpleName(), c.submits));
            c.log.forEach(l -> out.add("  " + l));
        }
        // Block entities are listed per type: how many are in view, their submits, and what the first one drew.
        Map<BlockEntityType<?>, SubmitNodeCollector> byType = new LinkedHashMap<>();
        Map<BlockEntityType<?>, Integer> counts = new HashMap<>();
        for (LevelChunk chunk : mc.level.data().chunks.values()) {
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                BlockEntityRenderer<?, ?> r = blockEntityRenderers.get(be.getType());
                if (r == null || !view.contains(Vec3.atCenterOf(be.getBlockPos()))) continue;
                SubmitNodeCollector c = byType.computeIfAbsent(be.getType(), t -> new SubmitNodeCollector());
                int logged = c.log.size();
                submitBlockEntity(r, be, pt, cam, c, cameraState);
                if (counts.merge(be.getType(), 1, Integer::sum) > 1) c.log.subList(logged, c.log.size()).clear();
            }
        }
        byType.forEach((type, c) -> {
            out.add("block entities " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type) + ": " + counts.get(type)
                    + " in view, " + blockEntityRenderers.get(type).getClass().getSimpleName() + ", " + c.submits
                    + " submits; the first drew:");
            c.log.forEach(l -> out.add("  " + l));
        });
        ItemStack held = mc.player.getMainHandItem();
        if (!held.isEmpty()) {
            ItemStackRenderState state = new ItemStackRenderState();
            items.updateForTopItem(state, held);
            SubmitNodeCollector c = new SubmitNodeCollector();
            // The held item is submitted at full brightness with an identity pose; the game lights
            // it from the player's position and places it in the hand.
            state.submit(new PoseStack(), c, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
            out.add("held item: " + c.submits + " submits");
            c.log.forEach(l -> out.add("  " + l));
        }
        renderClouds(out, pt, cam);
        QuadParticleRenderState particles = new QuadParticleRenderState();
        mc.particleEngine.extract(particles, camera, pt);
        out.add("particles: " + mc.particleEngine.count() + " alive, " + particles.quads.size() + " quads drawn, "
                + mc.particleEngine.created + " made so far");
        out.addAll(mc.particleEngine.describe());
    }

    /** A mod's dimension uses the cloud renderer that mod registered; the game's clouds draw unless it says it drew them. */
    private void renderClouds(List<String> out, float pt, Vec3 cam) {
        Identifier dim = mc.level.dimension().location();
        LevelRenderState state = new LevelRenderState();
        state.gameTime = mc.level.getGameTime();
        boolean done = false;
        for (Map.Entry<Identifier, CustomCloudsRenderer> e : cloudRenderers.entrySet()) {
            if (!e.getKey().getNamespace().equals(dim.getNamespace())) continue;
            // Cloud color is fixed white here; the game takes it from the level, so it shifts with
            // time of day and weather.
            done = e.getValue().renderClouds(state, cam, mc.options.cloudStatus, 0xFFFFFFFF, CLOUD_HEIGHT,
                    mc.options.cloudRange, new Matrix4f());
            for (PreparableReloadListener l : reloadListeners.values()) {
                if (l instanceof CloudRenderer r) out.add("clouds by " + e.getKey() + ": " + r.last + " (frames " + r.frames + ")");
            }
        }
        if (!done) {
            clouds.render(0xFFFFFFFF, mc.options.cloudStatus, CLOUD_HEIGHT, mc.options.cloudRange, cam, state.gameTime, pt);
            clouds.endFrame();
            out.add("game clouds: " + clouds.last);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity, S extends EntityRenderState> void submitEntity(EntityRenderer<T, S> r, Entity e,
            float pt, Vec3 cam, SubmitNodeCollector c, CameraRenderState cameraState) {
        S state = r.createRenderState((T) e, pt);
        PoseStack pose = new PoseStack();
        pose.translate((float) (state.x - cam.x), (float) (state.y - cam.y), (float) (state.z - cam.z));
        r.submit(state, pose, c, cameraState);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> void submitBlockEntity(
            BlockEntityRenderer<T, S> r, BlockEntity be, float pt, Vec3 cam, SubmitNodeCollector c,
            CameraRenderState cameraState) {
        S state = r.createRenderState();
        r.extractRenderState((T) be, state, pt, cam, null);
        PoseStack pose = new PoseStack();
        pose.translate((float) (be.getBlockPos().getX() - cam.x), (float) (be.getBlockPos().getY() - cam.y),
                (float) (be.getBlockPos().getZ() - cam.z));
        r.submit(state, pose, c, cameraState);
    }
}
