/*
 * Chooses where a player arriving in a dimension should stand. ensureArrival first looks for a
 * portal block near the position last recorded for that dimension and, if it finds one, picks a
 * spot beside it. Otherwise it takes an anchor (an island surface in the sky realm, the departure
 * position elsewhere), searches outward for a safe spot and places a return portal next to it.
 * placeReturnPortal records each portal it places, so later arrivals in that dimension reuse it.
 */
package com.jalvenex.block;

import com.jalvenex.registry.ModBlocks;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.world.NascentIsleGenerator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * 传送落点：
 *   - 若目标维度登记过传送门且它附近仍有传送门，就落在门旁的安全站位；
 *   - 否则在出发点（去天界时映射到天界地表）附近找安全站位，并在旁边立一座回程传送门。
 */
public final class PortalLanding {
    private PortalLanding() {}

    // 各维度最近登记的传送门位置
    private static final Map<ResourceKey<?>, BlockPos> LAST_PORTAL = new HashMap<>();

    /** 登记该维度的传送门位置 */
    public static void remember(ResourceKey<?> dim, BlockPos portalPos) {
        LAST_PORTAL.put(dim, portalPos.immutable());
    }

    /** 该维度登记过的传送门点（没记过返回 null） */
    public static BlockPos known(ResourceKey<?> dim) { return LAST_PORTAL.get(dim); }

    /** 把玩家稳稳落在目标维度里，返回站位坐标 */
    public static BlockPos ensureArrival(ServerLevel dest, BlockPos from) {
        // 先看登记的传送门附近是否还有传送门
        BlockPos hint = LAST_PORTAL.get(dest.dimension());
        // The search covers 49 by 25 by 49 blocks around the hint, about 60,000 block lookups, so
        // it runs only when a hint exists.
        BlockPos existing = (hint != null) ? findExistingPortal(dest, hint, 24) : null;
        if (existing != null) {
            return landingBeside(dest, existing);
        }

        // 去天上：把 (from.x,from.z) 映射到天界地表；否则以出发点为准
        BlockPos anchor = dest.dimension().equals(ModDimensions.SKY_REALM_LEVEL)
                ? skyAnchor(dest, from)
                : from;
        BlockPos safe = findSafeSpot(dest, anchor);
        // 在站位旁立一座回程传送门
        placeReturnPortal(dest, safe);
        return safe;
    }

    /** 天界落点：出发点正上方有岛就落在岛面上，否则在原点附近按 4 格网格找岛面 */
    private static BlockPos skyAnchor(ServerLevel dest, BlockPos from) {
        int sy = NascentIsleGenerator.surfaceAt(from.getX(), from.getZ());
        // Integer.MIN_VALUE means there is no island surface in that column; the player is placed
        // one block above the surface block.
        if (sy != Integer.MIN_VALUE) return new BlockPos(from.getX(), sy + 1, from.getZ());
        // Each pass scans a full square of half-width m, in steps of 4, around the world origin
        // rather than around from, so cells of smaller squares are checked again. For example, m=0
        // tests only (0,0), and m=4 tests the 9 points from (-4,-4) to (4,4).
        for (int m = 0; m <= 96; m += 4)
            for (int dx = -m; dx <= m; dx += 4)
                for (int dz = -m; dz <= m; dz += 4) {
                    int y = NascentIsleGenerator.surfaceAt(dx, dz);
                    if (y != Integer.MIN_VALUE) return new BlockPos(dx, y + 1, dz);
                }
        // 找不到岛面时的固定落点
        return new BlockPos(0, 64, 0);
    }

    private static BlockPos findExistingPortal(ServerLevel level, BlockPos around, int radius) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int cx = around.getX(), cy = around.getY(), cz = around.getZ();
        for (int dy = -12; dy <= 12; dy++)
            for (int dx = -radius; dx <= radius; dx++)
                for (int dz = -radius; dz <= radius; dz++) {
                    p.set(cx + dx, cy + dy, cz + dz);
                    if (level.getBlockState(p).is(ModBlocks.SKY_PORTAL.get())) return p.immutable();
                }
        return null;
    }

    private static BlockPos landingBeside(ServerLevel level, BlockPos portal) {
        // 由近及远逐圈找门外的安全站位，不能站在传送门方块里
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int r = 1; r <= 4; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only cells whose Chebyshev distance is exactly r, so each pass walks
                    // one ring around the portal: 8 cells for r=1, 16 for r=2.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    for (int dy = 0; dy <= 1; dy++) {
                        p.set(portal.getX() + dx, portal.getY() + dy, portal.getZ() + dz);
                        if (isSafeStanding(level, p) && !level.getBlockState(p).is(ModBlocks.SKY_PORTAL.get()))
                            return p.immutable();
                    }
                }
        // 门外没站位——交给 findSafeSpot 兜底
        return findSafeSpot(level, portal);
    }

    /** 站位判据：脚下实、脚身是气（不是传送门）、头顶是气 */
    private static boolean isSafeStanding(ServerLevel level, BlockPos pos) {
        // Rejects the bottom row and the top two rows, so the block below and the block above stay
        // within the level's height range.
        if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY() - 2) return false;
        if (level.getBlockState(pos).is(ModBlocks.SKY_PORTAL.get())
                || level.getBlockState(pos.above()).is(ModBlocks.SKY_PORTAL.get())) return false;
        return level.getBlockState(pos.below()).isSolidRender()
                && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir();
    }

    private static BlockPos findSafeSpot(ServerLevel level, BlockPos around) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int r = 1; r <= 10; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    // Tries heights from 8 above to 8 below the anchor, so the highest safe spot
                    // in a column wins. Because r starts at 1, the anchor column itself is never
                    // tested.
                    for (int dy = 8; dy >= -8; dy--) {
                        p.set(around.getX() + dx, around.getY() + dy, around.getZ() + dz);
                        if (isSafeStanding(level, p)) return p.immutable();
                    }
                }
            }
        }
        // 附近没有安全站位：天界退回岛面落点，其他维度取地表高度
        if (level.dimension().equals(ModDimensions.SKY_REALM_LEVEL)) {
            return skyAnchor(level, around);
        }
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, around);
    }

    private static void placeReturnPortal(ServerLevel dest, BlockPos safe) {
        BlockState portal = ModBlocks.SKY_PORTAL.get().defaultBlockState();
        // Only the first horizontal neighbour that passes the check gets a single portal block. If
        // none passes, no portal is placed and LAST_PORTAL stays unchanged, so the next arrival
        // searches again.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos cand = safe.relative(d);
            // 侧格需两格高空气，且下方不是空气
            if (dest.getBlockState(cand).isAir() && dest.getBlockState(cand.above()).isAir()
                    && !dest.getBlockState(cand.below()).isAir()) {
                dest.setBlock(cand, portal, Block.UPDATE_ALL);
                remember(dest.dimension(), cand);
                // A null player argument means the sound is sent to every nearby player.
                dest.playSound(null, cand, SoundEvents.PORTAL_TRIGGER,
                        SoundSource.BLOCKS, 0.6f, 1.2f);
                return;
            }
        }
    }
}
