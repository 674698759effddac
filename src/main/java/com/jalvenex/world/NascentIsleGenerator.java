/*
 * Generates a sky-island world chunk by chunk, within ±540 blocks of the origin: one large
 * noise-shaped main island, a ring of small islands near its rim, and three fixed satellite
 * islands. The island lists and the underside pillars are built once during static initialization.
 * Giant and colossus tree sites are searched lazily on first request and then cached.
 * fillFromNoise fills solid columns and then calls, in order, the ground structures, the satellite
 * buildings, vegetation, underside growth and fireflies. It then raises the heightmaps from the
 * per-column top it tracked. The public static queries rebuild surfaces, anchors, bounds and chest
 * spots from the same geometry functions, so they agree with the generated blocks without reading
 * them.
 */
package com.jalvenex.world;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.jalvenex.block.VelvetBerryBushBlock;
import com.jalvenex.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

/**
 * JalveNex · 起源岛 生成器
 *
 * 主岛 + 环岛 + 3 座卫星小岛，限定在 |x|,|z| ≤ 540 的范围内。
 */
public class NascentIsleGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized; every island parameter is a static constant, so a
     * decoded generator comes back with the same geometry constants.
     */
    public static final MapCodec<NascentIsleGenerator> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource)
            ).apply(instance, instance.stable(NascentIsleGenerator::new)));

    // ═══════════════════════════════════════════
    // 岛屿几何参数
    // ═══════════════════════════════════════════
    public static final int MAIN_R = 410;
    /**
     * round(410 × √0.10) = round(129.65) = 130, so each satellite disc covers about a tenth of the
     * main island's area. This is not a compile-time constant, so it must stay declared above
     * SAT_ISLANDS, whose builder reads it during class initialization.
     */
    public static final int SAT_R = (int) Math.round(MAIN_R * Math.sqrt(0.10)); // 面积约为主岛的 10%
    /**
     * Every per-column pass here skips columns with |x| or |z| above this, and ring islands are
     * only accepted if their disc plus a 12-block margin stays inside it.
     */
    public static final int WORLD_LIMIT = 540;   // 生成硬边界
    public static final int WORLD_TOP = 200;

    /**
     * One full turn in radians, used to spread ring islands, pillars and tree candidates around
     * the origin.
     */
    private static final double TAU = Math.PI * 2.0;
    private static final int CX = WORLD_LIMIT;

    // ═══════════════════════════════════════════
    // 预生成岛列表
    // ═══════════════════════════════════════════
    private record Island(int x, int z, int r, int baseY, boolean ring) {}

    /**
     * Static fields initialize in textual order: these two lists are built right after the
     * constants they read, and PILLARS further down needs only mainColumn.
     */
    private static final List<Island> RING_ISLANDS = buildRingIslands();
    private static final List<Island> SAT_ISLANDS = buildSatellites();

    /**
     * Terrain does not depend on the biome source; it is kept only for the base class and the
     * codec.
     */
    public NascentIsleGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    /**
     * Tries 34 evenly spaced slots around the main island's rim and keeps those that fit the world
     * bound and do not crowd an already accepted island, so fewer than 34 may remain.
     */
    private static List<Island> buildRingIslands() {
        List<Island> out = new ArrayList<>();
        int n = 34;
        for (int i = 0; i < n; i++) {
            // Slot i sits at i/34 of a turn plus a jitter of (hash − 0.5) × 0.14 rad; slot 17 with
            // zero jitter lies at π, on the negative X axis.
            double a = (i / (double) n) * TAU + (NascentNoise.hash2(i, 51) - 0.5) * 0.14;
            // Distance from the origin is 432 + hash × 66, just outside the main island's
            // 410-block nominal radius.
            double d = 432 + NascentNoise.hash2(i, 52) * 66;
            double rf = 10 + Math.pow(NascentNoise.hash2(i, 53), 1.3) * 10;
            int x = (int) Math.round(Math.cos(a) * d);
            int z = (int) Math.round(Math.sin(a) * d);
            int r = (int) Math.round(rf);

            // For r = 15 the centre must satisfy |x|, |z| ≤ 540 − 12 − 15 = 513, so the island and
            // its 12-block margin stay inside WORLD_LIMIT.
            if (Math.abs(x) > WORLD_LIMIT - 12 - r || Math.abs(z) > WORLD_LIMIT - 12 - r) continue;

            boolean ok = true;
            for (Island other : out) {
                // Edges must stay at least 9 blocks apart; only islands accepted earlier are
                // checked, so an earlier slot always keeps its place over a later one.
                if (Math.hypot(other.x() - x, other.z() - z) < other.r() + r + 9) { ok = false; break; }
            }
            if (!ok) continue;

            // Each ring island gets its own base height, 100 plus up to 48 blocks from its hash.
            int baseY = (int) Math.round(100 + NascentNoise.hash2(i, 54) * 48);
            out.add(new Island(x, z, r, baseY, true));
        }
        return out;
    }

    private static List<Island> buildSatellites() {
        List<Island> out = new ArrayList<>();
        // Each pair is {angle in radians, distance}; {0.55, 340} gives x = round(0.8525 × 340) =
        // 290 and z = round(0.5227 × 340) = 178. List order is the satellite index: 0 carries the
        // castle, 1 and 2 the ruins.
        double[][] pos = { {0.55, 340}, {2.75, 355}, {4.9, 320} };
        for (double[] p : pos) {
            int x = (int) Math.round(Math.cos(p[0]) * p[1]);
            int z = (int) Math.round(Math.sin(p[0]) * p[1]);
            // All satellites share radius SAT_R, base height 165 and ring = false, which selects
            // the satellite branches in islandSurf and fillIsland.
            out.add(new Island(x, z, SAT_R, 165, false));
        }
        return out;
    }

    // ═══════════════════════════════════════════
    // 主岛列柱
    // ═══════════════════════════════════════════
    static double[] mainColumn(int x, int z) {
        // Returns {surfaceY, bottomY, d} for the main island, where d is the noisy normalized
        // distance from the centre; null means the column is outside the island.
        double rr = Math.hypot(x, z);
        // Plain distance over MAIN_R, nudged by (fbm − 0.5) × 0.28, so the shoreline wanders
        // instead of forming a circle.
        double d = rr / MAIN_R + (NascentNoise.fbm(x * 0.055 + 11, z * 0.055 + 5, 3) - 0.5) * 0.28;
        if (d >= 1) return null;

        // A parabolic bump of up to 4 blocks within 60 blocks of the origin: rr = 0 gives 4, rr =
        // 30 gives 4 × (1 − 0.25) = 3, and rr ≥ 60 gives 0.
        double center = Math.max(0, 1 - Math.pow(rr / 60.0, 2)) * 4.0; // 中心隆起为抛物线
        // With neutral noise at the origin: 58 + 0 + 4 − 0 = 62. The −5d² term lowers the surface
        // about 5 blocks toward the rim.
        double surf = Math.round(58 + (NascentNoise.fbm(x * 0.05 + 31, z * 0.05 + 7, 3) - 0.5) * 7
                           + center - d * d * 5);

        // Thickness shrinks toward the edge: d = 0 gives 50 + 3 = 53, so a surface at 62 has its
        // bottom near 9; d = 0.9 gives about 0.076 × 50 + 3 ≈ 6.8.
        double thk = Math.pow(Math.max(0, 1 - d), 1.12) * 50 + 3
                     + (NascentNoise.fbm(x * 0.09 + 91, z * 0.09 + 17, 2) - 0.5) * 6;
        // The bottom is never below Y 2, even where the thickness would reach further down.
        double bot = Math.max(2, Math.round(surf - thk));
        return new double[]{surf, bot, d};
    }

    // ═══════════════════════════════════════════
    // 钟乳石支柱
    // ═══════════════════════════════════════════
    private static final Map<Long, List<int[]>> PILLARS = buildPillars();

    /**
     * Places 50 candidate stalactites under the main island and records their blocks per column,
     * keyed by key(x, z), as lists of {y, brickFlag}. fillFromNoise replays these lists.
     */
    private static Map<Long, List<int[]>> buildPillars() {
        Map<Long, List<int[]>> map = new HashMap<>();
        for (int i = 0; i < 50; i++) {
            double a = NascentNoise.hash2(i, 777) * TAU;
            // Candidates lie 10 to 190 blocks from the origin, well inside the main island, though
            // mainColumn can still reject one.
            double rr = 10 + NascentNoise.hash2(i, 778) * 180;
            int x = (int) Math.round(Math.cos(a) * rr);
            int z = (int) Math.round(Math.sin(a) * rr);
            double[] col = mainColumn(x, z);
            if (col == null) continue;
            int bot = (int) col[1];
            // Columns whose underside is below Y 8 get no pillar.
            if (bot < 8) continue;
            // Length is 3 plus up to 10 more blocks, i.e. 3 to 12 layers hanging below the
            // island's bottom block.
            int len = (int) (3 + NascentNoise.hash2(i, 779) * 10);
            for (int k = 0; k < len; k++) {
                int y = bot - 1 - k;
                if (y < 0) break;
                // Radius tapers downward: for len = 10, k = 0 gives round(1.5) = 2, k = 1 to 4
                // give 1, and k ≥ 7 gives round(0.45) = 0, a single block.
                int r = Math.max(0, (int) Math.round((1 - k / (double) len) * 1.5));
                // Every third layer (k = 2, 5, 8, 11) is marked as brick; the rest stay stone.
                boolean brick = k % 3 == 2;
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // The +0.5 slack rounds the disc: for r = 2 it keeps the 13 cells with dx²
                        // + dz² ≤ 4.
                        if (dx*dx + dz*dz > r*r + 0.5) continue;
                        // Overlapping pillars append to the same column list, and fillFromNoise
                        // writes entries in list order, so a later entry at the same Y wins.
                        map.computeIfAbsent(key(x + dx, z + dz), kk -> new ArrayList<>())
                                .add(new int[]{y, brick ? 1 : 0});
                    }
                }
            }
        }
        return map;
    }

    /**
     * Packs x into the high 32 bits and z into the low 32. The mask stops a negative z from
     * sign-extending over x; z = −1 fills only the low word.
     */
    private static long key(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    // ═══════════════════════════════════════════
    // 地形填充
    // ═══════════════════════════════════════════
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
                                                         StructureManager structureManager, ChunkAccess chunk) {
        // Block states are resolved once per chunk rather than once per block.
        BlockState SKY_STONE = ModBlocks.SKY_STONE.get().defaultBlockState();
        BlockState SKY_DIRT = ModBlocks.SKY_DIRT.get().defaultBlockState();
        BlockState SKY_GRASS = ModBlocks.SKY_GRASS.get().defaultBlockState();
        BlockState SKY_BRICK = ModBlocks.SKY_BRICK.get().defaultBlockState();
        BlockState MICA_ORE = ModBlocks.MICA_ORE.get().defaultBlockState();
        BlockState STAR_ORE = ModBlocks.STAR_ORE.get().defaultBlockState();

        // The heightmaps are fetched without priming and are raised only at the end, from colTop,
        // after every pass has written its blocks.
        Heightmap oceanFloor = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        ChunkPos cpos = chunk.getPos();
        int baseX = cpos.getMinBlockX();
        int baseZ = cpos.getMinBlockZ();

        // 本区块每列最高实心 Y（含浮岛与植被），最后用来更新高度图
        int[][] colTop = new int[16][16];
        // minY marks a column with nothing in it; only columns that rise above it update the
        // heightmaps.
        for (int cx = 0; cx < 16; cx++)
            for (int cz = 0; cz < 16; cz++) colTop[cx][cz] = chunk.getMinY();

        for (int cx = 0; cx < 16; cx++) {
            int x = baseX + cx;
            // Columns beyond the world bound stay empty on both axes.
            if (Math.abs(x) > WORLD_LIMIT) continue;

            for (int cz = 0; cz < 16; cz++) {
                int z = baseZ + cz;
                if (Math.abs(z) > WORLD_LIMIT) continue;

                // Highest surface written in this column by any island; it stays at minY if none
                // covers it.
                int topY = chunk.getMinY();

                // ── 主岛 ──
                double[] col = mainColumn(x, z);
                if (col != null) {
                    int surf = (int) col[0];
                    int bot = (int) col[1];
                    double d = col[2];

                    // Fills from the bottom up, choosing a block by depth below the surface.
                    for (int y = bot; y <= surf; y++) {
                        int depth = surf - y;
                        BlockState id = SKY_STONE;

                        // Both the top layer and the bottom layer become grass, or dirt past d =
                        // 0.94; terrainAt uses the same 0.94 cut for its grass flag.
                        if (depth == 0 || y == bot) {
                            id = d > 0.94 ? SKY_DIRT : SKY_GRASS;
                        } else if (depth < 5) {
                            id = SKY_DIRT;
                        } else if (depth > 6) {
                            // The hash mixes x, y and z, so each ore block is fixed per position
                            // and identical however chunks are generated.
                            double oh = NascentNoise.hash2(x * 3 + y * 17, z * 5 - y * 13);
                            // Roughly the top 3.4 % of hash values become mica; star ore needs a
                            // hash under 0.018 and a depth over 10.
                            if (oh > 0.966) id = MICA_ORE;
                            else if (oh < 0.018 && depth > 10) id = STAR_ORE;
                        }
                        chunk.setBlockState(pos.set(x, y, z), id);
                    }
                    topY = Math.max(topY, surf);
                }

                // ── 钟乳石 ──
                List<int[]> pillar = PILLARS.get(key(x, z));
                // Pillar blocks are written after the main column, but they sit below its bottom
                // block, so the two do not overlap.
                if (pillar != null) {
                    for (int[] py : pillar) {
                        chunk.setBlockState(pos.set(x, py[0], z), py[1] == 1 ? SKY_BRICK : SKY_STONE);
                    }
                }

                // ── 环岛 ──
                for (Island is : RING_ISLANDS) {
                    // Ring islands get mica ore and no star ore; fillIsland returns minY where the
                    // island does not cover (x, z), so the max is unaffected there.
                    int top = fillIsland(chunk, pos, is, x, z, SKY_STONE, SKY_DIRT, SKY_GRASS, MICA_ORE, null);
                    topY = Math.max(topY, top);
                }
                // ── 卫星岛 ──
                for (Island is : SAT_ISLANDS) {
                    // Satellites are filled last and get star ore instead of mica, so they
                    // overwrite anything written earlier in the same column.
                    int top = fillIsland(chunk, pos, is, x, z, SKY_STONE, SKY_DIRT, SKY_GRASS, null, STAR_ORE);
                    topY = Math.max(topY, top);
                }

                // Records the column top only when something was placed.
                if (topY > chunk.getMinY()) colTop[cx][cz] = Math.max(colTop[cx][cz], topY);
            }
        }

        // Order matters: structures and buildings go in first, so the vegetation passes, which
        // write only into air, grow around them. The heightmaps come last, so they include the
        // tree and plant heights that growVegetation adds to colTop.
        SkyStructures.build(chunk, pos, baseX, baseZ, colTop); // 先铺地面结构
        growSkyBuildings(chunk, pos, baseX, baseZ);            // 再放卫星岛上的堡垒与遗迹
        growVegetation(chunk, pos, colTop); // 树 + 草丛 + 果丛
        growUnderside(chunk, pos);          // 岛下悬草 + 倒挂树
        growFireflies(chunk, pos);          // 萤火虫方块

        // Walks the columns that got content and pushes each recorded top into both
        // world-generation heightmaps.
        for (int cx = 0; cx < 16; cx++)
            for (int cz = 0; cz < 16; cz++)
                if (colTop[cx][cz] > chunk.getMinY()) {
                    // Stone is passed so that both heightmap tests accept the recorded top block.
                    oceanFloor.update(cx, colTop[cx][cz], cz, SKY_STONE);
                    worldSurface.update(cx, colTop[cx][cz], cz, SKY_STONE);
                }

        // All work is done synchronously, so the future is already complete.
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * 卫星小岛表面锚点 index -> { x, z, surfaceY }，索引越界返回 null。
     */
    public static int[] satelliteAnchor(int index) {
        // Returns null for any index other than 0, 1 or 2.
        if (index < 0 || index >= SAT_ISLANDS.size()) return null;
        Island is = SAT_ISLANDS.get(index);
        // Samples the surface at the island's exact centre and falls back to its base height if
        // islandSurf returns null there.
        Surf s = islandSurf(is, is.x(), is.z());
        int y = (s == null) ? is.baseY() : s.y();
        return new int[]{is.x(), is.z(), y};
    }

    /** 堡垒两层的 Y 范围 {1F 下限, 1F 上限, 2F 下限, 2F 上限}。 */
    public static int[] castleFloorRange() {
        // Floors are measured from the castle island's surface: with surfY = 165 the result is
        // {149, 172, 173, 205}.
        int[] a = satelliteAnchor(0);
        if (a == null) return null;
        int surfY = a[2];
        // Floor 1 reaches 16 blocks below the surface to 7 above; floor 2 runs from 8 to 40 above.
        return new int[]{surfY - 16, surfY + 7, surfY + 8, surfY + 40};
    }

    /**
     * Written once, after the whole array is built; volatile makes that array visible to other
     * threads. Concurrent first calls just compute the same values.
     */
    private static volatile int[] castleBoundsCache; // {minX,minY,minZ,maxX,maxY,maxZ}

    /** 天空堡垒整体世界包围盒，首次计算后缓存。 */
    public static int[] castleBounds() {
        // Reads the field once, so the null check and the return use the same array.
        int[] c = castleBoundsCache;
        if (c != null) return c;
        int[] a = satelliteAnchor(0);
        // Missing anchor or structure data yields null, and nothing is cached, so later calls try
        // again.
        if (a == null) return null;
        SkyVoxelStructure sv = SkyVoxelStructure.get("sky_castle");
        if (sv == null) return null;
        int hx = sv.sizeX() / 2, hz = sv.sizeZ() / 2;
        // {minX, minY, minZ, maxX, maxY, maxZ}: half the structure size around the centre
        // horizontally, and surfY − 16 to surfY + 40 vertically, matching the floor ranges.
        int[] res = new int[]{a[0] - hx, a[2] - 16, a[1] - hz, a[0] + hx, a[2] + 40, a[1] + hz};
        castleBoundsCache = res;
        return res;
    }

    /** 点是否落在卫星天空建筑(堡垒/遗迹)的实心范围内。 */
    static boolean inSkyBuilding(int x, int y, int z) {
        // Index 0 is checked against the castle footprint, 1 and 2 against the ruins footprint.
        for (int s = 0; s <= 2; s++) {
            int[] a = satelliteAnchor(s);
            // A quick vertical filter from 18 below to 44 above the anchor surface skips the
            // footprint math for most Y values.
            if (a == null || y < a[2] - 18 || y > a[2] + 44) continue;
            SkyVoxelStructure sv = SkyVoxelStructure.get(s == 0 ? "sky_castle" : "sky_ruins");
            if (sv == null) continue;
            // Structure origin = anchor minus the structure's centre offset; the solid min/max
            // values are relative to that origin.
            int ox = a[0] - sv.centerOffsetX(), oz = a[1] - sv.centerOffsetZ();
            int minX = ox + sv.solidMinX(), maxX = ox + sv.solidMaxX();
            int minZ = oz + sv.solidMinZ(), maxZ = oz + sv.solidMaxZ();
            if (x >= minX && x <= maxX && z >= minZ && z <= maxZ) return true;
        }
        return false;
    }

    /** 在卫星岛上放天空建筑：岛0=天空堡垒；岛1/2=遗迹。建筑放在锚点(岛顶)上方一格。 */
    private static void growSkyBuildings(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ) {
        {
            // Each chunk places the castle with the chunk's own origin, so a building that spans
            // chunks is drawn by every chunk it touches.
            int[] a = satelliteAnchor(0);
            if (a != null) {
                SkyVoxelStructure sv = SkyVoxelStructure.get("sky_castle");
                if (sv != null) sv.place(chunk, pos, a[0], a[2] + 1, a[1], baseX, baseZ, 0.0f, 0L);
            }
        }
        for (int s = 1; s <= 2; s++) {
            int[] a = satelliteAnchor(s);
            if (a == null) continue;
            SkyVoxelStructure sv = SkyVoxelStructure.get("sky_ruins");
            if (sv == null) continue;
            // The two ruin copies use the same shape but a seed that differs by index (s × 7717).
            sv.place(chunk, pos, a[0], a[2] + 1, a[1], baseX, baseZ, 0.060f, 20261017L + s * 7717L);
            placeRuinsChests(chunk, pos, baseX, baseZ, a);
        }
    }

    /**
     * y is the island's surface Y, grass says whether the top block is grass (d ≤ 0.90), and d is
     * the noisy normalized distance.
     */
    private record Surf(int y, boolean grass, double d) {}

    /** 单岛在 (x,z) 的表面解析，非岛返回 null */
    private static Surf islandSurf(Island is, int x, int z) {
        // Offsets from the island centre; a square box of r + 3 rejects far columns before any
        // noise is sampled.
        int dx = x - is.x(), dz = z - is.z(), r = is.r();
        if (Math.abs(dx) > r + 3 || Math.abs(dz) > r + 3) return null;
        boolean ring = is.ring();
        // A per-island noise offset so neighbouring ring islands do not share the same surface
        // relief; satellites use fixed offsets instead.
        double seedOff = ring ? NascentNoise.hash2(is.x(), is.z()) * 400 : 0;
        // Same idea as mainColumn: distance over radius plus fbm jitter, ±0.225 on ring islands
        // and ±0.20 on satellites.
        double d = Math.hypot(dx, dz) / r
                + (NascentNoise.fbm(x * (ring ? 0.10 : 0.08), z * (ring ? 0.10 : 0.08), 3) - 0.5)
                * (ring ? 0.45 : 0.40);
        if (d >= 1) return null;
        // Relief amplitude is 0 for d ≤ 0.30 and climbs to 1: ring islands reach it near d = 0.83
        // and satellites near d = 0.86, so centres are flat at baseY and the rims are bumpy. At d
        // = 0.5 a ring island gets 0.38.
        double amp = NascentNoise.clamp((d - 0.30) * (ring ? 1.9 : 1.8), 0, 1);
        double surf;
        if (ring) {
            surf = Math.round(is.baseY() + (NascentNoise.fbm(x * 0.11 + seedOff, z * 0.11 - seedOff, 3) - 0.5) * 6 * amp);
        } else {
            surf = Math.round(is.baseY() + (NascentNoise.fbm(x * 0.11 + 7, z * 0.11 - 3, 3) - 0.5) * 5 * amp);
        }
        // The top block is grass up to d = 0.90; the outer band becomes dirt in fillIsland.
        return new Surf((int) surf, d <= 0.90, d);
    }

    /**
     * 单岛实心列体（surf→bot），返回表面 Y；(x,z) 不在岛上时返回 chunk.getMinY()。
     */
    private static int fillIsland(ChunkAccess chunk, BlockPos.MutableBlockPos pos, Island is,
                                   int x, int z, BlockState stone, BlockState dirt, BlockState grass,
                                   BlockState micaOre, BlockState starOre) {
        // fillIsland shares islandSurf with the queries, so the blocks it writes agree with
        // terrainAt and terrainsAt.
        Surf s = islandSurf(is, x, z);
        if (s == null) return chunk.getMinY();
        boolean ring = is.ring();
        double d = s.d();
        int iSurf = s.y();

        int dx = x - is.x(), dz = z - is.z(), r = is.r();
        // Ring island at r = 15, d = 0: 1.2 × 15 + 2.5 = 20.5. A satellite at d = 0 would get 0.22
        // × 130 + 3 = 31.6, capped at 11, so satellites are thin slabs.
        double thk = ring ? Math.pow(Math.max(0, 1 - d), 1.25) * (r * 1.2) + 2.5
                          : Math.min(11, Math.pow(Math.max(0, 1 - d), 1.2) * (r * 0.22) + 3);
        // Example: surface 120 and thickness 20.5 give round(99.5) = 100 as the bottom; the floor
        // is Y 2 as on the main island.
        int bot = Math.max(2, (int) Math.round(iSurf - thk));

        for (int y = bot; y <= iSurf; y++) {
            int depth = iSurf - y;
            BlockState id = stone;
            // Only the top layer can be grass here, unlike the main island, which also puts grass
            // on its bottom layer.
            if (depth == 0) {
                id = d > 0.90 ? dirt : grass;
            } else if (depth < 3) {
                // Depths 1 and 2 are dirt; stone starts at depth 3.
                id = dirt;
            } else if (ring) {
                // Each ore check runs only when the matching state is non-null; fillFromNoise
                // passes mica to ring islands and star ore to satellites.
                if (NascentNoise.hash2(is.x() + dx + depth * 7, is.z() + dz) < 0.05 && micaOre != null) id = micaOre;
            } else {
                if (NascentNoise.hash2(is.x() + dx + depth * 11, is.z() + dz) < 0.045 && starOre != null) id = starOre;
            }
            chunk.setBlockState(pos.set(x, y, z), id);
        }

        // 岛体中段零星向下悬挂 3 格石柱
        if (d > 0.50 && d < 0.80 && NascentNoise.hash2(is.x() + dx * 5, is.z() + dz * 5) < (ring ? 0.09 : 0.08)) {
            // In the mid band 0.50 < d < 0.80, about 8–9 % of columns grow a 3-block stone stub
            // under the island, stopping at Y 0.
            for (int k = 0; k < 3; k++) {
                int y = bot - 1 - k;
                if (y < 0) break;
                chunk.setBlockState(pos.set(x, y, z), stone);
            }
        }
        return iSurf;
    }

    // ═══════════════════════════════════════════
    // 运行时查询
    // ═══════════════════════════════════════════
    /** 岛类型：0=主岛, 1=环岛, 2=卫星岛 */
    public static final int KIND_MAIN = 0, KIND_RING = 1, KIND_SAT = 2;

    private static final int MAX_CANOPY = 4;

    /**
     * One surface hit: top solid Y, whether it is grass, the island kind (KIND_*) and that
     * island's radius, which the tree rules test against.
     */
    public record Terrain(int y, boolean grass, int kind, int isleR) {}

    /** (x,z) 所在的表面地形；多岛重叠时取最后匹配的（卫星 > 环岛 > 主岛）；无岛返回 null */
    public static Terrain terrainAt(int x, int z) {
        // Checks the main island, then ring islands, then satellites, and each hit replaces the
        // previous one, so a satellite beats a ring island, which beats the main island.
        Terrain best = null;
        double[] col = mainColumn(x, z);
        // The grass flag uses d ≤ 0.94, matching the dirt cut in fillFromNoise.
        if (col != null) best = new Terrain((int) col[0], col[2] <= 0.94, KIND_MAIN, MAIN_R);
        for (Island is : RING_ISLANDS) {
            Surf s = islandSurf(is, x, z);
            if (s != null) best = new Terrain(s.y(), s.grass(), KIND_RING, is.r());
        }
        for (Island is : SAT_ISLANDS) {
            Surf s = islandSurf(is, x, z);
            if (s != null) best = new Terrain(s.y(), s.grass(), KIND_SAT, is.r());
        }
        return best;
    }

    /**
     * (x,z) 的【所有】表面覆盖（主/环/卫）。
     */
    public static List<Terrain> terrainsAt(int x, int z) {
        // Same checks as terrainAt, but every hit is kept, in main, ring, satellite order; the
        // list is empty where no island covers (x, z).
        List<Terrain> out = new ArrayList<>(3);
        double[] col = mainColumn(x, z);
        if (col != null) out.add(new Terrain((int) col[0], col[2] <= 0.94, KIND_MAIN, MAIN_R));
        for (Island is : RING_ISLANDS) {
            Surf s = islandSurf(is, x, z);
            if (s != null) out.add(new Terrain(s.y(), s.grass(), KIND_RING, is.r()));
        }
        for (Island is : SAT_ISLANDS) {
            Surf s = islandSurf(is, x, z);
            if (s != null) out.add(new Terrain(s.y(), s.grass(), KIND_SAT, is.r()));
        }
        return out;
    }

    // ═══════════════════════════════════════════
    // 植被
    // ═══════════════════════════════════════════
    private static RandomSource vegRandom(int x, int z) { return vegRandom(x, z, 0); }

    /** 每位置确定性随机（salt 区分独立决策流），保证可复现 + 跨区块接缝一致 */
    private static RandomSource vegRandom(int x, int z, long salt) {
        // Mixes salt, x and z with large odd multipliers, then with xor-shifts and multiplies,
        // into one seed. No world seed enters, so the same cell always gives the same stream in
        // every chunk that asks for it.
        long h = -7046029254386353131L + salt + x * 341873128712L + z * 132897987541L;
        h ^= (h >>> 33); h *= -49064778989728563L;
        h ^= (h >>> 33); h *= -4265267296055464877L;
        h ^= (h >>> 33);
        return RandomSource.create(h);
    }

    /**
     * A tree shape plus the half-width of flat grass it needs around its root.
     */
    private record TreeSpec(TreeConfiguration config, int meadowRadius) {}

    // 每种树所需的平整草地半径，索引同 SkyTreeShapes 表
    private static final int[] MEADOW_R = {3, 3, 3, 4, 2, 3};
    /** 每岛类型放树密度 */
    private static final double[] TREE_DENSITY = {0.011, 0.030, 0.024};
    /** 半径小于此值的岛不放普通树 */
    private static final int MIN_TREE_ISLE_R = 200;
    /** 半径小于此值的岛不放巨树 */
    private static final int MIN_GIANT_ISLE_R = 200;
    /** 巨树候选数 + 形状池 */
    private static final int GIANT_COUNT = 9;
    /**
     * Giant tree shapes occupy indices 8 to 13 of the shape table (base 8 plus 6 variants).
     */
    private static final int GIANT_SHAPE_BASE = 8;
    private static final int GIANT_SHAPE_VARIANTS = 6;
    private static final int GIANT_MEADOW_R = 6;
    /**
     * Radius 10 around a giant where ordinary trees are not placed; the same margin decides which
     * chunks draw the giant.
     */
    private static final int GIANT_FOOT = 10;
    private static final int GIANT_MIN_DIST = 55;

    /**
     * 巨树位置：按角度/距离取候选点，再向外螺旋搜索合格落点，懒算并缓存。
     */
    public record GiantSite(int x, int z, int y) {}
    /**
     * Guarded by the class lock in giantSites; null means not yet computed.
     */
    private static List<GiantSite> giantCache;

    /**
     * The first caller computes the sites; after that every caller gets the same list.
     */
    public static synchronized List<GiantSite> giantSites() {
        if (giantCache == null) giantCache = computeGiantSites();
        return giantCache;
    }

    private static List<GiantSite> computeGiantSites() {
        List<GiantSite> out = new ArrayList<>();
        for (int i = 0; i < GIANT_COUNT; i++) {
            // Candidate i starts at i/9 of a turn with up to ±0.25 rad of jitter.
            double a = (i / (double) GIANT_COUNT) * TAU + (NascentNoise.hash2(i, 901) - 0.5) * 0.5;
            double d = 90 + NascentNoise.hash2(i, 902) * 150; // 离岛心 90~240
            int bx = (int) Math.round(Math.cos(a) * d);
            int bz = (int) Math.round(Math.sin(a) * d);
            GiantSite found = null;
            // Searches outward in 4-block steps up to 120 blocks: r = 0 tests only the candidate,
            // and each larger r tests 8 points 45° apart. The first spot that passes is taken.
            for (int r = 0; r <= 120 && found == null; r += 4) {
                int ring = (r == 0) ? 1 : 8;
                for (int k = 0; k < ring; k++) {
                    double th = k * Math.PI / 4.0;
                    int x = bx + (int) Math.round(Math.cos(th) * r);
                    int z = bz + (int) Math.round(Math.sin(th) * r);
                    GiantSite g = giantSpotOk(x, z, out);
                    if (g != null) { found = g; break; }
                }
            }
            // A candidate with no valid spot is dropped, so fewer than 9 giants can result; each
            // accepted site becomes a spacing constraint for the later candidates.
            if (found != null) out.add(found);
        }
        return out;
    }

    private static GiantSite giantSpotOk(int x, int z, List<GiantSite> taken) {
        int y = Integer.MIN_VALUE;
        // The 2×2 root must be grass at one single height, which becomes the site's Y.
        for (int dx = 0; dx <= 1; dx++) for (int dz = 0; dz <= 1; dz++) {
            Terrain t = terrainAt(x + dx, z + dz);
            if (t == null || !t.grass()) return null;
            if (y == Integer.MIN_VALUE) y = t.y(); else if (t.y() != y) return null;
        }
        Terrain self = terrainAt(x, z);
        // Needs an island radius of at least 200; satellites (radius 130) never pass, while the
        // main island (410) does.
        if (self == null || self.isleR() < MIN_GIANT_ISLE_R) return null; // 仅半径 200+ 的岛放巨树
        // Keeps giants at least 55 blocks apart.
        for (GiantSite g : taken) if (Math.hypot(g.x() - x, g.z() - z) < GIANT_MIN_DIST) return null;
        // Keeps the giant clear of every ground-structure site by that site's footprint plus 12.
        for (SkyStructures.Site st : SkyStructures.sites()) if (Math.hypot(st.x() - x, st.z() - z) < st.foot() + 12) return null; // 离建筑 ≥ 建筑 footprint + 12
        // A 13×13 square (±6) around the root must be grass within one block of the root height.
        for (int dx = -GIANT_MEADOW_R; dx <= GIANT_MEADOW_R; dx++) for (int dz = -GIANT_MEADOW_R; dz <= GIANT_MEADOW_R; dz++) {
            Terrain t = terrainAt(x + dx, z + dz);
            if (t == null || !t.grass() || Math.abs(t.y() - y) > 1) return null; // 13×13 草地，落差 ≤1
        }
        return new GiantSite(x, z, y);
    }

    /**
     * 超级巨树的形状索引：按位置哈希从 COLOSSUS_SHAPES 中选取。
     */
    public static int colossusShapeIndex(int x, int z) {
        // Maps the position hash to one of the 4 colossus shapes: hash 0.6 gives floor(2.4) = 2,
        // i.e. shape 15. The clamp keeps the index in range even if the hash reaches 1.0.
        int k = (int) Math.floor(NascentNoise.hash2(x, z) * COLOSSUS_SHAPES.length);
        return COLOSSUS_SHAPES[Math.max(0, Math.min(COLOSSUS_SHAPES.length - 1, k))];
    }

    /** (x,z) 巨树的形状索引 = 8 + 位置哈希 */
    public static int giantShapeIndex(int x, int z) {
        // Hash 0.5 gives floor(3.0) = 3, so the shape index is 8 + 3 = 11; the result always lies
        // between 8 and 13.
        int k = (int) Math.floor(NascentNoise.hash2(x, z) * GIANT_SHAPE_VARIANTS);
        return GIANT_SHAPE_BASE + Math.max(0, Math.min(GIANT_SHAPE_VARIANTS - 1, k));
    }

    /** 格是否在任一巨树 10 格范围内(平方≤100) */
    private static boolean nearGiant(List<GiantSite> giants, int x, int z) {
        for (GiantSite g : giants) {
            // Inclusive circle of radius 10: dx = 6, dz = 8 gives 100, which counts as near.
            long dx = x - g.x(), dz = z - g.z();
            if (dx * dx + dz * dz <= GIANT_FOOT * GIANT_FOOT) return true;
        }
        return false;
    }

    // ── 超级巨树 ──
    private static final int[] COLOSSUS_SHAPES = {7, 14, 15, 16};
    /**
     * The meadow check spans ±10 around the 4×4 root, and the ground it checks may vary by up to
     * COLOSSUS_DY.
     */
    private static final int COLOSSUS_MEADOW_R = 10;
    private static final int COLOSSUS_DY = 2;               // 周边地坪允许的最大落差
    private static final int COLOSSUS_FOOT = 16;
    private static final int COLOSSUS_MIN_DIST = 150;       // 超级巨树之间的最小间距
    private static final int COLOSSUS_COUNT = 5;
    private static List<ColossusSite> colossusCache;

    public record ColossusSite(int x, int z, int y) {}

    /**
     * Shares the class lock with giantSites; computing colossi first builds the giant list, and
     * the nested call works because Java locks are re-entrant.
     */
    public static synchronized List<ColossusSite> colossusSites() {
        if (colossusCache == null) colossusCache = computeColossusSites();
        return colossusCache;
    }

    private static List<ColossusSite> computeColossusSites() {
        List<ColossusSite> out = new ArrayList<>();
        List<GiantSite> giants = giantSites();
        for (int i = 0; i < COLOSSUS_COUNT; i++) {
            // Candidate i starts at i/5 of a turn with up to ±0.3 rad of jitter.
            double aa = (i / (double) COLOSSUS_COUNT) * TAU + (NascentNoise.hash2(i, 911) - 0.5) * 0.6;
            double d = 60 + NascentNoise.hash2(i, 912) * 170; // 离岛心 60~230
            int ax = (int) Math.round(Math.cos(aa) * d);
            int az = (int) Math.round(Math.sin(aa) * d);
            ColossusSite found = null;
            // Searches in 6-block steps up to 240 blocks, testing 10 evenly spaced points per ring
            // (one point at r = 0); the first spot that passes wins.
            for (int r = 0; r <= 240 && found == null; r += 6) {
                int ring = (r == 0) ? 1 : 10;
                for (int k = 0; k < ring; k++) {
                    // Unlike the giant search, the angle step follows the point count: 36° for 10
                    // points.
                    double th = k * TAU / ring;
                    int x = ax + (int) Math.round(Math.cos(th) * r);
                    int z = az + (int) Math.round(Math.sin(th) * r);
                    ColossusSite c = colossusSpotOk(x, z, out, giants);
                    if (c != null) { found = c; break; }
                }
            }
            if (found != null) out.add(found);
        }
        return out;
    }

    private static ColossusSite colossusSpotOk(int x, int z, List<ColossusSite> taken, List<GiantSite> giants) {
        // 4×4 根基须为同一高度的草地
        int y = Integer.MIN_VALUE;
        // The 4×4 root must be grass at one height; the corner (x, z) is the root's minimum
        // corner.
        for (int dx = 0; dx < 4; dx++) for (int dz = 0; dz < 4; dz++) {
            Terrain t = terrainAt(x + dx, z + dz);
            if (t == null || !t.grass()) return null;
            if (y == Integer.MIN_VALUE) y = t.y(); else if (t.y() != y) return null;
        }
        Terrain self = terrainAt(x, z);
        // Same 200-block radius rule as ordinary trees, so colossi also grow only on an island
        // that large.
        if (self == null || self.isleR() < MIN_TREE_ISLE_R) return null;
        // Colossi stay at least 150 blocks apart and at least 24 from every giant site.
        for (ColossusSite c : taken) if (Math.hypot(c.x() - x, c.z() - z) < COLOSSUS_MIN_DIST) return null;
        for (GiantSite g : giants) if (Math.hypot(g.x() - x, g.z() - z) < 24) return null;
        // Clears ground structures by their footprint plus 18, a wider margin than giants get.
        for (SkyStructures.Site st : SkyStructures.sites()) if (Math.hypot(st.x() - x, st.z() - z) < st.foot() + 18) return null; // 离建筑 ≥ 建筑 footprint + 18

        // 周边 24×24 地坪
        // The window runs from −10 to +13 on each axis, 24 cells, so it covers the 4x4 root plus
        // 10 blocks on every side.
        for (int dx = -COLOSSUS_MEADOW_R; dx <= COLOSSUS_MEADOW_R + 3; dx++) for (int dz = -COLOSSUS_MEADOW_R; dz <= COLOSSUS_MEADOW_R + 3; dz++) {
            Terrain t = terrainAt(x + dx, z + dz);
            // Every cell of the 24×24 window must be grass within ±2 of the root height.
            if (t == null || !t.grass() || Math.abs(t.y() - y) > COLOSSUS_DY) return null;
        }
        return new ColossusSite(x, z, y);
    }

    private static boolean nearColossus(List<ColossusSite> list, int x, int z) {
        for (ColossusSite c : list) {
            // Inclusive circle of radius 16; ordinary trees and giants inside it are skipped.
            long dx = x - c.x(), dz = z - c.z();
            if (dx * dx + dz * dz <= COLOSSUS_FOOT * COLOSSUS_FOOT) return true;
        }
        return false;
    }

    /** 每岛类型草丛密度 */
    private static final double[] GRASS_DENSITY = {0.080, 0.100, 0.060};
    /** 每岛类型果丛密度 */
    private static final double[] BERRY_DENSITY = {0.005, 0.007, 0.004};
    /** 每岛类型各树种的权重（索引同 SkyTreeShapes 6 种） */
    private static final int[][] TREE_WEIGHTS = {
        {30, 18, 20, 12, 8, 12},
        {12, 18, 26, 0, 22, 22},
        {20, 20, 20, 0, 40, 0},
    };
    /** 岛下倒挂树与悬草密度 */
    private static final double UNDER_TREE_DENSITY = 0.004;
    /**
     * Chances per main-island underside column: 5 % for hanging grass and 0.4 % for a hanging
     * tree.
     */
    private static final double UNDER_GRASS_DENSITY = 0.05;

    /** 按格缓存 terrainsAt 结果 */
    private static List<Terrain> terrainsCached(Map<Long, List<Terrain>> c, int x, int z) {
        // Caches by packed (x, z). An empty list is cached too, so cells with no island are
        // computed once per map.
        long k = key(x, z);
        List<Terrain> ts = c.get(k);
        if (ts == null) { ts = terrainsAt(x, z); c.put(k, ts); }
        return ts;
    }

    private static Terrain terrainCached(Map<Long, Terrain> c, int x, int z) {
        long k = key(x, z);
        Terrain t = c.get(k);
        if (t == null) { t = terrainAt(x, z); c.put(k, t); }
        return t;
    }

    /**
     * 萤火虫方块：草地表面上方一格为空时，按上方 10 格内的遮挡方块数决定几率放置，
     * 遮挡越多几率越高；直接 setBlockState 并建立方块实体。
     */
    private static void growFireflies(ChunkAccess chunk, BlockPos.MutableBlockPos pos) {
        // Runs after vegetation, so the air and occlusion checks see trees and plants already
        // placed.
        ChunkPos cp = chunk.getPos();
        int baseX = cp.getMinBlockX(), baseZ = cp.getMinBlockZ();
        BlockState ff = ModBlocks.SKY_FIREFLY_BLOCK.get().defaultBlockState();
        final int SCAN = 10;                          // 向上检测格数
        final double FIREFLY_BASE = 0.0015;           // 无遮挡时的基础几率
        final double FIREFLY_PER_OCCLUSION = 0.004;   // 每多 1 格遮挡额外加几率

        for (int cx = 0; cx < 16; cx++) {
            int x = baseX + cx;
            if (Math.abs(x) > WORLD_LIMIT) continue;
            for (int cz = 0; cz < 16; cz++) {
                int z = baseZ + cz;
                if (Math.abs(z) > WORLD_LIMIT) continue;
                // Each grass terrain in the column is tried separately, so stacked islands can
                // each get a firefly.
                for (Terrain t : terrainsAt(x, z)) {
                    if (!t.grass()) continue;
                    int y = t.y() + 1;
                    if (y > chunk.getMaxY()) continue;
                    // The cell above the surface must still be air (no plant or structure there)
                    // and the surface block must still be solid.
                    if (!chunk.getBlockState(pos.set(x, y, z)).isAir()) continue; // y+1 须空
                    if (chunk.getBlockState(pos.set(x, y - 1, z)).isAir()) continue;      // y 须实心

                    // 遮挡数 = 上方 SCAN 格内的非空气方块数
                    int occl = 0;
                    // Counts non-air blocks in the 10 cells above, stopping at the chunk top.
                    for (int k = 1; k <= SCAN; k++) {
                        int yy = y + k;
                        if (yy > chunk.getMaxY()) break;
                        if (!chunk.getBlockState(pos.set(x, yy, z)).isAir()) occl++;
                    }
                    // With 5 blocks of cover the chance is 0.0015 + 5 × 0.004 = 0.0215; fully
                    // covered gives 0.0415.
                    double chance = FIREFLY_BASE + occl * FIREFLY_PER_OCCLUSION;
                    // The salt is fixed per column, so stacked terrains share one roll and differ
                    // only in their chance.
                    if (vegRandom(x, z, 61937L).nextDouble() >= chance) continue;

                    // After the raw write, the block entity is built by hand through the block's
                    // EntityBlock factory and attached to the chunk; the cast requires the firefly
                    // block to implement EntityBlock.
                    chunk.setBlockState(pos.set(x, y, z), ff, 0);
                    BlockEntity be = ((EntityBlock)
                            ModBlocks.SKY_FIREFLY_BLOCK.get()).newBlockEntity(new BlockPos(x, y, z), ff);
                    if (be != null) chunk.setBlockEntity(be);
                }
            }
        }
    }

    /**
     * 岛下植被：主岛底面下方零星悬草 + 稀疏倒挂树；边缘(d>0.92)、结构占用格与天空建筑处跳过。
     */
    private static void growUnderside(ChunkAccess chunk, BlockPos.MutableBlockPos pos) {
        // Decorates the underside of the main island, one roll stream per underside in each column
        // of this chunk.
        ChunkPos cp = chunk.getPos();
        int baseX = cp.getMinBlockX(), baseZ = cp.getMinBlockZ();
        BlockState SKY_TALL_GRASS = ModBlocks.SKY_TALL_GRASS.get().defaultBlockState();
        BlockState OAK_LOG = ModBlocks.SKY_OAK_LOG.get().defaultBlockState();
        BlockState OAK_LEAVES = ModBlocks.SKY_OAK_LEAVES.get().defaultBlockState();

        for (int cx = 0; cx < 16; cx++) {
            int x = baseX + cx;
            if (Math.abs(x) > WORLD_LIMIT) continue;
            for (int cz = 0; cz < 16; cz++) {
                int z = baseZ + cz;
                if (Math.abs(z) > WORLD_LIMIT) continue;

                List<Under> cols = underColumns(x, z);
                for (int ci = 0; ci < cols.size(); ci++) {
                    Under u = cols.get(ci);
                    int bot = u.bot();
                    double d = u.d();
                    // Skips the rim band (d > 0.92) and undersides within 14 blocks of the world
                    // floor, which leaves room for hanging growth.
                    if (d > 0.92 || bot - 14 <= chunk.getMinY()) continue;
                    // Nothing hangs under ground-structure cells or sky buildings.
                    if (SkyStructures.occupied(x, z) || inSkyBuilding(x, bot, z)) continue;
                    // The grass roll, grass length and tree roll come from this one stream in that
                    // order; reordering them changes every result.
                    RandomSource r = vegRandom(x, z, 31793L + ci * 499);
                    if (r.nextDouble() < UNDER_GRASS_DENSITY) {
                        int len = 1 + r.nextInt(2);
                        for (int k = 1; k <= len; k++) {
                            // Grass is 1 or 2 blocks long and stops at the first cell that is not
                            // air or lies outside the chunk.
                            if (!put(chunk, pos, x, bot - k, z, SKY_TALL_GRASS, true)) break;
                        }
                    }
                    // The tree starts one block below the underside and grows downward.
                    if (r.nextDouble() < UNDER_TREE_DENSITY) {
                        growHangingTree(chunk, pos, x, bot - 1, z, OAK_LOG, OAK_LEAVES, r);
                    }
                }
            }
        }
    }

    /** 岛下底面：底面 Y + 该列的 d */
    private record Under(int bot, double d) {}

    /** (x,z) 的岛下底面（目前只有主岛） */
    private static List<Under> underColumns(int x, int z) {
        // Undersides come only from mainColumn: its bottom Y and its d.
        List<Under> out = new ArrayList<>(1);
        double[] col = mainColumn(x, z);
        if (col != null) out.add(new Under((int) col[1], col[2]));
        return out;
    }

    // ═══════════════════════════════════════════
    // 树 + 草丛 + 果丛放置
    // ═══════════════════════════════════════════
    private static void growVegetation(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int[][] colTop) {
        // Places colossi, giants, ordinary trees, grass and berries in that order. Each write goes
        // only into air, so earlier features block later ones.
        ChunkPos cp = chunk.getPos();
        int baseX = cp.getMinBlockX(), baseZ = cp.getMinBlockZ();
        // 地形缓存：各遍历都查 terrainsAt，跨循环复用避免重复计算噪声
        Map<Long, List<Terrain>> cache = new HashMap<>();

        // ── 超级巨树 ──
        List<ColossusSite> colossi = colossusSites();
        // Colossi are drawn from every chunk within 16 blocks of their root, so each chunk writes
        // its own slice of the same deterministic tree.
        for (ColossusSite c : colossi) {
            // 仅在树心距本区块 16 格以内时放置
            if (c.x() < baseX - COLOSSUS_FOOT || c.x() > baseX + 15 + COLOSSUS_FOOT || c.z() < baseZ - COLOSSUS_FOOT || c.z() > baseZ + 15 + COLOSSUS_FOOT) continue;
            TreeSpec spec = new TreeSpec(SkyTreeShapes.shapes().get(colossusShapeIndex(c.x(), c.z())), COLOSSUS_MEADOW_R);
            // The random stream is seeded from the root position alone, so each chunk regrows the
            // identical tree and the slices line up.
            growTree(chunk, pos, c.x(), c.y(), c.z(), spec, vegRandom(c.x(), c.z()), colTop, baseX, baseZ);
        }
        // ── 巨树 ──
        List<GiantSite> giants = giantSites();
        for (GiantSite g : giants) {
            // Giants are given up where a colossus stands within 16 blocks.
            if (nearColossus(colossi, g.x(), g.z())) continue; // 让位给超级巨树
            // As with colossi, every chunk within GIANT_FOOT of the root draws its part of the
            // giant.
            if (g.x() < baseX - GIANT_FOOT || g.x() > baseX + 15 + GIANT_FOOT || g.z() < baseZ - GIANT_FOOT || g.z() > baseZ + 15 + GIANT_FOOT) continue;
            TreeSpec spec = new TreeSpec(SkyTreeShapes.shapes().get(giantShapeIndex(g.x(), g.z())), GIANT_MEADOW_R);
            growTree(chunk, pos, g.x(), g.y(), g.z(), spec, vegRandom(g.x(), g.z()), colTop, baseX, baseZ);
        }

        // ── 普通树 ──
        for (int wx = baseX - 4; wx <= baseX + 15 + 4; wx++) {
            // Scans 4 blocks past each chunk edge, so trees rooted in neighbouring chunks still
            // draw their canopy here; put discards blocks outside this chunk.
            for (int wz = baseZ - 4; wz <= baseZ + 15 + 4; wz++) {
                if (Math.abs(wx) > WORLD_LIMIT || Math.abs(wz) > WORLD_LIMIT) continue;
                // Roots are not placed on structure cells, within 10 blocks of a giant or within
                // 16 of a colossus.
                if (SkyStructures.occupied(wx, wz)) continue;
                if (nearGiant(giants, wx, wz)) continue;
                if (nearColossus(colossi, wx, wz)) continue;
                for (Terrain t : terrainsCached(cache, wx, wz)) {
                    if (!t.grass()) continue;
                    // Only islands with radius 200 or more get ordinary trees, which leaves out
                    // the satellites.
                    if (t.isleR() < MIN_TREE_ISLE_R) continue; // 小岛不放树
                    if (inSkyBuilding(wx, t.y() + 1, wz)) continue;
                    // Salting with the surface Y gives each stacked terrain in a column its own
                    // stream. The same stream then picks the species and grows the tree, so every
                    // chunk that scans this root reproduces the same tree.
                    RandomSource r = vegRandom(wx, wz, 31249L + t.y());
                    // Density is indexed by island kind, e.g. 1.1 % of main-island cells pass.
                    if (r.nextDouble() >= TREE_DENSITY[t.kind()]) continue;

                    int species = pickTree(r, TREE_WEIGHTS[t.kind()]);
                    TreeSpec spec = new TreeSpec(SkyTreeShapes.shapes().get(species), MEADOW_R[species]);
                    // Rejects roots whose surrounding square is not near-level grass, at the
                    // species' meadow radius.
                    if (!meadowAround(cache, wx, wz, t.y(), spec.meadowRadius())) continue;

                    growTree(chunk, pos, wx, t.y(), wz, spec, r, colTop, baseX, baseZ);
                }
            }
        }

        // ── 草丛 ──
        BlockState grassState = ModBlocks.SKY_TALL_GRASS.get().defaultBlockState();
        // Grass covers only this chunk's own cells; bumpTop records its height in colTop.
        for (int cx = 0; cx < 16; cx++) {
            for (int cz = 0; cz < 16; cz++) {
                int x = baseX + cx, z = baseZ + cz;
                if (SkyStructures.occupied(x, z)) continue;
                for (Terrain t : terrainsCached(cache, x, z)) {
                    if (!t.grass()) continue;
                    if (inSkyBuilding(x, t.y() + 1, z)) continue;
                    // Separate salts keep the grass, berry and tree rolls independent at the same
                    // cell.
                    if (vegRandom(x, z, 27663L + t.y()).nextDouble() >= GRASS_DENSITY[t.kind()]) continue;
                    if (put(chunk, pos, x, t.y() + 1, z, grassState, true)) {
                        bumpTop(colTop, baseX, baseZ, x, t.y() + 1, z);
                    }
                }
            }
        }

        // ── 果丛 ──
        for (int cx = 0; cx < 16; cx++) {
            for (int cz = 0; cz < 16; cz++) {
                int x = baseX + cx, z = baseZ + cz;
                if (SkyStructures.occupied(x, z)) continue;
                for (Terrain t : terrainsCached(cache, x, z)) {
                    if (!t.grass()) continue;
                    if (inSkyBuilding(x, t.y() + 1, z)) continue; // 天空建筑内不长果丛
                    RandomSource r = vegRandom(x, z, 23323L + t.y());
                    if (r.nextDouble() >= BERRY_DENSITY[t.kind()]) continue;
                    // 70 % of bushes get age 3; the rest split evenly between 1 and 2. A roll of
                    // 42 out of 100 gives age 3.
                    int age = r.nextInt(100) < 70 ? 3 : (r.nextInt(2) == 0 ? 1 : 2);
                    BlockState berryState = ModBlocks.VELVET_BERRY_BUSH.get().defaultBlockState()
                            .setValue(VelvetBerryBushBlock.AGE, age);
                    if (put(chunk, pos, x, t.y() + 1, z, berryState, true)) {
                        bumpTop(colTop, baseX, baseZ, x, t.y() + 1, z);
                    }
                }
            }
        }
    }

    // 岛底向下生长的倒挂树
    private static void growHangingTree(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                        int x, int y0, int z, BlockState log,
                                        BlockState leaves, RandomSource r) {
        // The trunk is 5 to 12 logs, written downward; the whole tree is abandoned at the first
        // log that cannot be placed.
        int trunk = 5 + r.nextInt(8);
        for (int k = 0; k < trunk; k++) {
            if (!put(chunk, pos, x, y0 - k, z, log, true)) return;
        }
        // The leaf ball is centred one block below the trunk's last log.
        int cy = y0 - trunk;
        // Radius 3 or 4.
        int rad = 3 + r.nextInt(2);
        for (int dx = -rad; dx <= rad; dx++)
            for (int dz = -rad; dz <= rad; dz++)
                for (int dy = -rad; dy <= rad; dy++) {
                    // Doubling dy² flattens the ball vertically: with rad = 3 it reaches 3 blocks
                    // sideways but only 2 up or down (2 × 4 = 8 ≤ 9).
                    int dd = dx * dx + dz * dz + dy * dy * 2;
                    if (dd <= rad * rad)
                        put(chunk, pos, x + dx, cy + dy, z + dz, leaves, true);
                }
    }

    /**
     * Weighted pick. With {30, 18, 20, 12, 8, 12} and a roll of 55: 55 − 30 = 25, 25 − 18 = 7, 7 −
     * 20 = −13, so index 2. All-zero weights give 0.
     */
    private static int pickTree(RandomSource r, int[] weights) {
        int total = 0;
        for (int w : weights) total += w;
        if (total <= 0) return 0;
        int roll = r.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0) return i;
        }
        return weights.length - 1;
    }

    /** 以 (x,z) 为中心、半径 r 内每格都须有与 y 相差不超过 1 的草地 */
    private static boolean meadowAround(Map<Long, List<Terrain>> cache, int x, int z, int y, int r) {
        // Checks a (2r + 1)² square, e.g. 49 cells for r = 3; any one of a cell's stacked terrains
        // may satisfy it.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                boolean ok = false;
                for (Terrain t : terrainsCached(cache, x + dx, z + dz)) {
                    if (t.grass() && Math.abs(t.y() - y) <= 1) { ok = true; break; }
                }
                if (!ok) return false;
            }
        }
        return true;
    }

    // ═══════════════════════════════════════════
    // 树放置
    // ═══════════════════════════════════════════
    private static void growTree(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                  int x, int y, int z, TreeSpec spec, RandomSource r,
                                  int[][] colTop, int baseX, int baseZ) {
        // Builds a tree from a vanilla TreeConfiguration, routing its writes through air-only
        // setters clipped to this chunk.
        TreeConfiguration cfg = spec.config();
        // The trunk and foliage placers receive a TreeGenLevel built on this chunk as their world
        // view.
        WorldGenLevel level = new TreeGenLevel(chunk);
        // 树干 setter：忽略空气，只写入本区块内的空气格
        BiConsumer<BlockPos, BlockState> trunkSetter = (p, s) -> {
            // Air from the placer is dropped, so existing blocks are never cleared; placed logs
            // raise colTop.
            if (s.isAir()) return;
            if (put(chunk, pos, p.getX(), p.getY(), p.getZ(), s, true)) {
                bumpTop(colTop, baseX, baseZ, p.getX(), p.getY(), p.getZ());
            }
        };
        // Holds the leaves this tree actually placed, so isSet answers foliage-placer queries for
        // this tree only.
        Set<Long> leafKeys = new HashSet<>();
        FoliagePlacer.FoliageSetter leafSetter = new FoliagePlacer.FoliageSetter() {
            public void set(BlockPos p, BlockState s) {
                if (put(chunk, pos, p.getX(), p.getY(), p.getZ(), s, true)) {
                    leafKeys.add(p.asLong());
                    bumpTop(colTop, baseX, baseZ, p.getX(), p.getY(), p.getZ());
                }
            }
            public boolean isSet(BlockPos p) { return leafKeys.contains(p.asLong()); }
        };

        // Height, foliage height and radius are drawn from r in this fixed order before the trunk
        // is placed; the same seed therefore always gives the same shape.
        int treeHeight = cfg.trunkPlacer.getTreeHeight(r);
        int foliageHeight = cfg.foliagePlacer.foliageHeight(r, treeHeight, cfg);
        int leafRadius = cfg.foliagePlacer.foliageRadius(r, treeHeight - foliageHeight);
        // 树干从地面之上一格开始长
        BlockPos origin = new BlockPos(x, y + 1, z);
        // The trunk starts one block above the ground block y, and the placer returns the points
        // where foliage attaches.
        List<FoliagePlacer.FoliageAttachment> attachments =
                cfg.trunkPlacer.placeTrunk(level, trunkSetter, r, treeHeight, origin, cfg);
        for (FoliagePlacer.FoliageAttachment a : attachments) {
            cfg.foliagePlacer.createFoliage(level, leafSetter, r, cfg, treeHeight, a,
                    foliageHeight, leafRadius);
        }

    }

    // ═══════════════════════════════════════════
    // 方块写入
    // ═══════════════════════════════════════════
    private static boolean put(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                               int x, int y, int z, BlockState state, boolean onlyAir) {
        // Writes only inside this chunk's columns and build height, and with onlyAir set only over
        // air. The return value says whether the block was written.
        ChunkPos cp = chunk.getPos();
        if (x < cp.getMinBlockX() || x > cp.getMaxBlockX()
                || z < cp.getMinBlockZ() || z > cp.getMaxBlockZ()) return false;
        if (y < chunk.getMinY() || y > chunk.getMaxY()) return false;
        pos.set(x, y, z);
        if (onlyAir && !chunk.getBlockState(pos).isAir()) return false;
        chunk.setBlockState(pos, state);
        return true;
    }

    /**
     * Ignores positions outside this chunk and only ever raises a column's top.
     */
    private static void bumpTop(int[][] colTop, int baseX, int baseZ, int x, int y, int z) {
        int cx = x - baseX, cz = z - baseZ;
        if (cx < 0 || cx >= 16 || cz < 0 || cz >= 16) return;
        if (y > colTop[cx][cz]) colTop[cx][cz] = y;
    }

    // ═══════════════════════════════════════════
    // ChunkGenerator 接口
    // ═══════════════════════════════════════════
    @Override public void buildSurface(WorldGenRegion level, StructureManager structureManager,
                                        RandomState randomState, ChunkAccess protoChunk) {}
    /**
     * No carvers, surface rules or initial mob spawning are applied to these chunks.
     */
    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState,
                                        BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {}
    @Override public void spawnOriginalMobs(WorldGenRegion worldGenRegion) {}

    /**
     * With a minimum Y of −64, the generation depth of 384 covers Y −64 to 319.
     */
    @Override public int getGenDepth() { return 384; }
    @Override public int getSeaLevel() { return 0; }
    @Override public int getMinY() { return -64; }
    /**
     * Gives the main island's true surface + 1. Ring and satellite islands are treated as flat
     * discs at baseY + 1, and the main island is checked first, so where discs overlap it the
     * order differs from terrainAt.
     */
    @Override public int getBaseHeight(int x, int z, Heightmap.Types type,
                                        LevelHeightAccessor heightAccessor, RandomState randomState) {
        double[] col = mainColumn(x, z);
        if (col != null) return (int) col[0] + 1;
        for (Island is : RING_ISLANDS)
            if (Math.hypot(x - is.x(), z - is.z()) <= is.r()) return is.baseY() + 1;
        for (Island is : SAT_ISLANDS)
            if (Math.hypot(x - is.x(), z - is.z()) <= is.r()) return is.baseY() + 1;
        // With no island under (x, z), reports the level's minimum Y, i.e. an empty column.
        return heightAccessor.getMinY();
    }

    @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        int minY = heightAccessor.getMinY();
        int top = getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
        // The column ends below the first free Y (none for an empty column) and is never taller
        // than the level. It is grass on top with stone all the way down.
        int height = Math.min(top - minY, heightAccessor.getHeight());
        // Example: top 63 and min Y −64 give 127 states; index 126, at Y 62, is grass and the rest
        // are stone.
        BlockState[] states = new BlockState[height];
        for (int i = 0; i < height; i++) {
            states[i] = (i == height - 1)
                    ? ModBlocks.SKY_GRASS.get().defaultBlockState()
                    : ModBlocks.SKY_STONE.get().defaultBlockState();
        }
        return new NoiseColumn(minY, states);
    }

    /**
     * Shows the main radius and how many ring and satellite islands were accepted.
     */
    @Override public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos) {
        result.add("JalveNex · Nascent Isle  R=" + MAIN_R + "  ring=" + RING_ISLANDS.size()
                + "  sat=" + SAT_ISLANDS.size());
    }

    /**
     * Main island only; Integer.MIN_VALUE marks a column outside it.
     */
    public static int surfaceAt(int x, int z) {
        double[] col = mainColumn(x, z);
        return col == null ? Integer.MIN_VALUE : (int) col[0];
    }

    /**
     * Unlike vegRandom, this stream depends on the world seed, combined linearly with x and z.
     */
    public static RandomSource randomAt(ServerLevel level, int x, int z) {
        return RandomSource.create(level.getSeed() + 31L * x + 17L * z);
    }

    // ═══════════════════════════════════════════
    // 堡垒 / 遗迹 箱子位置
    // ═══════════════════════════════════════════
    /** 遗迹箱子的备用位置（占结构尺寸的比例 {x, z}），结构内没有 @chest 标记时使用 */
    private static final float[][] RUINS_CHEST_SPOTS = { {0.25f, 0.30f}, {0.78f, 0.72f} };

    /** 结构内 "@chest" 标记换算成世界坐标 {x, y, z} */
    private static int[][] markerWorldSpots(SkyVoxelStructure vox, int[] anchor) {
        // Markers are relative to the structure origin; the + 1 matches growSkyBuildings placing
        // buildings one block above the anchor surface.
        int ox = anchor[0] - vox.centerOffsetX(), oz = anchor[1] - vox.centerOffsetZ();
        int baseY = anchor[2] + 1;
        List<int[]> marks = vox.findMarkers("@chest");
        int[][] out = new int[marks.size()][3];
        for (int i = 0; i < marks.size(); i++) {
            int[] m = marks.get(i);
            out[i][0] = ox + m[0];
            // vox.minY() shifts the marker's Y into the structure's vertical frame.
            out[i][1] = baseY + vox.minY() + m[1];
            out[i][2] = oz + m[2];
        }
        return out;
    }

    /**
     * Returns an empty array, never null, when the anchor or the castle data is missing.
     */
    public static int[][] castleChestSpots() {
        int[] anchor = satelliteAnchor(0);
        SkyVoxelStructure vox = SkyVoxelStructure.get("sky_castle");
        if (anchor == null || vox == null) return new int[0][];
        return markerWorldSpots(vox, anchor);
    }

    /** 按楼层筛选堡垒箱子：floor==1 取 1F 范围，其余取 2F 范围；无法分层时返回全部 */
    public static int[][] castleChestSpotsByFloor(int floor) {
        // With no spots or no floor ranges, the unfiltered list is returned.
        int[][] all = castleChestSpots();
        int[] ranges = castleFloorRange();
        if (all.length == 0 || ranges == null) return all;
        // Floor 1 uses the lower range and any other value the upper one; with surface 165, floor
        // 2 keeps chests at Y 173 to 205.
        int y0 = floor == 1 ? ranges[0] : ranges[2];
        int y1 = floor == 1 ? ranges[1] : ranges[3];
        List<int[]> out = new ArrayList<>();
        for (int[] p : all) {
            if (p[1] >= y0 && p[1] <= y1) out.add(p);
        }
        return out.toArray(new int[0][]);
    }

    /**
     * Horizontally within SAT_R + 4 = 134 blocks of the island centre, and vertically from 3 below
     * to 60 above its anchor surface.
     */
    public static boolean onSatellite(int index, double x, double y, double z) {
        int[] a = satelliteAnchor(index);
        if (a == null) return false;
        double dx = x - a[0], dz = z - a[1];
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > SAT_R + 4) return false;
        return y >= a[2] - 3.0 && y <= a[2] + 60.0;
    }

    public static int[][] ruinsChestSpots(int index) {
        int[] anchor = satelliteAnchor(index);
        SkyVoxelStructure vox = SkyVoxelStructure.get("sky_ruins");
        if (anchor == null || vox == null) return new int[0][];
        int[][] scanned = markerWorldSpots(vox, anchor);
        if (scanned.length > 0) return scanned;
        int ox = anchor[0] - vox.centerOffsetX(), oz = anchor[1] - vox.centerOffsetZ();
        int[][] out = new int[RUINS_CHEST_SPOTS.length][3];
        for (int i = 0; i < RUINS_CHEST_SPOTS.length; i++) {
            // Fractions scale with the structure size: sizeX 40 and 0.25 give an offset of 10 from
            // the origin.
            out[i][0] = ox + Math.round(vox.sizeX() * RUINS_CHEST_SPOTS[i][0]);
            // Fallback chests sit two blocks above the anchor surface, one above the building's
            // base layer.
            out[i][1] = anchor[2] + 2;
            out[i][2] = oz + Math.round(vox.sizeZ() * RUINS_CHEST_SPOTS[i][1]);
        }
        return out;
    }

    /** 遗迹实心范围 {minX, maxX, minZ, maxZ, 锚点 Y} */
    public static int[] ruinsBounds(int index) {
        // Horizontal solid bounds from the same origin math as inSkyBuilding, plus the anchor Y;
        // null if the anchor or the ruins data is missing.
        int[] anchor = satelliteAnchor(index);
        SkyVoxelStructure vox = SkyVoxelStructure.get("sky_ruins");
        if (anchor == null || vox == null) return null;
        int ox = anchor[0] - vox.centerOffsetX(), oz = anchor[1] - vox.centerOffsetZ();
        return new int[]{ox + vox.solidMinX(), ox + vox.solidMaxX(), oz + vox.solidMinZ(), oz + vox.solidMaxZ(),
                anchor[2]};
    }

    private static void placeRuinsChests(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int baseX, int baseZ,
                                         int[] anchor) {}
}
