/*
 * Keeps one persistent beast king per lair site in the sky realm dimension, checked from a server
 * tick handler every 200 ticks, with a debug log of nearby players every 40 ticks. A site is
 * skipped once the king-defeated flag is set, once SpawnedSitesData has recorded it, or while a
 * static cooldown map says a spawn was attempted within the last 1200 ticks. A king already found
 * in the lair box marks the site, and a successful spawn also marks it, so each site normally gets
 * one king.
 */
package com.jalvenex.world;

import com.jalvenex.JalveNexMod;
import com.jalvenex.entity.BeastKingEntity;
import com.jalvenex.quest.QuestProgress;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 天空兽之王刷新 —— 守卫行为：
 *  - 每 200 tick 检查一次每个巢穴站点范围；
 *  - 巢穴内没有兽王时在坑内生成一只（每个站点一次性），持久存在；
 *  - 达成「击败兽王」任务标志后不再生成。
 */
public final class BeastKingSpawner {
    private BeastKingSpawner() {}

    /**
     * Counts every server tick; both the 40-tick log and the 200-tick check read it.
     */
    private static int tick;
    /**
     * Tick of the last spawn attempt per site key, held only in this static map.
     */
    private static final Map<Long, Integer> LAST_SPAWN = new HashMap<>();
    private static final int SPAWN_COOLDOWN = 1200; // 60 秒

    /** 兽穴调试：玩家在巢穴中心 80 格内时持续打印位置 + 兽王/巢穴坐标。 */
    private static void monitorPlayersNearLair(ServerTickEvent.Post event) {
        ServerLevel level = event.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL);
        if (level == null) return;
        for (SkyStructures.Site site : SkyStructures.sites()) {
            // 类型 0：兽穴
            if (site.type() != SkyStructures.TYPE_LAIR) continue;
            for (ServerPlayer p : level.players()) {
                // Horizontal distance only; the player's height is ignored.
                double d = Math.hypot(p.getX() - site.x(), p.getZ() - site.z());
                if (d > 80.0) continue;
                AABB area = new AABB(site.x() - 45, site.y() - 30, site.z() - 45,
                    site.x() + 45, site.y() + 40, site.z() + 45);
                int kings = level.getEntitiesOfClass(BeastKingEntity.class, area).size();
                JalveNexMod.LOGGER.info("[巢穴监听] 玩家 {} 距巢穴中心 {} 格 | 玩家=({},{},{}) 巢穴=({},{}) 地表y={} 坑底y={} 坑内兽王={} 只",
                    p.getName().getString(), String.format("%.1f", d),
                    String.format("%.1f", p.getX()), String.format("%.1f", p.getY()), String.format("%.1f", p.getZ()),
                    site.x(), site.z(), site.y(), site.y() - 5, kings);
            }
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (++tick % 40 == 0) monitorPlayersNearLair(event);
        if (tick % 200 != 0) return;
        ServerLevel level = event.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL);
        if (level == null) {
            JalveNexMod.LOGGER.warn("[BeastKing] 找不到 jalvenex:sky_realm 维度，跳过巢穴守卫检查");
            return;
        }
        for (SkyStructures.Site site : SkyStructures.sites()) {
            // 类型 0：兽穴
            if (site.type() != SkyStructures.TYPE_LAIR) continue;
            AABB area = new AABB(site.x() - 60, site.y() - 96, site.z() - 60,
                site.x() + 60, site.y() + 96, site.z() + 60);
            if (QuestProgress.isKingDefeated(level)) {
                continue; // 击败兽王后就别再刷了
            }
            // Packs x into the high 32 bits and z's low 32 bits into the rest, so each (x, z) pair
            // gets its own key; for example x=1, z=-1 gives 0x1FFFFFFFF.
            long key = ((long) site.x() << 32) ^ (site.z() & 0xffffffffL);
            // The default lies far in the past, so a site never tried before passes the cooldown
            // check.
            int last = LAST_SPAWN.getOrDefault(key, -(1 << 30));
            // 一次性（跨存档）：该站点若已成功生成过兽王，永不再刷
            SpawnedSitesData spawned = SpawnedSitesData.get(level);
            if (spawned.contains(site.x(), site.z())) {
                continue;
            }
            // 兽王一次性：只要巢穴内已存在任意兽王实体，就视为已生成，绝不再刷
            int existing = level.getEntitiesOfClass(BeastKingEntity.class, area).size();
            if (existing > 0) {
                spawned.mark(site.x(), site.z());
                continue;
            }
            // 巢穴内没有兽王，但仍在冷却期内 → 跳过
            if (tick - last < SPAWN_COOLDOWN) {
                JalveNexMod.LOGGER.warn("[BeastKing] 站点=({},{}) 坑内没检测到兽王，但距上次生成仅 {} tick，跳过（防重复）",
                    site.x(), site.z(), tick - last);
                continue;
            }
            // 记录本次尝试生成的时间
            LAST_SPAWN.put(key, tick);

            // 在巢穴中心 0~6 格内随机偏移
            double a = level.getRandom().nextDouble() * Math.PI * 2;
            double r = level.getRandom().nextDouble() * 6.0;
            int x = site.x() + (int) Math.round(Math.cos(a) * r);
            int z = site.z() + (int) Math.round(Math.sin(a) * r);
            // 取该坐标的岛屿地表，生成在地表下 5 格（坑底）
            double[] col = NascentIsleGenerator.mainColumn(x, z);
            // With no island column at that spot, the site's own y is used as the surface.
            int surface = col == null ? site.y() : (int) col[0];
            int y = surface - 5;
            BeastKingEntity king = new BeastKingEntity(ModEntities.BEAST_KING.get(), level);
            king.setPos(x + 0.5, y, z + 0.5);
            king.setYRot(level.getRandom().nextFloat() * 360.0f);
            king.setXRot(0.0f);
            king.setPersistenceRequired();
            boolean ok = level.addFreshEntity(king);
            if (ok) {
                spawned.mark(site.x(), site.z());
            }
            JalveNexMod.LOGGER.info("[BeastKing] 巢穴内生成守卫（一次性）站点=({},{}) 位置=({},{},{}) 结果={}",
                site.x(), site.z(), x, y, z, ok ? "成功" : "失败");
        }
    }
}
