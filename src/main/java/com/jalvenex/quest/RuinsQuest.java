/*
 * Runs a two-ruin combat quest in the sky dimension, driven by per-player calls to tickPlayer.
 * When a player enters an uncleared ruin's padded bounds and every nearby chunk is loaded, the
 * fight starts. Hostile mobs already there are adopted, then guards are spawned from marker
 * positions and, failing that, from random floor spots. After that, a player inside the wider
 * search box counts the live tagged hostiles on each check. Several consecutive empty counts mark
 * the ruin cleared, grant advancements and place the loot chests. Progress flags live in
 * QuestProgress, and the only local state is the empty-count map.
 */
package com.jalvenex.quest;

import com.jalvenex.entity.MutantBeast;
import com.jalvenex.entity.MutantBlaster;
import com.jalvenex.entity.MutantWing;
import com.jalvenex.registry.ModDimensions;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** 星穹遗迹：站进范围即生成敌怪；杀尽后开箱。 */
public final class RuinsQuest {

    private RuinsQuest() {}

    /**
     * The ruin index is appended to this prefix, giving one tag per ruin; index 2, for example,
     * yields the prefix followed by "2".
     */
    public static final String GUARD_TAG = "jalvenex_ruins_guard_";
    /**
     * beginAssault only tops the hostile count up to this value, so with 1, any monster already in
     * the box means nothing is spawned.
     */
    private static final int GUARD_TARGET = 1;  // 开战所需的最少守卫数
    private static final int ENTER_PAD = 12;   // 距 XZ 边界 12 格内算“进入”
    private static final int SEARCH_PAD = 48;  // 扫实体半径（水平两侧）
    /**
     * The count behind this is reset whenever a check finds a hostile or the area is not fully
     * loaded, so scattered empty checks never add up.
     */
    private static final int EMPTY_CONFIRM = 3; // 连续 N 次检查无怪才结算

    /** 遗迹编号 -> 连续空帧计数 */
    private static final Map<Integer, Integer> EMPTY_STRIKES = new ConcurrentHashMap<>();

    /** 检查玩家所在天空维度的两处遗迹：进入即开战，守卫清空后结算。 */
    public static void tickPlayer(ServerPlayer player) {
        // Levels that are not ServerLevel, and every dimension except the sky realm, return before
        // any quest state is read.
        if (!(player.level() instanceof ServerLevel level) || !inJalveNex(level)) return;
        // Ruin indices are 1 and 2. A null from ruinsBounds skips that ruin for this tick.
        for (int i = 1; i <= 2; i++) {
            if (QuestProgress.isRuinsCleared(level, i)) continue;
            // b holds [minX, maxX, minZ, maxZ, surfaceY], and every method here reads it that way.
            int[] b = NascentIsleGenerator.ruinsBounds(i);
            if (b == null) continue;

            if (!QuestProgress.isRuinsSpawned(level, i)) {
                // 区块未加载就不触发，等玩家真的踏进去且周围可见再开战
                if (inside(player.getX(), player.getZ(), b, ENTER_PAD) && areaLoaded(level, b)) {
                    beginAssault(level, b, i);
                }
                // Spawning and settling never happen in one tick; the first empty check comes on a
                // later tick, after the spawned flag is set.
                continue;
            }

            // 远离时区块被卸载，实体会“消失”——绝不能结算！只查已加载区块
            if (!areaLoaded(level, b)) { EMPTY_STRIKES.remove(i); continue; }
            // Only a player inside the search box checks and settles, so the clear is credited to
            // one who was there.
            if (!inside(player.getX(), player.getZ(), b, SEARCH_PAD)) continue;

            // Listing also tags and pins any untagged monster in the box, so a monster that
            // wanders in later must be killed as well.
            List<Monster> alive = liveHostiles(level, b, i);
            if (alive.isEmpty()) {
                // merge starts the count at 1 and adds one per empty check. The map is keyed only
                // by ruin, so every qualifying player's tick adds to the same count. With
                // EMPTY_CONFIRM at 3, the third consecutive empty check settles the ruin and
                // credits the player whose tick reached it.
                int c = EMPTY_STRIKES.merge(i, 1, Integer::sum);
                if (c >= EMPTY_CONFIRM) { EMPTY_STRIKES.remove(i); complete(level, player, i); }
            } else {
                // Any live hostile resets the streak, so the empty checks must come in an unbroken
                // run.
                EMPTY_STRIKES.remove(i);
            }
        }
    }

    /**
     * Inclusive test on the padded XZ rectangle. Y is ignored, so a player far above or below the
     * ruin still counts as inside.
     */
    private static boolean inside(double x, double z, int[] b, int pad) {
        return x >= b[0] - pad && x <= b[1] + pad && z >= b[2] - pad && z <= b[3] + pad;
    }

    /** 范围外扩 12 格内的区块全部加载了才算可信，区块未载会导致误判清空。 */
    private static boolean areaLoaded(ServerLevel level, int[] b) {
        // Shifting right by 4 turns block coordinates into chunk coordinates, flooring for
        // negatives. With b[0] = -20 and b[1] = 30, chunk X runs from -32>>4 = -2 to 42>>4 = 2,
        // five columns. A single missing chunk makes the whole area untrusted.
        int pad = 12;
        int x0 = (b[0] - pad) >> 4, x1 = (b[1] + pad) >> 4;
        int z0 = (b[2] - pad) >> 4, z1 = (b[3] + pad) >> 4;
        for (int cx = x0; cx <= x1; cx++)
            for (int cz = z0; cz <= z1; cz++)
                if (!level.getChunkSource().hasChunk(cx, cz)) return false;
        return true;
    }

    /** 范围盒：XZ 向外扩 SEARCH_PAD，Y 从岛面下 18 格到岛面上 46 格。 */
    private static AABB searchBox(int[] b) {
        // A surface at Y 80, for example, gives a box from Y 62 to 126.
        return new AABB(b[0] - SEARCH_PAD, b[4] - 18, b[2] - SEARCH_PAD,
                        b[1] + SEARCH_PAD, b[4] + 34 + 12, b[3] + SEARCH_PAD);
    }

    private static List<Monster> liveHostiles(ServerLevel level, int[] b, int i) {
        String tag = GUARD_TAG + i;
        // Only Monster subclasses count, and the predicate drops entities that are dead or already
        // removed.
        List<Monster> all = level.getEntitiesOfClass(Monster.class, searchBox(b),
                e -> e.isAlive() && !e.isRemoved());
        List<Monster> guards = new ArrayList<>(all.size());
        for (Monster m : all) {
            // 范围内尚未带标签的怪也统一记入本局
            if (!m.entityTags().contains(tag)) {
                // Adopted monsters are made persistent, like spawned guards, so they are not
                // despawned by distance and have to be killed.
                m.addTag(tag);
                m.setPersistenceRequired();
            }
            guards.add(m);
        }
        return guards;
    }

    /**
     * 玩家进入范围时生成守卫；一只都没有时不标记开战。
     */
    private static boolean beginAssault(ServerLevel level, int[] b, int idx) {
        String tag = GUARD_TAG + idx;
        int taken = liveHostiles(level, b, idx).size(); // 范围内已有的怪也算数
        if (taken < GUARD_TARGET) {
            taken += spawnFromMarkers(level, b, tag, GUARD_TARGET - taken);   // 策划 spawn 标记优先
        }
        if (taken < GUARD_TARGET) {
            taken += spawnOnFloor(level, b, tag, GUARD_TARGET - taken);       // 兜底：地面随机点
        }
        if (taken <= 0) return false; // 连兜底都定不到点：保持未开战，下次检查重试，绝不空发奖

        // The spawned flag is set only once at least one guard exists. Clearing the strikes drops
        // any count left over for this index.
        QuestProgress.markRuinsSpawned(level, idx);
        EMPTY_STRIKES.remove(idx);

        // Sixty soul-fire particles spread up to 9 blocks horizontally and 2 vertically around the
        // ruin's centre, two blocks above the surface.
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                (b[0] + b[1]) / 2.0, b[4] + 2.0, (b[2] + b[3]) / 2.0, 60, 9, 2, 9, 0.02);
        return true;
    }

    /** 按 SkyMarkers 的刷怪标记生成指定怪物，已用掉的标记移除。 */
    private static int spawnFromMarkers(ServerLevel level, int[] b, String tag, int max) {
        int n = 0;
        List<Long> done = new ArrayList<>();
        // Each key is a packed BlockPos and each value names the kind of mob to spawn there.
        for (Map.Entry<Long, String> e : SkyMarkers.SPAWNS.entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            // A marker within 4 blocks of the bounds belongs to this ruin, the same margin
            // ownsMarker uses.
            if (p.getX() < b[0] - 4 || p.getX() > b[1] + 4
                    || p.getZ() < b[2] - 4 || p.getZ() > b[3] + 4) continue; // 不归本局
            if (!level.isLoaded(p)) continue; // 未加载点先留着，等区块就位后再落
            if (n >= max) { done.add(e.getKey()); continue; } // 只丢弃本局超额点，不误删其它遗迹标记
            // "wing" and "blaster" pick those mobs; any other value gives a beast.
            Mob m = switch (e.getValue()) {
                case "wing" -> new MutantWing(ModEntities.MUTANT_WING.get(), level);
                case "blaster" -> new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
                default -> new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
            };
            m.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
            m.addTag(tag);
            m.setPersistenceRequired();
            if (level.addFreshEntity(m)) { done.add(e.getKey()); n++; } // 生成失败保留标记，下次重试
        }
        // Removal waits until the loop ends, so the marker map is not changed while its entries
        // are being iterated.
        for (Long t : done) SkyMarkers.SPAWNS.remove(t);
        return n;
    }

    /** 兜底：在范围内随机找可站立的地面点生成怪物。 */
    private static int spawnOnFloor(ServerLevel level, int[] b, String tag, int want) {
        int n = 0;
        // Up to want*12 random columns are tried, 12 attempts for a single guard, and the loop
        // stops as soon as want mobs have been added.
        for (int k = 0; k < want * 12 && n < want; k++) {
            // Math.max(1, ...) keeps nextInt's bound positive; a zero-width or inverted range
            // simply yields b[0].
            int x = b[0] + level.getRandom().nextInt(Math.max(1, b[1] - b[0] + 1));
            int z = b[2] + level.getRandom().nextInt(Math.max(1, b[3] - b[2] + 1));
            // The scan uses the search box's lower edge but stops at surfaceY+34.
            BlockPos at = findStanding(level, x, z, b[4] - 18, b[4] + 34);
            if (at == null) continue;

            // nextInt(4) gives wing and blaster one chance in four each, and beast the other two.
            Mob m = switch (level.getRandom().nextInt(4)) {
                case 0 -> new MutantWing(ModEntities.MUTANT_WING.get(), level);
                case 1 -> new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
                default -> new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
            };
            // snapTo centres the mob on the block with zero yaw and pitch.
            m.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
            m.addTag(tag);
            m.setPersistenceRequired();
            if (level.addFreshEntity(m)) n++;
        }
        return n;
    }

    /**
     * Scans upward and returns the lowest y where y and y+1 are air and y-1 is not air, which is a
     * two-high gap over a block. Returns null when no such y exists in [minY, maxY].
     */
    private static BlockPos findStanding(ServerLevel level, int x, int z, int minY, int maxY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = minY; y <= maxY; y++) {
            p.set(x, y, z);
            if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) {
                p.set(x, y - 1, z);
                if (!level.getBlockState(p).isAir()) return new BlockPos(x, y, z);
            }
        }
        return null;
    }

    private static void complete(ServerLevel level, ServerPlayer player, int i) {
        // The cleared flag is set before awarding, so allRuinsCleared already counts this ruin;
        // clearing the last remaining ruin grants both RUINS_ONE and RUINS_ALL.
        QuestProgress.markRuinsCleared(level, i);
        if (player != null) {
            SkyAdvancements.award(player, SkyAdvancements.RUINS_ONE);
            if (QuestProgress.allRuinsCleared(level)) SkyAdvancements.award(player, SkyAdvancements.RUINS_ALL);
        }

        // 开箱
        for (int[] s : NascentIsleGenerator.ruinsChestSpots(i)) {
            BlockPos at = new BlockPos(s[0], s[1], s[2]);
            // Each chest spot gets a chest with the "chests/ruins" loot path.
            SkyMarkers.placeChestAt(level, at, "chests/ruins", true);
            SkyMarkers.PENDING_CHESTS.remove(at.asLong()); // 直接开了，取消待补标记
        }
        Vec3 chest = chestCenter(i);
        // Particles run from the settling player's position to the first chest spot, and are
        // skipped when the ruin has no chest spots.
        if (chest != null) QuestParticles.ceremony(level, player.position(), chest);
    }

    /** 宝箱中心（仪式粒子用），取第一个宝箱点。 */
    private static Vec3 chestCenter(int i) {
        int[][] s = NascentIsleGenerator.ruinsChestSpots(i);
        if (s.length == 0) return null;
        // The offsets centre the point on the block and raise it 0.6 above the chest's base.
        return new Vec3(s[0][0] + 0.5, s[0][1] + 0.6, s[0][2] + 0.5);
    }


    /** 标记点是否落在某个任务尚未开始的遗迹范围内（边界外扩 4 格）。 */
    public static boolean ownsMarker(ServerLevel level, BlockPos p) {
        for (int i = 1; i <= 2; i++) {
            // Only ruins whose quest is idle claim markers, using the same 4-block margin as
            // spawnFromMarkers.
            if (QuestProgress.isRuinsQuestIdle(level, i)) {
                int[] b = NascentIsleGenerator.ruinsBounds(i);
                if (b != null && p.getX() >= b[0] - 4 && p.getX() <= b[1] + 4
                        && p.getZ() >= b[2] - 4 && p.getZ() <= b[3] + 4) return true;
            }
        }
        return false;
    }

    // ================== 调试 ==================

    public static void debugComplete(ServerPlayer player, int i) {
        if (!(player.level() instanceof ServerLevel level) || !inJalveNex(level)) {
            player.sendSystemMessage(Component.literal("[天空领域] 必须在天空维度里才能结算遗迹")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // Setting the spawned flag first lets the forced clear follow the same order of states as
        // a normal fight.
        QuestProgress.markRuinsSpawned(level, i);
        complete(level, player, i);
    }

    /** 清除两处遗迹宝箱点上的箱子，返回清除数量。 */
    public static int debugCleanChests(ServerLevel level) {
        int n = 0;
        for (int i = 1; i <= 2; i++) {
            for (int[] s : NascentIsleGenerator.ruinsChestSpots(i)) {
                BlockPos at = new BlockPos(s[0], s[1], s[2]);
                // Only vanilla chest blocks are replaced with air and counted; any other block at
                // a spot is left as it is.
                if (level.getBlockState(at).is(Blocks.CHEST)) {
                    level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
                    n++;
                }
            }
        }
        return n;
    }
    public static void debugInfo(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level) || !inJalveNex(level)) {
            player.sendSystemMessage(Component.literal("[天空领域] 必须在天空维度里才能查询遗迹状态")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        player.sendSystemMessage(Component.literal("[天空领域] " + QuestProgress.describe(level))
                .withStyle(ChatFormatting.AQUA));
        for (int i = 1; i <= 2; i++) {
            int[] b = NascentIsleGenerator.ruinsBounds(i);
            if (b == null) {
                player.sendSystemMessage(Component.literal("  遗迹" + i + "：结构未加载")
                        .withStyle(ChatFormatting.GRAY));
                continue;
            }
            // -1 stands for "not spawned" and prints as a dash. When spawned, the count calls
            // liveHostiles, which also tags and pins untagged monsters in the box.
            int remain = QuestProgress.isRuinsSpawned(level, i)
                    ? liveHostiles(level, b, i).size() : -1;
            int[][] chests = NascentIsleGenerator.ruinsChestSpots(i);
            player.sendSystemMessage(Component.literal(
                    "  遗迹" + i + "：范围 X[" + b[0] + "," + b[1] + "] Z[" + b[2] + "," + b[3]
                            + "] 岛面Y=" + b[4]
                            + " | 已开战=" + QuestProgress.isRuinsSpawned(level, i)
                            + " 已清剿=" + QuestProgress.isRuinsCleared(level, i)
                            + " 剩余怪=" + (remain < 0 ? "—" : remain)
                            + " | 宝箱=" + chests.length + " 个").withStyle(ChatFormatting.GRAY));
            for (int[] c : chests) {
                player.sendSystemMessage(Component.literal(
                        "     宝箱 (" + c[0] + "," + c[1] + "," + c[2] + ")")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }

    public static boolean inJalveNex(ServerLevel level) {
        // Compares dimension keys, so only the sky realm level passes.
        return level.dimension().equals(ModDimensions.SKY_REALM_LEVEL);
    }
}
