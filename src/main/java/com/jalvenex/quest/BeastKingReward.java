package com.jalvenex.quest;

import com.jalvenex.registry.ModDimensions;
import com.jalvenex.world.SkyMarkers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * 兽王宝箱补发：击杀后的宝箱只靠内存里的延后任务放置，重启会丢。
 * 这里按存档里记下的位置把箱子补回去，并标记为已补发（幂等）。
 */
public final class BeastKingReward {

    private BeastKingReward() {}

    /**
     * The kill's own delayed task places the chest 150 ticks after death. Waiting a little longer
     * than that lets the ceremony finish before this steps in.
     */
    private static final long GRACE_TICKS = 200;

    /** Sky-realm game time when a missing chest was first seen; -1 when none is waiting. */
    private static long seenSince = -1;

    /** 每个玩家每 100 tick 调一次，任何维度都行。 */
    public static void ensure(ServerLevel level) {
        // Progress is shared by every dimension, so any level reads the same record.
        if (!QuestProgress.isKingDefeated(level) || QuestProgress.isKingChestRestored(level)) {
            seenSince = -1;
            return;
        }
        BlockPos pos = QuestProgress.kingChestPos(level);
        if (pos == null) return;
        ServerLevel sky = level.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL);
        // Only touch the chest cell when its chunk is already loaded; never force-load it.
        if (sky == null || !sky.isLoaded(pos)) return;

        long now = sky.getGameTime();
        // A time before the mark means a different world or a restart; start waiting again.
        if (seenSince < 0 || now < seenSince) seenSince = now;
        if (now - seenSince < GRACE_TICKS) return;

        // Returns false when a chest already stands there (the ceremony placed it); either way the
        // chest is in place now.
        SkyMarkers.placeChestAt(sky, pos, "chests/beast_king", true);
        QuestProgress.markKingChestRestored(level);
        seenSince = -1;
    }
}
