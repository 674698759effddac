/*
 * Builds a chat report for one block position and sends it to the player as a single system
 * message. Five independent checks run in order: which sky building footprint holds the position,
 * the first vertical air run below, two blocks of headroom, buried stair treads in a nearby box,
 * and how many sampled blocks are the mod's sky blocks. Each check appends colour-coded lines to
 * one shared StringBuilder. The helper predicates treat water and lava as non-solid when judging
 * tread shapes.
 */
package com.jalvenex.world;

import com.jalvenex.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 「测试火把」探针：报告所在位置的空中建筑归属、下方空腔、头顶净空、
 * 附近被埋的踏面以及周围模组方块占比，用于排查地形把楼梯/房间填死的问题。
 */
public final class StructureDiagnostics {

    private StructureDiagnostics() {}

    public static void report(ServerLevel level, BlockPos pos, Player player) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        StringBuilder sb = new StringBuilder();
        sb.append("§b[测试火把] §f(").append(x).append(", ").append(y).append(", ").append(z).append(")\n");

        // 1) 是否站在空中建筑范围内（否则就是普通地形）
        String building = null;
        int[] rel = null;
        // Anchor 0 is checked against the sky_castle template and anchors 1 and 2 against
        // sky_ruins; the first footprint that contains x and z wins, and a missing anchor or
        // template is skipped.
        for (int i = 0; i <= 2; i++) {
            int[] anchor = NascentIsleGenerator.satelliteAnchor(i);
            if (anchor == null) continue;
            SkyVoxelStructure vox = SkyVoxelStructure.get(i == 0 ? "sky_castle" : "sky_ruins");
            if (vox == null) continue;
            int minX = anchor[0] - vox.centerOffsetX(), minZ = anchor[1] - vox.centerOffsetZ();
            int lx = x - minX, lz = z - minZ;
            if (lx >= 0 && lx < vox.sizeX() && lz >= 0 && lz < vox.sizeZ()) {
                building = (i == 0 ? "天空废弃城堡" : "空中遗迹 #" + i);
                // Local Y is measured from one block above the anchor's third value.
                rel = new int[]{lx, y - (anchor[2] + 1), lz};
                break;
            }
        }
        if (building == null) {
            sb.append("§7· 不在任何空中建筑的范围内（这是普通地形）\n");
        } else {
            sb.append("§a· 建筑：§f").append(building)
              .append("  局部坐标 (").append(rel[0]).append(", ").append(rel[1]).append(", ").append(rel[2]).append(")\n");
            int[] b = NascentIsleGenerator.castleBounds();
            // castleBounds is read as min X, Y, Z then max X, Y, Z, all inclusive.
            if (b != null && x >= b[0] && x <= b[3] && y >= b[1] && y <= b[4] && z >= b[2] && z <= b[5]) {
                sb.append("§a· 在城堡刷怪范围内（异变兽会刷在这里）\n");
            }
        }

        // 2) 下方 24 格是否有连续竖直空腔
        int run = 0, minYAir = Integer.MIN_VALUE;
        // Counting starts at the first air found below, solid blocks before it are passed over,
        // and the first solid after it ends the run. Example: solid at y-1, air at y-2 to y-5,
        // solid at y-6 gives run 4 and lowest air y-5.
        for (int i = 1; i <= 24; i++) {
            BlockPos bp = pos.below(i);
            if (level.isOutsideBuildHeight(bp)) break;
            if (level.getBlockState(bp).isAir()) { run++; minYAir = bp.getY(); } else if (run > 0) break;
        }
        if (run >= 2) {
            sb.append("§a· 下方有 §f").append(run).append("§a 格连通空腔（最低到 y=").append(minYAir).append("）§7→ 地下室这条竖井是通的\n");
        } else {
            sb.append("§c· 正下方 24 格内没有连续空腔 §7→ 如果真的该有地下室，说明被地形填死了\n");
        }

        // 3) 头顶净空
        boolean clear = level.getBlockState(pos.above()).isAir() && level.getBlockState(pos.above(2)).isAir();
        if (clear) {
            sb.append("§a· 头顶净空 2 格 ✓\n");
        } else {
            // Shows 1 when only the block directly above is air, and otherwise 0, even if the
            // second block up is air.
            sb.append("§c· 头顶只剩 §f").append(level.getBlockState(pos.above()).isAir() ? 1 : 0)
              .append("§c 格 §7→ 会被卡住（楼梯常见问题）\n");
        }

        // 4) 周围头顶被封住的踏面
        int trapped = 0;
        // Scans 17 by 17 by 9 cells, 2601 positions, each costing several block lookups.
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++)
                for (int dy = -4; dy <= 4; dy++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if (isBuriedStep(level, p)) trapped++;
                }
        if (trapped > 0) {
            sb.append("§e· 附近有 §f").append(trapped).append("§e 处「踏面头顶被封」§7→ 楼梯会卡，需要挖开\n");
        } else {
            sb.append("§a· 附近没有踏面被埋 ✓\n");
        }

        // 5) 脚下是否悬空；周围采样点中模组方块的数量（太少说明方块映射没生效）
        boolean solidGround = !level.getBlockState(pos.below()).isAir();
        if (!solidGround) sb.append("§7· 脚下 1 格是空气（可能悬空，或就在楼梯上）\n");
        int modBlocks = 0, samples = 0;
        // Steps of 2 give 5 by 5 offsets over 5 heights, 125 samples in all.
        for (int dx = -4; dx <= 4; dx += 2)
            for (int dz = -4; dz <= 4; dz += 2)
                for (int dy = -2; dy <= 2; dy++) {
                    BlockState st = level.getBlockState(pos.offset(dx, dy, dz));
                    samples++;
                    if (st.is(ModBlocks.SKY_GRASS.get()) || st.is(ModBlocks.SKY_BRICK.get())
                            || st.is(ModBlocks.SKY_STONE.get()) || st.is(ModBlocks.SKY_DIRT.get()))
                        modBlocks++;
                }
        sb.append("§7· 周围 ").append(samples).append(" 个采样点里模组方块 ").append(modBlocks)
          .append(" 个（应为大头，否则方块映射没生效）");

        player.sendSystemMessage(Component.literal(sb.toString()));
    }

    /** 该格非空气、上方也被封住、自身不像踏面，但下方一两格像踏面 → 踏面头顶被填死。 */
    private static boolean isBuriedStep(net.minecraft.world.level.Level level, BlockPos p) {
        if (level.getBlockState(p).isAir()) return false;        // 该格得是实心的
        if (level.getBlockState(p.above()).isAir()) return false; // 必须被堵住（头空就不算卡住）
        if (isStepLike(level, p)) return false;                  // 自身不能是踏面
        return isStepLike(level, p.below()) || isStepLike(level, p.below(2)); // 下方一两格是踏面
    }

    /** 这格像楼梯踏面：自身非空气，且某个水平相邻格及其上方一格都是实心。 */
    private static boolean isStepLike(net.minecraft.world.level.Level level, BlockPos p) {
        if (level.getBlockState(p).isAir()) return false;
        return solid(level, p.east()) && solid(level, p.east().above())
                || solid(level, p.west()) && solid(level, p.west().above())
                || solid(level, p.south()) && solid(level, p.south().above())
                || solid(level, p.north()) && solid(level, p.north().above());
    }
    /**
     * Any non-air block other than water or lava counts, whatever its collision shape.
     */
    private static boolean solid(net.minecraft.world.level.Level level, BlockPos p) {
        BlockState st = level.getBlockState(p);
        return !st.isAir() && !st.is(Blocks.WATER) && !st.is(Blocks.LAVA);
    }
}
