/*
 * Mod entry point: the constructor runs once with the mod event bus. It first attaches every
 * deferred register to that bus, then adds mod-bus listeners for entity attributes, spawn
 * placements and networking, and finally hooks gameplay handlers onto the global NeoForge event
 * bus. Content registration and lifecycle listeners belong on modBus, while tick, login, damage,
 * drop, spawn-check and command handlers belong on NeoForge.EVENT_BUS; a listener added to the
 * wrong bus never receives its event.
 */
package com.jalvenex;

import com.jalvenex.client.JalveNexClient;
import com.jalvenex.fx.StarSetHandler;
import com.jalvenex.network.ModNetworking;
import com.jalvenex.quest.QuestEvents;
import com.jalvenex.quest.SkyGuidebook;
import com.jalvenex.registry.ModBlockEntities;
import com.jalvenex.registry.ModBlocks;
import com.jalvenex.registry.ModCreativeTabs;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.registry.ModEffects;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.registry.ModItems;
import com.jalvenex.registry.ModParticles;
import com.jalvenex.world.BeastKingSpawner;
import com.jalvenex.world.BuildingMobSpawner;
import com.jalvenex.world.FloatingCoreSpawner;
import com.jalvenex.world.MobSpawnLimiter;
import com.jalvenex.world.SkyWildlifeSeeder;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod 入口，依次注册各类内容：
 * 方块 -> 方块实体 -> 物品 -> 创造物品栏 -> 群系源 -> 区块生成器 -> 粒子 -> 实体 -> 状态效果。
 */
@Mod(JalveNexMod.MODID)
public class JalveNexMod {
    public static final String MODID = "jalvenex";
    /**
     * Shared logger, named JalveNex rather than the lowercase MODID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("JalveNex");

    /**
     * NeoForge passes the mod bus into this constructor. Each DeferredRegister.register call hooks
     * that register's entries into the registry events on this bus, so these calls have to happen
     * here, before those events fire.
     */
    public JalveNexMod(IEventBus modBus) {
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.CREATIVE_TABS.register(modBus);
        ModDimensions.BIOME_SOURCES.register(modBus);
        ModDimensions.CHUNK_GENERATORS.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        // Effects are the last register attached; all nine registers are attached before any
        // listener is added below.
        ModEffects.MOB_EFFECTS.register(modBus);

        // 实体属性
        modBus.addListener(ModEntities::onEntityAttributeCreation);
        // 自然刷怪放置规则
        modBus.addListener(ModEntities::onRegisterSpawnPlacements);
        // 网络通道注册
        modBus.addListener(ModNetworking::register);

        QuestEvents.register();
        // The dist check means JalveNexClient is only loaded on the client, never on a dedicated
        // server.
        if (FMLEnvironment.getDist().isClient()) {
            // 仅客户端注册
            JalveNexClient.register(modBus);
        }

        // 指令注册
        NeoForge.EVENT_BUS.addListener(JalveNexCommands::register);
        // 全局刷怪限流
        NeoForge.EVENT_BUS.addListener(MobSpawnLimiter::onPositionCheck);

        // 万兽之王生成
        NeoForge.EVENT_BUS.addListener(BeastKingSpawner::onServerTick);
        // 浮空星核生成
        NeoForge.EVENT_BUS.addListener(FloatingCoreSpawner::onServerTick);
        // 星套装：玩家 tick
        NeoForge.EVENT_BUS.addListener(StarSetHandler::onPlayerTick);
        // 星套装：掉落物
        NeoForge.EVENT_BUS.addListener(StarSetHandler::onDrops);
        // 星套装：造成伤害
        NeoForge.EVENT_BUS.addListener(StarSetHandler::onDamage);
        // 星套装：受到伤害
        NeoForge.EVENT_BUS.addListener(StarSetHandler::onIncomingDamage);
        // 天界野生动物投放
        NeoForge.EVENT_BUS.addListener(SkyWildlifeSeeder::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(SkyWildlifeSeeder::onPlayerLogin);
        // 星套装：服务端 tick
        NeoForge.EVENT_BUS.addListener(StarSetHandler::onServerTick);
        // 建筑附近刷怪
        NeoForge.EVENT_BUS.addListener(BuildingMobSpawner::onServerTick);
        // 新手指引：玩家登录时处理
        NeoForge.EVENT_BUS.addListener(SkyGuidebook::onPlayerLogin);
    }
}
