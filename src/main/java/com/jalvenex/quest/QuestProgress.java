/*
 * Gives callers a static, level-keyed view of quest progress. Each method fetches the state
 * through QuestState.get and forwards to it, so every level passed in reaches the same
 * overworld-stored record. Only the two idle checks and resetAll add logic of their own.
 */
package com.jalvenex.quest;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class QuestProgress {

    private QuestProgress() {}

    /**
     * The state is looked up on every call rather than held in a field, so each call works on
     * whatever instance the data storage currently holds.
     */
    private static QuestState state(ServerLevel level) {
        return QuestState.get(level);
    }

    public static boolean isRuinsCleared(ServerLevel level, int index) {
        return state(level).isRuinsCleared(index);
    }

    public static void markRuinsCleared(ServerLevel level, int index) {
        state(level).markRuinsCleared(index);
    }

    public static boolean isRuinsSpawned(ServerLevel level, int index) {
        return state(level).isRuinsSpawned(index);
    }

    public static void markRuinsSpawned(ServerLevel level, int index) {
        state(level).markRuinsSpawned(index);
    }

    /** 该处遗迹当前是否既未生成也未清理。 */
    public static boolean isRuinsQuestIdle(ServerLevel level, int index) {
        // This is true only while neither the spawned nor the cleared mark is set for that index;
        // once either is set, the ruin is not idle again until resetAll.
        QuestState s = state(level);
        return !s.isRuinsSpawned(index) && !s.isRuinsCleared(index);
    }

    public static boolean allRuinsCleared(ServerLevel level) {
        return state(level).allRuinsCleared();
    }

    public static boolean isCastleSpawned(ServerLevel level) {
        return state(level).isCastleSpawned();
    }

    public static void markCastleSpawned(ServerLevel level) {
        state(level).markCastleSpawned();
    }

    public static boolean isCastleFloorCleared(ServerLevel level, int floor) {
        return state(level).isCastleFloorCleared(floor);
    }

    public static void markCastleFloorCleared(ServerLevel level, int floor) {
        state(level).markCastleFloorCleared(floor);
    }

    public static boolean isCastleCleared(ServerLevel level) {
        return state(level).isCastleCleared();
    }

    public static boolean isCastleQuestIdle(ServerLevel level) {
        // Castle cleared means floors 1 and 2 are both cleared, so the castle is idle only before
        // it spawns and before both floors fall.
        QuestState s = state(level);
        return !s.isCastleSpawned() && !s.isCastleCleared();
    }

    public static boolean isKingDefeated(ServerLevel level) {
        return state(level).isKingDefeated();
    }

    public static void markKingDefeated(ServerLevel level, BlockPos chest) {
        // A null chest marks the king defeated without recording a position, and a position
        // already recorded is kept.
        state(level).markKingDefeated(chest);
    }

    public static BlockPos kingChestPos(ServerLevel level) {
        // This returns null until a chest position has been recorded.
        return state(level).kingChestPos();
    }

    public static boolean isKingChestRestored(ServerLevel level) {
        return state(level).isKingChestRestored();
    }

    public static void markKingChestRestored(ServerLevel level) {
        state(level).markKingChestRestored();
    }

    public static boolean hasNotebook(ServerLevel level, UUID player) {
        return state(level).hasNotebook(player);
    }

    public static boolean giveNotebookOnce(ServerLevel level, UUID player) {
        // This returns true only on the first call for a given player, so callers can hand out the
        // item on exactly that call.
        return state(level).giveNotebookOnce(player);
    }

    public static void resetAll(ServerLevel level) {
        state(level).resetAll();
        // It also drops pending particle trails and delayed actions, which are global rather than
        // tied to a level.
        QuestParticles.clear();
    }

    public static String describe(ServerLevel level) {
        return state(level).describe();
    }
}
