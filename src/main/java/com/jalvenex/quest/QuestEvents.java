/*
 * Wires the quest listeners onto the NeoForge event bus and runs every per-player quest check from
 * one player tick hook, once each 20 ticks, in a fixed order: ruins, castle assault, castle
 * lightning, then the two advancement checks.
 */
package com.jalvenex.quest;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** 总线注册，玩家 tick 一处总调度。 */
public final class QuestEvents {

    private QuestEvents() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(QuestEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(CastleGate::onBreak);
        NeoForge.EVENT_BUS.addListener(CastleGate::onRightClick);
        NeoForge.EVENT_BUS.addListener(CastleGate::onMultiPlace);
        NeoForge.EVENT_BUS.addListener(QuestParticles::onServerTick);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0) return; //每 20 tick 检查一次

        RuinsQuest.tickPlayer(player);
        CastleQuest.tickPlayer(player);
        CastleGate.tickPlayer(player);
        SkyAdvancements.checkIsleArrival(player);
        SkyAdvancements.checkBookAdvancement(player);

        //每 100 tick 检查一次兽王奖励。
        if (player.tickCount % 100 == 0 && player.level() instanceof ServerLevel level) {
            BeastKingReward.ensure(level);
        }
    }
}
