/*
 * Stores the world's quest progress as persistent saved data: ruin indices spawned and cleared,
 * castle floors cleared, players already given a notebook, and flags for castle spawn, king defeat
 * and chest restoration. CODEC maps each field to an optional save key with an empty or false
 * default, so saves missing a key still load. get always fetches the overworld's copy and creates
 * a blank one if none exists, so all dimensions share one record. Mark methods call setDirty only
 * when a value actually changes.
 */
package com.jalvenex.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class QuestState extends SavedData {

    /**
     * Sets keep membership free of duplicates; the codec writes them out as lists in HashSet
     * iteration order.
     */
    private final Set<Integer> clearedRuins;
    private final Set<Integer> spawnedRuins;
    private final Set<Integer> castleFloors;
    private final Set<UUID> notebookGiven;
    private boolean castleSpawned;
    private boolean kingDefeated;
    /**
     * Either empty or holding the x, y and z of the king's chest; any other length counts as no
     * position.
     */
    private List<Integer> kingChest;
    private boolean kingChestRestored;

    public static final Codec<QuestState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.listOf().optionalFieldOf("cleared_ruins", List.of())
                    .forGetter(s -> List.copyOf(s.clearedRuins)),
            Codec.INT.listOf().optionalFieldOf("spawned_ruins", List.of())
                    .forGetter(s -> List.copyOf(s.spawnedRuins)),
            Codec.INT.listOf().optionalFieldOf("castle_floors", List.of())
                    .forGetter(s -> List.copyOf(s.castleFloors)),
            UUIDUtil.CODEC.listOf().optionalFieldOf("notebook_given", List.of())
                    .forGetter(s -> List.copyOf(s.notebookGiven)),
            Codec.BOOL.optionalFieldOf("castle_spawned", false)
                    .forGetter(s -> s.castleSpawned),
            Codec.BOOL.optionalFieldOf("king_defeated", false)
                    .forGetter(s -> s.kingDefeated),
            Codec.INT.listOf().optionalFieldOf("king_chest", List.of())
                    .forGetter(s -> s.kingChest),
            Codec.BOOL.optionalFieldOf("king_chest_restored", false)
                    .forGetter(s -> s.kingChestRestored))
            .apply(inst, (clearedRuinsIds, spawnedRuinsIds, castleFloorIds, notebookIds, castleSpawnedFlag,
                          kingDefeatedFlag, kingChestPos, kingChestRestoredFlag) -> new QuestState(
                    clearedRuinsIds, spawnedRuinsIds, castleFloorIds, notebookIds, castleSpawnedFlag,
                    kingDefeatedFlag, kingChestPos, kingChestRestoredFlag)));

    /**
     * Data is kept under the jalvenex:quest_state id, and QuestState::new supplies the blank state
     * when nothing is saved.
     */
    public static final SavedDataType<QuestState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jalvenex", "quest_state"), QuestState::new, CODEC);

    public static QuestState get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public QuestState() {
        this(List.of(), List.of(), List.of(), List.of(), false, false, List.of(), false);
    }

    private QuestState(List<Integer> clearedRuins, List<Integer> spawnedRuins, List<Integer> castleFloors,
                       List<UUID> notebookGiven, boolean castleSpawned, boolean kingDefeated,
                       List<Integer> kingChest, boolean kingChestRestored) {
        // Loaded lists are copied into mutable sets, so duplicates in a save collapse and the mark
        // methods can add to them.
        this.clearedRuins = new HashSet<>(clearedRuins);
        this.spawnedRuins = new HashSet<>(spawnedRuins);
        this.castleFloors = new HashSet<>(castleFloors);
        this.notebookGiven = new HashSet<>(notebookGiven);
        this.castleSpawned = castleSpawned;
        this.kingDefeated = kingDefeated;
        // Immutable copy; markKingDefeated replaces the list rather than changing it in place.
        this.kingChest = List.copyOf(kingChest);
        this.kingChestRestored = kingChestRestored;
    }

    public boolean isRuinsCleared(int index) {
        return clearedRuins.contains(index);
    }

    public void markRuinsCleared(int index) {
        // Set.add returns false for an index already present, so repeated marks trigger no save.
        if (clearedRuins.add(index)) setDirty();
    }

    public boolean isRuinsSpawned(int index) {
        return spawnedRuins.contains(index);
    }

    public void markRuinsSpawned(int index) {
        if (spawnedRuins.add(index)) setDirty();
    }

    public boolean allRuinsCleared() {
        // Completion is fixed to ruin indices 1 and 2; other indices are stored but never counted
        // here.
        return clearedRuins.contains(1) && clearedRuins.contains(2);
    }

    public boolean isCastleSpawned() {
        return castleSpawned;
    }

    public void markCastleSpawned() {
        if (!castleSpawned) { castleSpawned = true; setDirty(); }
    }

    public boolean isCastleFloorCleared(int floor) {
        return castleFloors.contains(floor);
    }

    public void markCastleFloorCleared(int floor) {
        if (castleFloors.add(floor)) setDirty();
    }

    public boolean isCastleCleared() {
        return castleFloors.contains(1) && castleFloors.contains(2);
    }

    public boolean isKingDefeated() {
        return kingDefeated;
    }

    /** 标记兽王已击败；尚未记录箱子位置时记下传入的位置。 */
    public void markKingDefeated(BlockPos chest) {
        // changed records whether anything new is written: the defeat flag going from false to
        // true, or a first chest position. A later call with a different chest keeps the first
        // position.
        boolean changed = !kingDefeated;
        kingDefeated = true;
        if (chest != null && kingChest.size() != 3) {
            kingChest = List.of(chest.getX(), chest.getY(), chest.getZ());
            changed = true;
        }
        if (changed) setDirty();
    }

    public BlockPos kingChestPos() {
        // Returns null when no valid position is stored, including a loaded list of the wrong
        // length.
        if (kingChest.size() != 3) return null;
        return new BlockPos(kingChest.get(0), kingChest.get(1), kingChest.get(2));
    }

    public boolean isKingChestRestored() {
        return kingChestRestored;
    }

    public void markKingChestRestored() {
        if (!kingChestRestored) { kingChestRestored = true; setDirty(); }
    }

    public boolean hasNotebook(UUID player) {
        return notebookGiven.contains(player);
    }

    public boolean giveNotebookOnce(UUID player) {
        // Reports whether this call added the player, which is true once per player until
        // resetAll.
        boolean added = notebookGiven.add(player);
        if (added) setDirty();
        return added;
    }

    /** 重置全部进度。 */
    public void resetAll() {
        clearedRuins.clear();
        spawnedRuins.clear();
        castleFloors.clear();
        notebookGiven.clear();
        castleSpawned = false;
        kingDefeated = false;
        kingChest = List.of();
        kingChestRestored = false;
        // Marked dirty even when the state was already blank, so every reset is saved.
        setDirty();
    }

    public String describe() {
        // Only ruin and floor clears and the king's defeat appear here; spawn flags, notebooks and
        // chest restoration are left out.
        return "遗迹1=" + (isRuinsCleared(1) ? "✔" : "✘")
                + " 遗迹2=" + (isRuinsCleared(2) ? "✔" : "✘")
                + " 城堡一楼=" + (isCastleFloorCleared(1) ? "✔" : "✘")
                + " 二楼=" + (isCastleFloorCleared(2) ? "✔" : "✘")
                + (isCastleCleared() ? "（已清空）" : "")
                + " 兽王=" + (kingDefeated ? "已击败" : "未击败");
    }
}
