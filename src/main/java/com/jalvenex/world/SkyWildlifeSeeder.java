/*
 * Spawns the mod's five sky creatures around players in the sky realm, driven by a player tick
 * handler that does its work once per second. Two per-player maps carry state between ticks: the
 * last seen dimension detects arrival in the realm, and an entry session holds the remaining quota
 * and batch budget. While a session exists, a near batch is placed each second; without one, a
 * refill check runs every 20 seconds. Both paths go through seed, which checks the nearby creature
 * count against a shared hard cap and picks ring positions with solid ground and two air blocks
 * above it.
 */
package com.jalvenex.world;

import com.jalvenex.entity.CirclingSheep;
import com.jalvenex.entity.CocoaSpirit;
import com.jalvenex.entity.Kekru;
import com.jalvenex.entity.SkyBird;
import com.jalvenex.entity.SkyJellyfish;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.registry.ModEntities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 空岛野生生物播种员。
 *
 * 玩家进入天域时分批在近处环形范围内撒一群生物；之后若附近生物过少，则周期性在
 * 较远的环形范围内补刷。附近生物数量受硬上限约束。生成的实体为持久化生物，
 * 不会因距离而消失。
 */
public final class SkyWildlifeSeeder {

    private SkyWildlifeSeeder() {}

    // 进入播种：总配额、每秒一批的数量、最多尝试的批次数
    private static final int ENTER_BURST          = 26;
    private static final int ENTER_BATCH          = 7;
    /**
     * With 26 to place at 7 per batch, four fully successful batches (7, 7, 7, 5) finish the
     * quota; the 40-batch budget lets failed placements keep retrying for up to 40 seconds.
     */
    private static final int ENTER_MAX_TRIES      = 40;
    // 周期补刷：nearby(SCAN_R 计) 少于该值才补刷
    private static final int MIN_NEARBY           = 14;
    // 周期补刷每次的数量
    private static final int REFILL               = 8;
    // 进入播种环（近）/ 周期补刷环（远）
    private static final int ENTER_MIN_R  = 10, ENTER_MAX_R = 56;
    private static final int REFILL_MIN_R = 24, REFILL_MAX_R = 80;
    // nearby 统计水平范围 / 附近生物硬上限
    private static final int SCAN_R   = 64;
    /**
     * Also bounds the refill threshold through Math.min, so refill triggers below 14 counted
     * creatures.
     */
    private static final int HARD_CAP = 24;

    // 每玩家上下文：维度 + 进入播种剩余配额/重试预算
    private static final Map<UUID, ResourceKey<Level>> LAST_DIM = new ConcurrentHashMap<>();
    /**
     * Session records are immutable; each batch replaces the entry with a new record holding the
     * reduced counts.
     */
    private static final java.util.Map<UUID, Session> SESSION = new java.util.concurrent.ConcurrentHashMap<>();
    private record Session(int remaining, int triesLeft) {}

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0) return;                       // 1Hz
        if (!(player.level() instanceof ServerLevel level)) return;

        ResourceKey<Level> dim = level.dimension();
        UUID id = player.getUUID();
        // put returns the dimension seen a second earlier, or null on the first tick after login,
        // which the check below also treats as a fresh arrival.
        ResourceKey<Level> prev = LAST_DIM.put(id, dim);

        // Outside the realm any unfinished session is dropped while the stored dimension is still
        // updated, so the next arrival starts a new session.
        if (!dim.equals(ModDimensions.SKY_REALM_LEVEL)) {
            SESSION.remove(id);
            return;
        }

        if (!dim.equals(prev)) {
            // 刚进天域：开一场进入播种
            SESSION.put(id, new Session(ENTER_BURST, ENTER_MAX_TRIES));
        }

        Session sess = SESSION.get(id);
        if (sess != null) {
            // 进入播种：每秒一批；附近已达硬上限、配额用完或批次耗尽则结束
            int already = countNearby(level, player);
            if (already >= HARD_CAP) { SESSION.remove(id); return; }
            // The first batch runs in the same tick that opens the session; seed may place fewer
            // than asked when placements fail or the cap leaves less room.
            int spawned = seed(level, player, Math.min(ENTER_BATCH, sess.remaining()), ENTER_MIN_R, ENTER_MAX_R);
            int left = sess.remaining() - spawned;
            int tries = sess.triesLeft() - 1;
            // Example: remaining 5 with 3 spawned leaves 2 and one fewer try; the session ends
            // once either count reaches zero.
            if (left <= 0 || tries <= 0) SESSION.remove(id);
            else SESSION.put(id, new Session(left, tries));
        } else if (player.tickCount % 400 == 0
                && countNearby(level, player) < Math.min(MIN_NEARBY, HARD_CAP)) {
            // 周期补刷：每 20 秒检查一次，附近生物过少时补刷
            seed(level, player, REFILL, REFILL_MIN_R, REFILL_MAX_R);
        }
    }

    /** A login forgets the dimension stored before, so logging back in inside the sky realm starts an entry session. */
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        LAST_DIM.remove(event.getEntity().getUUID());
    }

    private static int countNearby(ServerLevel level, ServerPlayer player) {
        // The player's hitbox grows by 64 horizontally and 48 vertically; only the five sky
        // creature classes are counted, and other mobs are ignored.
        var box = player.getBoundingBox().inflate(SCAN_R, 48, SCAN_R);
        return level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class, box,
                e -> e instanceof CirclingSheep || e instanceof Kekru || e instanceof SkyBird
                        || e instanceof SkyJellyfish || e instanceof CocoaSpirit).size();
    }

    /**
     * 在玩家周围 [minR, maxR] 水平环形范围内随机选点生成最多 want 个生物。
     * 数量另受「硬上限 - 开始时已有的 nearby」限制，尝试次数最多 want * 10。
     * 返回成功数。
     */
    private static int seed(ServerLevel level, ServerPlayer player, int want, int minR, int maxR) {
        // 本次播种可用的 room：HARD_CAP - 开始时已有 nearby
        int room = HARD_CAP - countNearby(level, player);
        if (room <= 0) return 0;
        want = Math.min(want, room);
        int spawned = 0;
        // Example: 20 nearby and want 7 gives room 4, so at most 4 spawns over at most 40
        // attempts.
        for (int attempt = 0; attempt < want * 10 && spawned < want; attempt++) {
            double ang = level.getRandom().nextDouble() * Math.PI * 2.0;
            // Radius is drawn uniformly from [minR, maxR) and the angle uniformly around the
            // player.
            double r = minR + level.getRandom().nextDouble() * (maxR - minR);
            int x = (int) Math.floor(player.getX() + Math.cos(ang) * r);
            int z = (int) Math.floor(player.getZ() + Math.sin(ang) * r);

            // Columns in chunks that are not loaded are skipped rather than loaded.
            if (!level.getChunkSource().hasChunk(x >> 4, z >> 4)) continue;
            BlockPos probe = new BlockPos(x, player.getBlockY(), z);
            if (!level.isLoaded(probe)) continue;

            // The heightmap gives the Y just above the highest non-leaf motion-blocking block, so
            // creatures land on top of the highest surface in the column.
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (surfaceY <= level.getMinY() + 2) continue;            // 虚空/不可靠
            BlockPos feet = new BlockPos(x, surfaceY, z);             // 站在天际线上
            if (!level.getBlockState(feet.below()).isSolid()) continue;
            if (!level.getBlockState(feet).isAir() || !level.getBlockState(feet.above()).isAir()) continue;

            Mob mob = createRandom(level, level.getRandom());
            mob.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
            mob.setPersistenceRequired();   // 不借 MC 距离消失规则
            mob.setYRot(level.getRandom().nextFloat() * 360f);
            if (level.addFreshEntity(mob)) spawned++;
        }
        return spawned;
    }

    /** 随机挑选一只空岛生物（五种等概率）。 */
    public static Mob createRandom(ServerLevel level, net.minecraft.util.RandomSource r) {
        // nextInt(5) yields 0 to 4, so each branch, including default, has a one-in-five chance.
        int pick = r.nextInt(5);
        return switch (pick) {
            case 0 -> new CirclingSheep(ModEntities.CIRCLING_SHEEP.get(), level);
            case 1 -> new Kekru(ModEntities.KEKRU.get(), level);
            case 2 -> new SkyBird(ModEntities.SKY_BIRD.get(), level);
            case 3 -> new SkyJellyfish(ModEntities.SKY_JELLYFISH.get(), level);
            default -> new CocoaSpirit(ModEntities.COCOA_SPIRIT.get(), level);
        };
    }
}
