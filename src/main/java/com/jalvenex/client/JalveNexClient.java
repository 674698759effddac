/*
 * Wires the mod's client-only registrations onto the mod event bus. register adds one listener per
 * client setup event, and each listener hands its event the particle providers, model layer
 * definitions, entity and block-entity renderers, GUI layer, cloud renderer or reload listener.
 * The key helpers get the same mod bus for their key mappings and then attach tick handlers to the
 * game bus; the announcement hook is registered last. Nothing is registered until the events fire,
 * so register has to run before they do. Renderer factories bake layers by ModModelLayers key, so
 * each key they bake needs a definition in onRegisterLayerDefinitions.
 */
package com.jalvenex.client;

import com.jalvenex.client.hud.CocoaSpiritHud;
import com.jalvenex.client.model.BeastFxModel;
import com.jalvenex.client.model.BeastKingModel;
import com.jalvenex.client.model.CirclingSheepModel;
import com.jalvenex.client.model.CocoaSpiritModel;
import com.jalvenex.client.model.KekruModel;
import com.jalvenex.client.model.MutantBeastModel;
import com.jalvenex.client.model.MutantBlasterModel;
import com.jalvenex.client.model.MutantWingModel;
import com.jalvenex.client.model.SkyBirdModel;
import com.jalvenex.client.model.SkyFireflyBlockModel;
import com.jalvenex.client.model.SkyJellyfishModel;
import com.jalvenex.client.particle.BeastBurstParticle;
import com.jalvenex.client.particle.BeastDecalParticle;
import com.jalvenex.client.particle.BeastRingParticle;
import com.jalvenex.client.particle.BeastSpikeParticle;
import com.jalvenex.client.particle.BeastVenomParticle;
import com.jalvenex.client.particle.ChaosSwirlParticle;
import com.jalvenex.client.particle.RuneGlyphParticle;
import com.jalvenex.client.particle.SkyBeamParticle;
import com.jalvenex.client.particle.SkySparkParticle;
import com.jalvenex.client.particle.StarDustParticle;
import com.jalvenex.client.particle.VoidWispParticle;
import com.jalvenex.client.particle.VortexSwirlParticle;
import com.jalvenex.client.renderer.BeastFxRenderer;
import com.jalvenex.client.renderer.BeastKingRenderer;
import com.jalvenex.client.renderer.CrystalSpikeRenderer;
import com.jalvenex.client.renderer.FloatingCoreSpecialRenderer;
import com.jalvenex.client.renderer.MutantRenderer;
import com.jalvenex.client.renderer.SkyFireflyBlockRenderer;
import com.jalvenex.client.renderer.SkyFireflySpecialRenderer;
import com.jalvenex.client.renderer.SkyIsleCloudRenderer;
import com.jalvenex.client.renderer.entity.CirclingSheepRenderer;
import com.jalvenex.registry.ModBlockEntities;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.registry.ModParticles;

import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * 客户端侧接线。
 */
public final class JalveNexClient {
    /**
     * Static entry points only; no instances are made.
     */
    private JalveNexClient() {}

    /**
     * Takes the mod event bus; the game bus is reached separately by the registerGameBus calls,
     * which use NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus bus) {
        bus.addListener(JalveNexClient::onRegisterParticleProviders);
        bus.addListener(JalveNexClient::onRegisterLayerDefinitions);
        bus.addListener(JalveNexClient::onRegisterRenderers);
        bus.addListener(JalveNexClient::onRegisterGuiLayers);
        // 专用物品模型渲染：天空萤火块 + 太虚核。
        bus.addListener(SkyFireflySpecialRenderer::onRegisterSpecial);
        bus.addListener(FloatingCoreSpecialRenderer::onRegisterSpecial);
        // 天空岛云渲染器。
        bus.addListener(JalveNexClient::onRegisterCustomEnvironmentEffectRenderers);
        // The reload listener is keyed by the same ID as the cloud renderer registration.
        bus.addListener(JalveNexClient::onAddClientReloadListeners);

        // Each key helper has two halves, as TestPanelKeys shows: the mod-bus call registers the
        // key mapping and the game-bus call polls it every client tick. Both are needed for the
        // key to do anything.
        TestPanelKeys.register(bus);
        TestPanelKeys.registerGameBus();

        // 可可飞灵按键。
        CocoaSpiritKeys.register(bus);
        CocoaSpiritKeys.registerGameBus();

        // 发版公告。
        AnnouncementHook.register();
    }

    /**
     * 以 {@link SkyIsleCloudRenderer#ID} 注册天空岛云渲染器。
     */
    private static void onRegisterCustomEnvironmentEffectRenderers(
            RegisterCustomEnvironmentEffectRendererEvent event) {
        // getInstance() is also used by onAddClientReloadListeners, so the cloud renderer
        // registered here and the vanilla renderer that gets reloaded belong to one object.
        event.registerCloudRenderer(
                SkyIsleCloudRenderer.ID, SkyIsleCloudRenderer.getInstance());
    }

    private static void onAddClientReloadListeners(AddClientReloadListenersEvent event) {
        // Resource reloads reach the vanilla renderer held by the same instance that was
        // registered for clouds.
        event.addListener(
                SkyIsleCloudRenderer.ID, SkyIsleCloudRenderer.getInstance().vanillaRenderer());
    }

    /**
     * The HUD class adds its own layers to the event; this method only forwards it.
     */
    private static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        CocoaSpiritHud.register(event);
    }

    /**
     * Each particle type is paired with a factory that receives the sprite set loaded for that
     * type, so textures come from the particle's resource definition rather than from code.
     */
    private static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.SKY_SPARK.get(), SkySparkParticle.Factory::new);
        event.registerSpriteSet(ModParticles.RUNE_GLYPH.get(), RuneGlyphParticle.Factory::new);
        event.registerSpriteSet(ModParticles.CHAOS_SWIRL.get(), ChaosSwirlParticle.Factory::new);
        event.registerSpriteSet(ModParticles.STAR_DUST.get(), StarDustParticle.Factory::new);
        event.registerSpriteSet(ModParticles.VOID_WISP.get(), VoidWispParticle.Factory::new);
        event.registerSpriteSet(ModParticles.SKY_BEAM.get(), SkyBeamParticle.Factory::new);
        event.registerSpriteSet(ModParticles.VORTEX_SWIRL.get(), VortexSwirlParticle.Factory::new);
        event.registerSpriteSet(ModParticles.BEAST_BURST.get(), BeastBurstParticle.Factory::new);
        event.registerSpriteSet(ModParticles.BEAST_VENOM.get(), BeastVenomParticle.Factory::new);
        event.registerSpriteSet(ModParticles.BEAST_RING.get(), BeastRingParticle.Factory::new);
        event.registerSpriteSet(ModParticles.BEAST_SPIKE.get(), BeastSpikeParticle.Factory::new);
        event.registerSpriteSet(ModParticles.BEAST_DECAL.get(), BeastDecalParticle.Factory::new);
    }

    /**
     * Maps each ModModelLayers key to the method that builds its mesh. The renderers below bake
     * MUTANT_BEAST, MUTANT_WING, MUTANT_BLASTER, COCOA_SPIRIT, SKY_BIRD, KEKRU and SKY_JELLYFISH
     * by key, so dropping one of those entries makes bakeLayer fail when that renderer is created.
     * The beast king gets two layers, body and glow, from one model class.
     */
    private static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ModModelLayers.BEAST_KING, BeastKingModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.BEAST_FX_MODEL, BeastFxModel::createBodyLayer);
        // 兽王发光层。
        event.registerLayerDefinition(ModModelLayers.BEAST_KING_GLOW, BeastKingModel::createGlowLayer);
        event.registerLayerDefinition(ModModelLayers.MUTANT_BEAST, MutantBeastModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.MUTANT_WING, MutantWingModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.MUTANT_BLASTER, MutantBlasterModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.COCOA_SPIRIT, CocoaSpiritModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.CIRCLING_SHEEP, CirclingSheepModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.SKY_BIRD, SkyBirdModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.KEKRU, KekruModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.SKY_JELLYFISH, SkyJellyfishModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.SKY_FIREFLY_BLOCK, SkyFireflyBlockModel::create);
    }

    /**
     * Each call pairs an entity type with a factory that runs later with a render context. The
     * lambdas build their model from the baked layer at that point and pass it to MutantRenderer
     * with a per-type float and texture path.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BEAST_KING.get(), BeastKingRenderer::new);
        // 太虚核实体：用物品实体渲染器。
        event.registerEntityRenderer(ModEntities.FLOATING_CORE.get(), ItemEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.BEAST_FX.get(), BeastFxRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_SPIKE.get(), CrystalSpikeRenderer::new);
        // The lambda bakes a fresh model part each time the renderer is created, for example after
        // a resource reload.
        event.registerEntityRenderer(ModEntities.MUTANT_BEAST.get(),
                ctx -> new MutantRenderer<>(ctx, new MutantBeastModel(ctx.bakeLayer(ModModelLayers.MUTANT_BEAST)),
                        0.85f, "textures/entity/mutant_beast.png"));
        event.registerEntityRenderer(ModEntities.MUTANT_WING.get(),
                ctx -> new MutantRenderer<>(ctx, new MutantWingModel(ctx.bakeLayer(ModModelLayers.MUTANT_WING)),
                        0.7f, "textures/entity/mutant_wing.png"));
        event.registerEntityRenderer(ModEntities.MUTANT_BLASTER.get(),
                ctx -> new MutantRenderer<>(ctx, new MutantBlasterModel(ctx.bakeLayer(ModModelLayers.MUTANT_BLASTER)),
                        0.9f, "textures/entity/mutant_blaster.png"));
        // ThrownItemRenderer likewise requires an entity that supplies an item, so the erosion
        // bolt is drawn as its item.
        event.registerEntityRenderer(ModEntities.EROSION_BOLT.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.COCOA_SPIRIT.get(),
                ctx -> new MutantRenderer<>(ctx, new CocoaSpiritModel(ctx.bakeLayer(ModModelLayers.COCOA_SPIRIT)),
                        0.55f, "textures/entity/cocoa_spirit.png"));
        // 盘旋飞羊：专用渲染器，不用通用 MutantRenderer。
        event.registerEntityRenderer(ModEntities.CIRCLING_SHEEP.get(), CirclingSheepRenderer::new);
        event.registerEntityRenderer(ModEntities.SKY_BIRD.get(),
                ctx -> new MutantRenderer<>(ctx, new SkyBirdModel(ctx.bakeLayer(ModModelLayers.SKY_BIRD)),
                        0.45f, "textures/entity/sky_bird.png"));
        event.registerEntityRenderer(ModEntities.KEKRU.get(),
                ctx -> new MutantRenderer<>(ctx, new KekruModel(ctx.bakeLayer(ModModelLayers.KEKRU)),
                        0.45f, "textures/entity/kekru.png"));
        event.registerEntityRenderer(ModEntities.SKY_JELLYFISH.get(),
                ctx -> new MutantRenderer<>(ctx, new SkyJellyfishModel(ctx.bakeLayer(ModModelLayers.SKY_JELLYFISH)),
                        0.6f, "textures/entity/sky_jellyfish.png"));

        // 天空萤火块的方块实体渲染器。
        event.registerBlockEntityRenderer(ModBlockEntities.SKY_FIREFLY.get(), SkyFireflyBlockRenderer::new);
    }
}
