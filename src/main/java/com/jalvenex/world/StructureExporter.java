/*
 * Exports the terrain around a centre position to a JSON file in the world folder. Non-air blocks
 * are first counted per column over the whole scan range to trim the horizontal extent to the
 * island, then the trimmed box is rescanned to record each non-air block and a flat air mask. A
 * flood fill over that mask keeps the bounding boxes of air cavities that are fully enclosed and
 * not too large. Water and lava are treated as air throughout, so they are never exported and they
 * join cavities rather than bounding them.
 */
package com.jalvenex.world;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 把中心位置周围的空岛地形导出为 JSON：每个非空气方块的局部坐标与方块 ID，
 * 以及完全封闭的空气腔包围盒。
 *
 * 范围：RADIUS 水平、UP 上、DOWN 下；空气连通体若触及范围边界或过大即丢弃。
 * 空岛形状不规则，故不预设包围盒，由非空气占据分布自动定出。
 */
public final class StructureExporter {

    /** 复制范围（以中心位置为准）。 */
    public static final int RADIUS = 85;
    public static final int UP = 55;
    public static final int DOWN = 25;
    private static final int MAX_AIR_BLOB = 60000;

    private StructureExporter() {}

    /** 导出，返回输出文件绝对路径；空范围或写入失败返回 null。 */
    public static String export(ServerLevel level, BlockPos center, String tag) {
        // The scan covers 171 by 171 columns, and Y is clamped to stay one block inside the
        // level's height limits.
        int x0 = center.getX() - RADIUS, x1 = center.getX() + RADIUS;
        int z0 = center.getZ() - RADIUS, z1 = center.getZ() + RADIUS;
        int y0 = Math.max(level.getMinY() + 1, center.getY() - DOWN);
        int y1 = Math.min(level.getMaxY() - 1, center.getY() + UP);

        // 1) 每根竖直柱(x,z)的非空气方块数；只有至少 4 个的柱才参与决定 XZ 包围盒
        int w = x1 - x0 + 1, d = z1 - z0 + 1;
        int[] colCount = new int[w * d];
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    if (!isAir(level.getBlockState(p.set(x, y, z)))) {
                        colCount[(z - z0) * w + (x - x0)]++;
                    }
                }
            }
        }
        int sminX = Integer.MAX_VALUE, smaxX = Integer.MIN_VALUE;
        int sminZ = Integer.MAX_VALUE, smaxZ = Integer.MIN_VALUE;
        for (int z = z0; z <= z1; z++) {
            for (int x = x0; x <= x1; x++) {
                // Columns with fewer than 4 non-air blocks, such as stray blocks or thin edges, do
                // not widen the box.
                if (colCount[(z - z0) * w + (x - x0)] >= 4) {   // ≥4 个非空气方块才算岛面
                    if (x < sminX) sminX = x; if (x > smaxX) smaxX = x;
                    if (z < sminZ) sminZ = z; if (z > smaxZ) smaxZ = z;
                }
            }
        }
        // With no qualifying column the extremes keep their sentinel values, so nothing is
        // exported.
        if (smaxX < sminX) return null;
        // 包围盒外扩 2 格，覆盖块数少于 4 的岛边缘碎边
        sminX -= 2; smaxX += 2; sminZ -= 2; smaxZ += 2;

        // After padding, the box can reach 2 blocks past the scan radius, which are read straight
        // from the level; the Y extent is never trimmed.
        int sx = smaxX - sminX + 1, sy = y1 - y0 + 1, sz = smaxZ - sminZ + 1;

        // 2) 扫块
        JsonArray blocks = new JsonArray();
        boolean[] air = new boolean[sx * sy * sz];
        int count = 0;
        for (int ly = 0; ly < sy; ly++) {
            for (int lz = 0; lz < sz; lz++) {
                for (int lx = 0; lx < sx; lx++) {
                    BlockState st = level.getBlockState(p.set(sminX + lx, y0 + ly, sminZ + lz));
                    // Layout is Y-major, then Z, then X; the flood fill decodes indices in the
                    // same order.
                    int idx = (ly * sz + lz) * sx + lx;
                    if (isAir(st)) {
                        air[idx] = true;
                    } else {
                        JsonArray e = new JsonArray();
                        // Each entry is [lx, ly, lz, block id], in coordinates relative to the min
                        // corner.
                        e.add(lx); e.add(ly); e.add(lz);
                        e.add(BuiltInRegistries.BLOCK.getKey(st.getBlock()).toString());
                        blocks.add(e);
                        count++;
                    }
                }
            }
        }

        // 3) 空气 6 连通体 → 只保留完全封闭、不过大的空腔的包围盒
        JsonArray airBoxes = new JsonArray();
        boolean[] seen = new boolean[air.length];
        for (int start = 0; start < air.length; start++) {
            if (!air[start] || seen[start]) continue;
            Deque<Integer> q = new ArrayDeque<>();
            int size = 0;
            // Cells are marked seen when queued, so each is queued at most once and belongs to
            // only one component.
            q.add(start); seen[start] = true;
            boolean touchesBorder = false;
            int bminX = sx, bmaxX = -1, bminY = sy, bmaxY = -1, bminZ = sz, bmaxZ = -1;
            while (!q.isEmpty()) {
                int cur = q.poll();
                // A blob past 60000 cells is still drained to its end, then discarded as if it
                // touched the border.
                if (++size > MAX_AIR_BLOB) touchesBorder = true;
                int lx = cur % sx, lz = (cur / sx) % sz, ly = cur / (sx * sz);
                bminX = Math.min(bminX, lx); bmaxX = Math.max(bmaxX, lx);
                bminY = Math.min(bminY, ly); bmaxY = Math.max(bmaxY, ly);
                bminZ = Math.min(bminZ, lz); bmaxZ = Math.max(bmaxZ, lz);
                // Air on any face of the box may continue outside it, so the component is not
                // treated as enclosed.
                if (lx == 0 || lx == sx - 1 || lz == 0 || lz == sz - 1 || ly == 0 || ly == sy - 1) {
                    touchesBorder = true;
                }
                // Offsets of ±1 step in X, ±sx in Z and ±sx*sz in Y; the range check stops Y
                // overflow and the next two checks stop X steps from wrapping onto another row.
                int[] nbs = {cur - 1, cur + 1, cur - sx, cur + sx, cur - sx * sz, cur + sx * sz};
                for (int nb : nbs) {
                    if (nb < 0 || nb >= air.length || !air[nb] || seen[nb]) continue;
                    if (nb == cur - 1 && lx == 0) continue;
                    if (nb == cur + 1 && lx == sx - 1) continue;
                    seen[nb] = true; q.add(nb);
                }
            }
            if (touchesBorder || bmaxX < 0) continue;   // 触边或过大 → 跳过
            JsonArray box = new JsonArray();
            // Boxes are inclusive local corners, min first and then max.
            box.add(bminX); box.add(bminY); box.add(bminZ);
            box.add(bmaxX); box.add(bmaxY); box.add(bmaxZ);
            airBoxes.add(box);
        }

        // 4) 组装 JSON 并写文件 <world>/jalvenex_exports/copy_<tag>_<时间>.json
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        root.add("worldOrigin", vec(center.getX(), center.getY(), center.getZ()));
        // Adding min to any local coordinate gives the world position.
        root.add("min", vec(sminX, y0, sminZ));   // 包围盒内最小角，block 坐标 → (sminX,y0,sminZ)
        root.add("size", vec(sx, sy, sz));
        root.addProperty("blockCount", count);
        root.add("blocks", blocks);
        root.add("airBoxes", airBoxes);

        try {
            var dir = level.getServer().getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT)
                    .resolve("jalvenex_exports");
            java.nio.file.Files.createDirectories(dir);

            // Example: tag "north" gives copy_north_ followed by a local-time stamp, and a null
            // tag drops that part. Files.writeString replaces an existing file, so two exports
            // with the same tag in one second keep only the last.
            String name = "copy_" + (tag == null ? "" : tag + "_")
                    + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".json";
            Path out = dir.resolve(name);
            java.nio.file.Files.writeString(out, new GsonBuilder().create().toJson(root), StandardCharsets.UTF_8);
            return out.toAbsolutePath().toString();
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonArray vec(int a, int b, int c) {
        JsonArray arr = new JsonArray();
        arr.add(a); arr.add(b); arr.add(c);
        return arr;
    }

    private static boolean isAir(BlockState st) {
        return st.isAir() || st.is(Blocks.CAVE_AIR) || st.is(Blocks.VOID_AIR)
                || st.is(Blocks.WATER) || st.is(Blocks.LAVA);
    }
}
