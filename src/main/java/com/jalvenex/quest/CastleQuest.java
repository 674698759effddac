/*
 * Runs the castle assault as a state machine driven by per-player checks. It stays idle until a
 * player comes within ENTER_PAD blocks of the castle footprint; then monsters are spawned and
 * tagged per floor, and each floor is watched until it is found empty EMPTY_CONFIRM checks in a
 * row. Floor state lives in QuestProgress, while the in-memory STRIKES map holds the consecutive
 * empty counts and is reset by resetRuntime. Clearing a floor places its chests, awards an
 * advancement and sends particles, and clearing both triggers the finale. A null footprint or
 * floor range halts the quest.
 */
package com.jalvenex.quest;

import com.jalvenex.entity.MutantBeast;
import com.jalvenex.entity.MutantBlaster;
import com.jalvenex.entity.MutantWing;
import com.jalvenex.registry.ModEntities;
import com.jalvenex.world.NascentIsleGenerator;
import com.jalvenex.world.SkyMarkers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 城堡攻坚任务。
 *
 * 玩家靠近城堡时在两层里刷出变异怪；某层连续几次检查都没有活着的敌对怪，
 * 就算这层清空：放宝箱、授予进度、放粒子。两层都清空后城堡通关。
 */
public final class CastleQuest {

    //层标签前缀，后接层号 1 或 2。
    public static final String FLOOR_TAG = "jalvenex_castle_floor_";
    private static final int FLOOR_TARGET = 4;   //开战时每层至少凑够的怪数。

    //离城堡水平范围这么多格以内就开战。
    private static final int ENTER_PAD = 14;

    //连续几次检查都没有活怪，才算这层清空。
    private static final int EMPTY_CONFIRM = 3;

    private CastleQuest() {}

    /* ---------- 状态调度 ---------- */

    public static void tickPlayer(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!RuinsQuest.inJalveNex(level)) return;

        // Once the castle is cleared, every check calls placeChests for both floors again and does
        // nothing else.
        if (QuestProgress.isCastleCleared(level)) {
            //已通关：补放两层的宝箱。
            placeChests(level, 1);
            placeChests(level, 2);
            return;
        }

        int[] bounds = NascentIsleGenerator.castleBounds();
        int[] ranges = NascentIsleGenerator.castleFloorRange();
        if (bounds == null || ranges == null) return; //城堡信息不可用

        if (!QuestProgress.isCastleSpawned(level)) {
            // Before the assault starts, only a player within ENTER_PAD blocks horizontally of the
            // footprint can start it.
            if (!inside(player, bounds, ENTER_PAD)) return;
            // If beginAssault finds and spawns no monsters, it leaves the castle unmarked, so the
            // next check by a nearby player tries again.
            beginAssault(level, bounds, ranges);
            return;
        }

        //已开战：逐层检查未清空的层还有没有活怪。
        for (int floor = 1; floor <= 2; floor++) {
            if (QuestProgress.isCastleFloorCleared(level, floor)) continue;
            List<Monster> alive = hostiles(level, bounds, ranges, floor);
            // Any living monster resets the floor's count, so the empty checks must come one after
            // another.
            if (!alive.isEmpty()) {
                STRIKES.remove(floor);
                continue;
            }
            // merge starts the count at 1 or adds 1; with EMPTY_CONFIRM at 3, the floor clears on
            // the third empty check in a row, counted across all players' checks because the map
            // is shared and keyed only by floor.
            int hits = STRIKES.merge(floor, 1, Integer::sum);
            if (hits >= EMPTY_CONFIRM) {
                STRIKES.remove(floor);
                onFloorCleared(level, player, floor, bounds, ranges);
            }
        }
        if (QuestProgress.isCastleCleared(level)) onCastleCleared(level, player);
    }

    //玩家是否在城堡水平范围（外扩 pad 格）内。
    private static boolean inside(ServerPlayer player, int[] bounds, int pad) {
        // This uses the player's exact coordinates, so e.g. with X 100..120 and pad 14, any x from
        // 86.0 to 134.0 counts.
        double x = player.getX(), z = player.getZ();
        return x >= bounds[0] - pad && x <= bounds[3] + pad
                && z >= bounds[2] - pad && z <= bounds[5] + pad;
    }

    //这一层的检测盒：顶部多扫一格。
    private static AABB floorBox(int[] bounds, int[] ranges, int floor) {
        // Indexes 0 and 1 hold floor 1's lowest and highest Y, and 2 and 3 hold floor 2's; any
        // floor number other than 1 is read as floor 2.
        int y0 = floor == 1 ? ranges[0] : ranges[2];
        int y1 = floor == 1 ? ranges[1] : ranges[3];
        // The far sides are bounds[3] + 1, y1 + 1 and bounds[5] + 1 because the last inclusive
        // block spans up to the next whole number, so a mob standing there is caught.
        return new AABB(bounds[0], y0, bounds[2], bounds[3] + 1, y1 + 1, bounds[5] + 1);
    }

    //这一层里活着的敌对怪。
    private static List<Monster> hostiles(ServerLevel level, int[] bounds, int[] ranges, int floor) {
        String tag = FLOOR_TAG + floor;
        // Every monster in the box is returned, not only the mutants spawned here, so any hostile
        // that wanders onto a floor must be killed before that floor can clear.
        List<Monster> list = level.getEntitiesOfClass(Monster.class,
                floorBox(bounds, ranges, floor),
                e -> e.isAlive() && !e.isRemoved());
        //没有层标签的怪补上标签，并设为不消失。
        for (Monster m : list) if (!m.entityTags().contains(tag)) {
            m.addTag(tag);
            m.setPersistenceRequired();
        }
        return list;
    }

    /* ---------- 开战 ---------- */

    /**
     * 开战：统计已有的怪，按刷怪标记生成，再把未清空的层补到 FLOOR_TARGET 只。
     * 一只怪都没有时不开战，返回 false。
     */
    private static boolean beginAssault(ServerLevel level, int[] bounds, int[] ranges) {
        //先统计两层已有的怪。
        int already = 0;
        for (int floor = 1; floor <= 2; floor++) {
            already += hostiles(level, bounds, ranges, floor).size();
        }
        //按已加载区块里的刷怪标记生成。
        already += spawnFromMarkers(level, bounds);
        //未清空的层补够数量。
        for (int floor = 1; floor <= 2; floor++) {
            if (QuestProgress.isCastleFloorCleared(level, floor)) continue;
            // Floors already cleared are skipped; e.g. with one monster already on floor 2,
            // missing is 3 and spawnOnFloor gets up to 48 placement tries.
            int missing = FLOOR_TARGET - hostiles(level, bounds, ranges, floor).size();
            if (missing > 0) already += spawnOnFloor(level, bounds, ranges, floor, missing);
        }
        // Zero means nothing stands on either floor, so the castle is not marked as spawned and
        // the next check repeats this whole search.
        if (already <= 0) return false;

        QuestProgress.markCastleSpawned(level);
        // Counts left from an earlier run are dropped, so both floors start from zero empty
        // checks.
        STRIKES.clear();

        if (already > 0) {
            //开战提示：在城堡中心上方放一圈灵魂火焰粒子。
            int[] anchor = NascentIsleGenerator.satelliteAnchor(0);
            double cx = (bounds[0] + bounds[3]) / 2.0;
            double cz = (bounds[2] + bounds[5]) / 2.0;
            // The burst sits two blocks above satellite 0's anchor height (index 2), or above
            // bounds[1] when no anchor exists.
            double cy = (anchor == null ? bounds[1] : anchor[2]) + 2.0;
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    cx, cy, cz, 80, 14.0, 3.0, 14.0, 0.02);
        }
        return true;
    }

    //按城堡附近、已加载的刷怪标记生成怪；生成成功的标记移除。
    private static int spawnFromMarkers(ServerLevel level, int[] bounds) {
        int spawned = 0;
        List<Long> done = new ArrayList<>();
        for (Map.Entry<Long, String> e : SkyMarkers.SPAWNS.entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            // Only markers within 4 blocks of the footprint are used, the same margin ownsMarker
            // applies; markers in unloaded chunks stay for a later run.
            if (p.getX() < bounds[0] - 4 || p.getX() > bounds[3] + 4
                    || p.getZ() < bounds[2] - 4 || p.getZ() > bounds[5] + 4) continue;
            if (!level.isLoaded(p)) continue;
            // The marker value picks the mob: "wing" and "blaster" map to their mutants, and any
            // other string gives a MutantBeast.
            Mob mob = switch (e.getValue()) {
                case "wing" -> new MutantWing(ModEntities.MUTANT_WING.get(), level);
                case "blaster" -> new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
                default -> new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
            };
            mob.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
            //按标记所在高度打上层标签。
            mob.addTag(FLOOR_TAG + floorOf(level, p.getY()));
            mob.setPersistenceRequired();
            // A marker is consumed only when the spawn succeeds; a rejected spawn keeps its marker
            // in SPAWNS.
            if (level.addFreshEntity(mob)) {
                done.add(e.getKey());
                spawned++;
            }
        }
        // Removal waits until the loop ends, so SPAWNS is not changed while its entries are being
        // iterated.
        for (Long k : done) SkyMarkers.SPAWNS.remove(k);
        return spawned;
    }

    //高度所在的层；层高信息不可用时按一层算。
    private static int floorOf(ServerLevel level, int y) {
        int[] ranges = NascentIsleGenerator.castleFloorRange();
        if (ranges == null) return 1;
        // The boundary is floor 2's lowest Y: everything below it, including any Y under floor 1,
        // counts as floor 1.
        return y >= ranges[2] ? 2 : 1;
    }

    //在这一层随机找站人的地方刷怪，最多尝试 want * 16 次。
    private static int spawnOnFloor(ServerLevel level, int[] bounds, int[] ranges, int floor, int want) {
        int y0 = floor == 1 ? ranges[0] : ranges[2];
        int y1 = floor == 1 ? ranges[1] : ranges[3];
        int spawned = 0;
        int tries = 0;
        // Failed tries count too: with want 4 the loop gives up after 64 tries, so fewer than want
        // may spawn, and the caller adds only the real count.
        while (spawned < want && tries < want * 16) {
            tries++;
            // Columns are picked uniformly over the inclusive X and Z footprint; Math.max keeps
            // the bound at least 1, so a degenerate footprint cannot make nextInt throw.
            int x = bounds[0] + level.getRandom().nextInt(Math.max(1, bounds[3] - bounds[0] + 1));
            int z = bounds[2] + level.getRandom().nextInt(Math.max(1, bounds[5] - bounds[2] + 1));
            BlockPos spot = findStanding(level, x, z, y0, y1);
            if (spot == null) continue;
            //翼、爆破各 1/4，兽 1/2。
            int kind = level.getRandom().nextInt(4);
            Mob mob = switch (kind) {
                case 0 -> new MutantWing(ModEntities.MUTANT_WING.get(), level);
                case 1 -> new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
                default -> new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
            };
            mob.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0f, 0f);
            mob.addTag(FLOOR_TAG + floor);
            mob.setPersistenceRequired();
            if (level.addFreshEntity(mob)) spawned++;
        }
        return spawned;
    }

    //找一处两格高空气、脚下不是空气的立足点。
    private static BlockPos findStanding(ServerLevel level, int x, int z, int minY, int maxY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = minY; y <= maxY; y++) {
            p.set(x, y, z);
            // Scanning upward from minY returns the lowest spot with air at y and y+1 and a
            // non-air block at y-1; the block at y-1 may sit just below the floor range.
            if (!level.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir()) continue;
            p.set(x, y - 1, z);
            if (!level.getBlockState(p).isAir()) return new BlockPos(x, y, z);
        }
        return null;
    }

    /* ---------- 战果 ---------- */

    private static void onFloorCleared(ServerLevel level, ServerPlayer player, int floor,
                                       int[] bounds, int[] ranges) {
        QuestProgress.markCastleFloorCleared(level, floor);
        //先放这层的宝箱。
        placeChests(level, floor);
        if (player != null) {
            SkyAdvancements.award(player, floor == 1 ? SkyAdvancements.CASTLE_FIRST : SkyAdvancements.CASTLE_SECOND);
        }
        //从这层中心向宝箱放一道粒子波。
        Vec3 chest = chestCenter();
        if (chest == null) return;
        int y0 = floor == 1 ? ranges[0] : ranges[2];
        int y1 = floor == 1 ? ranges[1] : ranges[3];
        // The wave starts at the floor's horizontal centre, at the midpoint of its Y range (e.g.
        // range 64..70 gives y 67), and ends at the first chest spot, which need not be on this
        // floor.
        Vec3 from = new Vec3((bounds[0] + bounds[3]) / 2.0, (y0 + y1) / 2.0, (bounds[2] + bounds[5]) / 2.0);
        QuestParticles.wave(level, from, chest);

        if (QuestProgress.isCastleCleared(level)) onCastleCleared(level, player);
    }

    //每层连续检查到没有活怪的次数。
    private static final Map<Integer, Integer> STRIKES = new ConcurrentHashMap<>();

    private static void onCastleCleared(ServerLevel level, ServerPlayer player) {
        placeChests(level, 1);
        placeChests(level, 2);
        //从玩家位置到宝箱放庆祝粒子。
        Vec3 from = player.position();
        Vec3 to = chestCenter();
        // Without any chest spot the ceremony is skipped, but the chests above are still placed.
        if (to != null) QuestParticles.ceremony(level, from, to);
    }

    //放这层的全部宝箱，并从待放列表中移除。
    private static void placeChests(ServerLevel level, int floor) {
        for (int[] c : NascentIsleGenerator.castleChestSpotsByFloor(floor)) {
            BlockPos pos = new BlockPos(c[0], c[1], c[2]);
            SkyMarkers.placeChestAt(level, pos, "chests/castle", true);
            // Each placed spot is also removed from SkyMarkers.PENDING_CHESTS, which is keyed by
            // the packed BlockPos long.
            SkyMarkers.PENDING_CHESTS.remove(pos.asLong());
        }
    }

    //第一个宝箱位置的中心；没有宝箱位置时返回 null。
    private static Vec3 chestCenter() {
        int[][] chests = NascentIsleGenerator.castleChestSpots();
        if (chests.length == 0) return null;
        // The +0.5 offsets centre the point on the block in X and Z, and +0.6 puts it partway up
        // the block.
        return new Vec3(chests[0][0] + 0.5, chests[0][1] + 0.6, chests[0][2] + 0.5);
    }

    /* ---------- Marker 记账 ---------- */

    //城堡任务未开始时，城堡附近（外扩 4 格）的标记归本任务管。
    public static boolean ownsMarker(ServerLevel level, BlockPos pos) {
        // Nothing is claimed outside the idle state; the 4-block margin matches the one
        // spawnFromMarkers uses.
        if (!QuestProgress.isCastleQuestIdle(level)) return false;
        int[] bounds = NascentIsleGenerator.castleBounds();
        if (bounds == null) return false;
        return pos.getX() >= bounds[0] - 4 && pos.getX() <= bounds[3] + 4
                && pos.getZ() >= bounds[2] - 4 && pos.getZ() <= bounds[5] + 4;
    }

    /* ---------- debug ---------- */

    /**
     * 调试：直接把城堡标记为已开战、两层都已清空，并走通关流程。
     */
    public static void debugComplete(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!RuinsQuest.inJalveNex(level)) return;
        // Skips the spawning and the empty-check counting, and leaves STRIKES as it is.
        QuestProgress.markCastleSpawned(level);
        QuestProgress.markCastleFloorCleared(level, 1);
        QuestProgress.markCastleFloorCleared(level, 2);
        onCastleCleared(level, player);//放宝箱、放庆祝粒子
    }

    /**
     * Clears only the in-memory empty-check counts; saved quest progress is untouched.
     */
    public static void resetRuntime() {
        STRIKES.clear();
    }

    //调试：把两层宝箱位置上的箱子拆掉，返回拆掉的数量。
    public static int debugCleanChests(ServerLevel level) {
        int n = 0;
        for (int floor = 1; floor <= 2; floor++) {
            for (int[] c : NascentIsleGenerator.castleChestSpotsByFloor(floor)) {
                BlockPos p = new BlockPos(c[0], c[1], c[2]);
                // Only chest blocks are removed and counted; any other block at a spot stays.
                if (level.getBlockState(p).is(Blocks.CHEST)) {
                    level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                    n++;
                }
            }
        }
        return n;
    }

    //调试：向玩家报告城堡状态。
    public static void debugInfo(ServerPlayer player, ServerLevel level) {
        int[] bounds = NascentIsleGenerator.castleBounds();
        int[] ranges = NascentIsleGenerator.castleFloorRange();
        if (bounds == null || ranges == null) {
            player.sendSystemMessage(Component.literal("  城堡：结构未加载").withStyle(ChatFormatting.GRAY));
            return;
        }
        int[][] chests = NascentIsleGenerator.castleChestSpots();
        player.sendSystemMessage(Component.literal(
                "  城堡：X[" + bounds[0] + "," + bounds[3] + "] Z[" + bounds[2] + "," + bounds[5] + "]"
                        + " | 一楼 y[" + ranges[0] + "," + ranges[1] + "] 二楼 y[" + ranges[2] + "," + ranges[3] + "]"
                        + " | 已开战=" + QuestProgress.isCastleSpawned(level)
                        + " 一楼清=" + QuestProgress.isCastleFloorCleared(level, 1)
                        + " 二楼清=" + QuestProgress.isCastleFloorCleared(level, 2)
                        + " | 宝箱=" + chests.length + " 个").withStyle(ChatFormatting.GRAY));
        // Remaining counts are shown only during an active assault, and calling hostiles here also
        // tags and pins any untagged monster it finds.
        if (QuestProgress.isCastleSpawned(level) && !QuestProgress.isCastleCleared(level)) {
            int c1 = QuestProgress.isCastleFloorCleared(level, 1) ? 0 : hostiles(level, bounds, ranges, 1).size();
            int c2 = QuestProgress.isCastleFloorCleared(level, 2) ? 0 : hostiles(level, bounds, ranges, 2).size();
            player.sendSystemMessage(Component.literal("     剩余：一楼 " + c1 + " 只，二楼 " + c2 + " 只")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
