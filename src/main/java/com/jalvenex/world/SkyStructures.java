/*
 * Places nine candidate structure sites on a ring around the origin. It keeps the candidates that
 * land on a main island column and do not crowd an earlier site, then writes each site's blocks
 * into whichever chunks overlap it. sites() computes the list once and caches it. occupied() tests
 * a column against the footprints, and build() is called per chunk with that chunk's origin and a
 * per-column height array. Each shape routine reads terrain height from the island generator
 * instead of the chunk, and sends every write through set(), which clips to the chunk and keeps
 * colTop current.
 */
package com.jalvenex.world;

import com.jalvenex.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class SkyStructures {

    /**
     * Type codes index FOOT and pick the shape in build(). computeSites assigns them as i % 3, so
     * candidates 0, 3 and 6 are lairs, 1, 4 and 7 outposts, and 2, 5 and 8 wrecks, before any are
     * dropped.
     */
    public static final int TYPE_LAIR = 0;
    public static final int TYPE_OUTPOST = 1;
    public static final int TYPE_WRECK = 2;

    /**
     * This counts candidates tried, not sites kept: a candidate off the main column or too close
     * to an earlier site is skipped, so sites() can return fewer.
     */
    private static final int SITE_COUNT = 9;
    /** 每类结构的占位半径（方块）。 */
    private static final int[] FOOT = {42, 14, 24};

    /**
     * y is the generator's surface value at the centre column, taken when the site was chosen.
     * Outposts and wrecks build from it, while lairs read each column's own height.
     */
    public record Site(int x, int z, int y, int type) {
        /**
         * Any type other than 0 or 1 falls to the wreck name.
         */
        public String typeName() {
            return switch (type) {
                case TYPE_LAIR -> "异变兽王的巢穴";
                case TYPE_OUTPOST -> "破败前哨";
                default -> "坠毁的天空遗迹";
            };
        }

        /**
         * Indexes FOOT directly, so type must be 0, 1 or 2.
         */
        public int foot() {
            return FOOT[type];
        }
    }

    /**
     * Null until the first sites() call and never reset afterwards; it is only touched inside that
     * synchronized method, so every caller gets the same list.
     */
    private static List<Site> sitesCache;

    public static synchronized List<Site> sites() {
        if (sitesCache == null) {
            sitesCache = computeSites();
        }
        return sitesCache;
    }

    private static List<Site> computeSites() {
        List<Site> out = new ArrayList<>();
        for (int i = 0; i < SITE_COUNT; i++) {
            // 按种子散布到岛面的环形中带
            int type = i % 3;
            // The base angle steps by a ninth of a turn (40°), plus a jitter of (hash − 0.5) ·
            // 0.36; for a hash in [0,1) that is at most ±0.18 rad. Example: i = 3 starts at 120°.
            // On the same assumption the distance falls between 150 and 290 blocks from the
            // origin.
            double a = ((double) i / SITE_COUNT) * Math.PI * 2.0 + (NascentNoise.hash2(i, 801) - 0.5) * 0.36;
            double dist = 150 + NascentNoise.hash2(i, 802) * 140;
            int x = (int) Math.round(Math.cos(a) * dist);
            int z = (int) Math.round(Math.sin(a) * dist);
            double[] col = NascentIsleGenerator.mainColumn(x, z);
            // A null column means no main island surface here; the candidate is also skipped when
            // the column's third value exceeds 0.86.
            if (col == null || col[2] > 0.86) { continue; }
            boolean ok = true;
            // Only sites already accepted are checked, so on a clash the later candidate is the
            // one dropped. Centres must be at least both footprints plus 6 apart: two lairs need
            // 42 + 42 + 6 = 90 blocks, a lair and an outpost 62.
            for (Site o : out) {
                if (Math.hypot(o.x() - x, o.z() - z) < FOOT[o.type()] + FOOT[type] + 6) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(new Site(x, z, (int) col[0], type));
            }
        }
        return out;
    }

    /** 该列是否落在某个结构的占地范围内。 */
    public static boolean occupied(int x, int z) {
        // The squares are computed in long so dx·dx cannot overflow int. The test is inclusive, so
        // a column exactly foot blocks from a centre counts as occupied.
        for (Site s : sites()) {
            long dx = x - s.x();
            long dz = z - s.z();
            int r = s.foot();
            if (dx * dx + dz * dz <= (long) r * r) {
                return true;
            }
        }
        return false;
    }

    private record Pal(BlockState stone, BlockState dirt, BlockState grass, BlockState air,
                       BlockState brick, BlockState ruin, BlockState chaos, BlockState star,
                       BlockState deadLog, BlockState altar) {
        static Pal of() {
            return new Pal(
                    ModBlocks.SKY_STONE.get().defaultBlockState(),
                    ModBlocks.SKY_DIRT.get().defaultBlockState(),
                    ModBlocks.SKY_GRASS.get().defaultBlockState(),
                    Blocks.AIR.defaultBlockState(),
                    ModBlocks.SKY_BRICK.get().defaultBlockState(),
                    ModBlocks.RUIN_BRICK.get().defaultBlockState(),
                    ModBlocks.CHAOS_BLOCK.get().defaultBlockState(),
                    ModBlocks.STAR_ORE.get().defaultBlockState(),
                    ModBlocks.WITHER_SHRUB_LOG.get().defaultBlockState(),
                    ModBlocks.ALTAR_SLOT.get().defaultBlockState());
        }
    }

    /** 把与本区块相交的结构写入区块。 */
    public static void build(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                             int baseX, int baseZ, int[][] colTop) {
        // Returning here on an empty list skips building the palette when there is nothing to
        // place.
        List<Site> list = sites();
        if (list.isEmpty()) {
            return;
        }
        Pal pal = Pal.of();
        for (Site s : list) {
            int r = s.foot();
            // Tests overlap between the chunk's 16-column span starting at baseX/baseZ and the
            // site's square of half-side foot. A lair at x = 200 spans 158..242, so a chunk
            // starting at 240 is built and one starting at 243 is skipped. Each shape draws within
            // its foot (the lair's radius is 40 against 42), so no written column is missed.
            if (baseX > s.x() + r || baseX + 15 < s.x() - r
                    || baseZ > s.z() + r || baseZ + 15 < s.z() - r) {
                continue;
            }
            switch (s.type()) {
                case TYPE_LAIR -> lair(chunk, pos, baseX, baseZ, colTop, s, pal);
                case TYPE_OUTPOST -> outpost(chunk, pos, baseX, baseZ, colTop, s, pal);
                default -> wreck(chunk, pos, baseX, baseZ, colTop, s, pal);
            }
        }
    }

    //region 异变兽王的巢穴（挖空巢坑 + 穹顶 + 枯木柱）

    private static void lair(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ, int[][] colTop, Site site, Pal pal) {
        // Columns outside this chunk are skipped before any surf call. The outpost and wreck
        // routines instead leave that clipping to set().
        int R = 40;
        int cxMin = chunk.getPos().getMinBlockX(), cxMax = chunk.getPos().getMaxBlockX();
        int czMin = chunk.getPos().getMinBlockZ(), czMax = chunk.getPos().getMaxBlockZ();
        for (int dx = -R; dx <= R; dx++) {
            int x = site.x() + dx;
            if (x < cxMin || x > cxMax) {
                continue;
            }
            for (int dz = -R; dz <= R; dz++) {
                int z = site.z() + dz;
                if (z < czMin || z > czMax) {
                    continue;
                }
                // The Euclidean distance turns the square loop into a disc of radius 40.
                double d = Math.hypot(dx, dz);
                if (d > R) {
                    continue;
                }
                // Height comes from the generator, so carving already done in this method does not
                // shift the surface read for later columns.
                int s = surf(x, z);
                if (s == Integer.MIN_VALUE) {
                    continue;
                }
                // 穹顶高度：往外逐渐降低
                int h = (int) Math.round(7.0 * Math.sqrt(Math.max(0, 1.0 - (d / R) * (d / R))));
                // 入口挖通（+X 方向朝向坑外）
                boolean tunnel = dx >= R - 3 && Math.abs(dz) <= 1;
                // Pit depth is 6·(1 − d/R)^1.5: 6 at the centre, round(2.12) = 2 at d = 20, and 0
                // from about d = 33 outward. The dome height above is 7·sqrt(1 − (d/R)²): 7 at the
                // centre, 6 at d = 20, 0 at the rim. The tunnel columns are dx 37..40 with |dz| ≤
                // 1, on the +X edge.
                int depth = (int) Math.round(6.0 * Math.pow(Math.max(0, 1.0 - d / R), 1.5));
                // 自地表向下挖空
                for (int k = 1; k <= depth; k++) {
                    set(chunk, pos, baseX, baseZ, colTop, x, s - k + 1, z, pal.air());
                }
                // Air fills s down to s − depth + 1, so the floor sits one block below the deepest
                // air. With depth 0 the floor replaces the surface block itself with dirt.
                int floorY = s - depth;
                set(chunk, pos, baseX, baseZ, colTop, x, floorY, z, pal.dirt()); // 土底
                // No shell is placed within 2 blocks of the centre, or at the rim where h rounds
                // to 0.
                if (d >= 2 && h >= 1) {
                    boolean hole = NascentNoise.hash2(x * 3 + 17, z * 5 - 11) > 0.9;
                    // The shell is two blocks thick, at s + h and s + h − 1. Beyond 0.72 R (28.8
                    // blocks) its upper layer is dirt; inside that it is stone.
                    for (int t = 0; t < 2; t++) {
                        int y = s + h - t;
                        if (tunnel || hole) {
                            set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.air());
                        } else {
                            set(chunk, pos, baseX, baseZ, colTop, x, y,
                                    z, t == 0 && d > R * 0.72 ? pal.dirt() : pal.stone());
                        }
                    }
                    // From 28.8 blocks outward, the space between the ground and the shell is
                    // filled with stone, forming the lair's outer wall; tunnel columns are left
                    // open.
                    if (d >= R * 0.72) {
                        for (int y = s; y < s + h - 1; y++) {
                            if (!tunnel) {
                                set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.stone());
                            }
                        }
                    }
                }
                // This runs after the shell and wall writes, so for tunnel columns it clears
                // everything from just above the floor to one block above the shell.
                if (tunnel) {
                    // 入口处自坑底向上挖空通道
                    for (int y = floorY + 1; y <= s + h + 1; y++) {
                        set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.air());
                    }
                }
                // 巢心星石
                if (d < 1.6 && NascentNoise.hash2(x * 13, z * 29) > 0.55) {
                    set(chunk, pos, baseX, baseZ, colTop, x, floorY, z, pal.star());
                }
            }
        }
        // 巢边枯木柱
        for (int i = 0; i < 4; i++) {
            // Four log posts stand at 45°, 135°, 225° and 315° on radius 39. round(cos 45° · 39) =
            // 28, so the first post stands at (x + 28, z + 28).
            double a = Math.PI / 4 + i * Math.PI / 2;
            int px = site.x() + (int) Math.round(Math.cos(a) * (R - 1));
            int pz = site.z() + (int) Math.round(Math.sin(a) * (R - 1));
            int s = surf(px, pz);
            if (s == Integer.MIN_VALUE) {
                continue;
            }
            // Height is 2 + floor(hash · 3), which is 2..4 for a hash in [0,1). The loop stops at
            // the first level whose hash is below 0.15, so a post can be shorter or absent.
            int hgt = 2 + (int) (NascentNoise.hash2(px, pz) * 3);
            for (int k = 1; k <= hgt; k++) {
                if (NascentNoise.hash2(px * 7 + k, pz * 11 - k) < 0.15) {
                    break;
                }
                set(chunk, pos, baseX, baseZ, colTop, px, s + k, pz, pal.deadLog());
            }
        }
    }

    //endregion

    //region 破败前哨（砖墙 + 四角塔 + 祭坛 + 双面壁刻字板）

    private static final int OUT_H = 9;
    /**
     * Wall height, also used as the half-width of the square. Walls stand on the rings |dx| = 9 or
     * |dz| = 9, and the floor covers 19 × 19 columns.
     */
    private static final int OUT_WALL_H = 9;

    /**
     * Each plate is centred on its wall using the width Glyphs.textWidth reports for its text.
     */
    private static final String PLATE_NORTH = "SKY";   // 北墙内侧 → 沿X方向延伸
    private static final String PLATE_EAST = "WAR";    // 东墙内侧 → 沿Z方向延伸

    /**
     * The loop spans ±10 and relies on set() to drop writes outside this chunk, so surf still runs
     * for every column in that range.
     */
    private static void outpost(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ, int[][] colTop, Site site, Pal pal) {
        int H = OUT_WALL_H;
        for (int dx = -H - 1; dx <= H + 1; dx++) {
            for (int dz = -H - 1; dz <= H + 1; dz++) {
                int x = site.x() + dx;
                int z = site.z() + dz;
                int s = surf(x, z);
                if (s == Integer.MIN_VALUE) {
                    continue;
                }
                boolean perimeter = Math.abs(dx) == H || Math.abs(dz) == H;
                if (Math.abs(dx) <= H && Math.abs(dz) <= H) {
                    // Checkerboard floor at surface height: an even dx + dz gets brick, an odd one
                    // gets ruin brick.
                    boolean alt = ((dx + dz) & 1) == 0;
                    set(chunk, pos, baseX, baseZ, colTop, x, s, z, alt ? pal.brick() : pal.ruin());
                }
                if (perimeter) {
                    // 南门（dz = H 面）
                    boolean gate = dz == H && Math.abs(dx) <= 1;
                    // The gate on the south face (dz = 9, dx −1..1) clears the four blocks above
                    // the floor; higher layers fall through to the normal wall rules.
                    for (int y = s + 1; y <= s + OUT_WALL_H; y++) {
                        if (gate && y <= s + 4) {
                            set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.air());
                            continue;
                        }
                        // Blocks whose hash is below 0.1 are left out. A per-column top, lowered
                        // by 0..3 blocks, then makes the ragged battlement.
                        double hh = NascentNoise.hash2(x * 7 + 3, z * 11 + 5 + y * 13);
                        if (hh < 0.1) {
                            continue;
                        }
                        // 城垛：高点蚀刻
                        int top = s + OUT_WALL_H - (int) (NascentNoise.hash2(x * 5 - 7, z * 3 + 19) * 4);
                        if (y > top) {
                            continue;
                        }
                        // Layers 3, 6 and 9 above ground are brick belts; the rest are ruin.
                        boolean belt = ((y - s) % 3) == 0;
                        set(chunk, pos, baseX, baseZ, colTop, x, y, z, belt ? pal.brick() : pal.ruin());
                    }
                    // 四角箭塔
                    if (Math.abs(dx) == H && Math.abs(dz) == H) {
                        // Corner towers reach s + 9 to s + 12. Up to wall height every block is
                        // brick, which fills any gaps the wall loop left; above it, blocks whose
                        // hash is under 0.35 are skipped.
                        int tall = s + OUT_WALL_H + 3 - (int) (NascentNoise.hash2(x * 13, z * 17) * 4);
                        for (int y = s + 1; y <= tall; y++) {
                            if (y <= s + OUT_WALL_H || !(NascentNoise.hash2(x + y * 23, z - y * 31) < 0.35)) {
                                set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.brick());
                            }
                        }
                    }
                }
            }
        }
        // 中央祭坛
        int sy = site.y();
        set(chunk, pos, baseX, baseZ, colTop, site.x(), sy + 1, site.z(), pal.brick());
        set(chunk, pos, baseX, baseZ, colTop, site.x(), sy + 2, site.z(), pal.altar());
        // 双面刻字：北墙在 dz=-H 面内侧；东墙在 dx=H 面内侧
        engravePlate(chunk, pos, baseX, baseZ, colTop, site,
                site.x() - (Glyphs.textWidth(PLATE_NORTH) - 1) / 2, sy + 2, site.z() - H + 1, 1, PLATE_NORTH, pal);
        // The east plate sits on the inner face of the east wall (dx = 8), centred along Z. The
        // north plate above sits at dz = −8, and for a text width w its first column is x − (w −
        // 1)/2. Both start at sy + 2 from the centre height, not from the wall column's own
        // height.
        engravePlate(chunk, pos, baseX, baseZ, colTop, site,
                site.x() + H - 1, sy + 2, site.z() - (Glyphs.textWidth(PLATE_EAST) - 1) / 2, 2, PLATE_EAST, pal);
    }

    /**
     * 在(ox,oy,oz)起的 7 高平面上刻字。axis: 1=沿X方向延伸, 2=沿Z方向延伸，立面法线沿另一轴。
     */
    private static void engravePlate(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ,
                                     int[][] colTop, Site site, int ox, int oy, int oz, int axis, String text, Pal pal) {
        // The backing runs c = −1..w and r = −1..GLYPH_H, leaving a one-block border on every side
        // of the text and starting at oy − 1.
        int w = Glyphs.textWidth(text);
        // 底板：9 高 × (w+2) 宽的砖面
        for (int c = -1; c <= w; c++) {
            for (int r = -1; r <= Glyphs.GLYPH_H; r++) {
                // Axis 1 lays columns along X at a fixed z; any other value lays them along Z at a
                // fixed x.
                int x = axis == 1 ? ox + c : ox;
                int z = axis == 1 ? oz : oz + c;
                set(chunk, pos, baseX, baseZ, colTop, x, oy + r, z, pal.brick());
            }
        }
        // 镂空：笔画处挖穿
        for (int ci = 0; ci < text.length(); ci++) {
            // Every set glyph cell is carved to air in the backing. Characters advance by
            // Glyphs.ADVANCE columns, and oy + (6 − r) puts glyph row 0 at the top, oy + 6.
            char ch = text.charAt(ci);
            for (int r = 0; r < Glyphs.GLYPH_H; r++) {
                for (int c = 0; c < Glyphs.GLYPH_W; c++) {
                    if (Glyphs.bit(ch, c, r)) {
                        int off = ci * Glyphs.ADVANCE + c;
                        int x = axis == 1 ? ox + off : ox;
                        int z = axis == 1 ? oz : oz + off;
                        set(chunk, pos, baseX, baseZ, colTop, x, oy + (6 - r), z, pal.air());
                    }
                }
            }
        }
    }

    //endregion

    //region 坠毁的天空遗迹（沿岛坡铺撒碎船 + 散落砖）

    private static void wreck(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ, int[][] colTop, Site site, Pal pal) {
        // The hull runs 22 blocks along +X from the centre, tapering and rising. Half-width is
        // max(1, round(5·(1 − 0.55(u/22)²))) and deck height is sy + 1 + round(7(u/22)^1.7). At u
        // = 0 that gives half-width 5 at sy + 1; at u = 21 it gives half-width 2 at sy + 7.
        int L = 22;
        int W = 5;
        int sy = site.y();
        for (int u = 0; u < L; u++) {
            int w = Math.max(1, (int) Math.round(W * (1.0 - 0.55 * Math.pow(u / (double) L, 2.0))));
            int deck = sy + 1 + (int) Math.round(7.0 * Math.pow(u / (double) L, 1.7));
            for (int v = -w; v <= w; v++) {
                int x = site.x() + u;
                int z = site.z() + v;
                int s = surf(x, z);
                if (s == Integer.MIN_VALUE) {
                    continue;
                }
                // Deck and keel are placed only where the hash exceeds 0.16, leaving scattered
                // holes. The deck height follows sy, not the column's own surface.
                double hh = NascentNoise.hash2(x * 17 + 5, z * 23 - 9);
                if (hh > 0.16) {
                    set(chunk, pos, baseX, baseZ, colTop, x, deck, z, pal.brick());
                    set(chunk, pos, baseX, baseZ, colTop, x, deck - 1, z, pal.ruin()); // 龙骨
                }
                // Every fourth slice (u = 0, 4, …, 20) props the deck with ruin columns over |v| ≤
                // max(1, w − 2), from just above ground up to the keel. Blocks whose hash is under
                // 0.12 are skipped, and no prop is placed where the ground reaches deck − 1.
                if ((u % 4) == 0 && Math.abs(v) <= Math.max(1, w - 2)) {
                    for (int y = s + 1; y <= deck - 1; y++) {
                        if (NascentNoise.hash2(x * 31 + y, z * 7 - y) < 0.12) {
                            continue;
                        }
                        set(chunk, pos, baseX, baseZ, colTop, x, y, z, pal.ruin());
                    }
                }
            }
        }
        // 散落碎砖
        for (int dx = -5; dx <= 7; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                int x = site.x() + dx;
                int z = site.z() + dz;
                double d = Math.hypot(dx, dz);
                if (d > 6.5 || NascentNoise.hash2(x * 41 + 3, z * 43 + 7) < 0.8) {
                    continue;
                }
                int s = surf(x, z);
                if (s == Integer.MIN_VALUE) {
                    continue;
                }
                set(chunk, pos, baseX, baseZ, colTop, x, s + 1, z,
                        NascentNoise.hash2(x, z * 3) > 0.65 ? pal.ruin() : pal.stone());
            }
        }
    }

    //endregion

    private static int surf(int x, int z) {
        // Integer.MIN_VALUE marks columns with no main island surface, and every caller skips
        // them. Otherwise the generator's first value is truncated to int.
        double[] col = NascentIsleGenerator.mainColumn(x, z);
        return col == null ? Integer.MIN_VALUE : (int) col[0];
    }

    /**
     * Every shape writes through this method. It discards positions outside the chunk's X/Z bounds
     * and its min/max Y, so shapes can draw across chunk borders without checks.
     */
    private static void set(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ,
                            int[][] colTop, int x, int y, int z, BlockState state) {
        ChunkPos cp = chunk.getPos();
        if (x < cp.getMinBlockX() || x > cp.getMaxBlockX() || z < cp.getMinBlockZ() || z > cp.getMaxBlockZ()) {
            return;
        }
        if (y < chunk.getMinY() || y > chunk.getMaxY()) {
            return;
        }
        chunk.setBlockState(pos.set(x, y, z), state);
        // colTop is indexed by offset from baseX/baseZ and is only ever raised, to the highest y
        // written. Air writes count too, so carving above the ground also raises the mark.
        int cx = x - baseX;
        int cz = z - baseZ;
        if (cx >= 0 && cx < 16 && cz >= 0 && cz < 16 && y > colTop[cx][cz]) {
            colTop[cx][cz] = y;
        }
    }

    private SkyStructures() {
    }
}
