/*
 * Grants and queries the mod's advancements by path under the "jalvenex" namespace, completing
 * each through its single criterion. award checks has first, so repeat calls do nothing. Both
 * resolve the advancement through the server's registry and return false when the server or the
 * advancement is missing. The check methods combine has, a position test against island terrain
 * and quest progress to decide when a grant happens.
 */
package com.jalvenex.quest;

import com.jalvenex.JalveNexMod;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.world.NascentIsleGenerator;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** 天空领域成就的发放与判定（每个玩家只能拿一次）。**/
public final class SkyAdvancements {

    private SkyAdvancements() {}

    /**
     * Must match the criterion key in each jalvenex advancement, or award grants nothing.
     */
    public static final String CRITERION = "done";

    public static final String EXPLORE_SKY = "explore_sky";
    public static final String PORTAL_OPEN = "portal_open";
    public static final String ROOT = "root";
    public static final String RUINS_ONE = "ruins_one";
    public static final String RUINS_ALL = "ruins_all";
    public static final String CASTLE_FIRST = "castle_first";
    public static final String CASTLE_SECOND = "castle_second";
    public static final String KING_SLAYER = "king_slayer";

    /**
     * The eight paths, in the order describe reports them.
     */
    public static final String[] ALL = {
            EXPLORE_SKY, PORTAL_OPEN, ROOT,
            RUINS_ONE, RUINS_ALL, CASTLE_FIRST, CASTLE_SECOND, KING_SLAYER
    };

    // ===================== 发放 =====================

    /** 发放 {@code jalvenex:<path>}，幂等。返回是否为“首次获得”。 */
    public static boolean award(ServerPlayer player, String path) {
        // Checking has first makes award return false for anyone who already completed the
        // advancement, so callers can detect a first-time grant.
        if (player == null || has(player, path)) return false;
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;

        Identifier id = Identifier.fromNamespaceAndPath("jalvenex", path);
        AdvancementHolder holder = server.getAdvancements().get(id);
        if (holder == null) {
            JalveNexMod.LOGGER.warn("[JalveNex] advancement not found: {}", id);
            return false;
        }
        // The player's award call returns true only when this call completed the criterion.
        boolean got = player.getAdvancements().award(holder, CRITERION);
        if (got) {
            JalveNexMod.LOGGER.info("[JalveNex] advancement {} -> {}", id, player.getName().getString());
        }
        return got;
    }

    /** 是否已拿到，直接读进度数据。 */
    public static boolean has(ServerPlayer player, String path) {
        if (player == null) return false;
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        AdvancementHolder holder = server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath("jalvenex", path));
        if (holder == null) return false;
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** 给某点周围 radius 范围内的所有玩家发成就。 */
    public static void awardNearby(ServerLevel level, Vec3 center, double radius, String path) {
        if (level == null) return;
        // An AABB built from a single point and inflated by radius is a cube, so players near its
        // corners, up to radius times the square root of 3 away, are included.
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class,
                new AABB(center, center).inflate(radius))) {
            award(p, path);
        }
    }

    // ===================== 条件判定 =====================

    /** 玩家是否在天空维度某座岛的地表上方（岛面Y-1 到 +160）。 */
    public static boolean onIsleSurface(ServerPlayer player) {
        if (player == null || !(player.level() instanceof ServerLevel level)) return false;
        if (!level.dimension().equals(ModDimensions.SKY_REALM_LEVEL)) return false;
        int x = player.getBlockX(), z = player.getBlockZ();
        double py = player.getY();
        // terrainsAt can return several islands over this column, and any one whose window holds
        // the player passes. For example, a surface at y 100 accepts feet positions from 99 to
        // 260.
        for (NascentIsleGenerator.Terrain t : NascentIsleGenerator.terrainsAt(x, z)) {
            if (py >= t.y() - 1 && py <= t.y() + 160) return true;
        }
        return false;
    }

    // ===================== 非事件触发器（在这些点上调用）=====================

    /** jalvenex:explore_sky —— 持有手册时发放。**/
    public static void checkBookAdvancement(ServerPlayer player) {
        if (has(player, EXPLORE_SKY)) return;
        if (player.tickCount < 40) return; // 进服前 40 tick 不检查
        if (!(player.level() instanceof ServerLevel level)) return;
        // Notebook ownership is read from level-wide quest progress keyed by the player's UUID,
        // not from the player's inventory.
        if (QuestProgress.hasNotebook(level, player.getUUID())) {
            award(player, EXPLORE_SKY);
        }
    }

    /** jalvenex:root —— 登上天空岛地表时发放。**/
    public static void checkIsleArrival(ServerPlayer player) {
        if (has(player, ROOT)) return;
        // Once ROOT is granted, has returns early and the terrain scan is skipped.
        if (onIsleSurface(player)) award(player, ROOT);
    }

    /** 调试：列出 8 个成就现状。 */
    public static String describe(ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        // Each entry prints as path=✔ or path=✘ followed by a space, and trim drops the trailing
        // space.
        for (String p : ALL) sb.append(p).append('=').append(has(player, p) ? "✔" : "✘").append(' ');
        return sb.toString().trim();
    }
}
