/*
 * Loads voxel blueprints from a binary resource format, caches each one by name, and writes the
 * part of a blueprint that overlaps one chunk into that chunk. get() reads a resource once through
 * read(), which checks the header, expands run-length cell data and optional carve points, and
 * precomputes the XZ range of columns holding at least 8 filled cells. place() clips the blueprint
 * box to the chunk and passes marker cells to SkyMarkers. It resolves the remaining palette names
 * to block states, optionally weathers them, clears some cells above step-like voxels, and finally
 * sets carve points to air. Both caches are ConcurrentHashMaps, and the decoded arrays are never
 * written after construction.
 */
package com.jalvenex.world;

import com.jalvenex.JalveNexMod;
import com.jalvenex.registry.ModBlocks;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * 体素结构加载与放置 —— 从资源 {@code /data/jalvenex/structure/<name>.skyv} 读入体素图纸，
 * 并把落在当前区块内的格子写进区块。
 *
 * <p>每个区块只写自己范围内的那部分：{@link #place} 按「世界格 → 当前区块」裁剪，
 * 再按 {@link #carve} 里的挖空格把对应位置设为空气。</p>
 *
 * <p>资源按名拼出定死路径、用 {@code getResourceAsStream} 直取，不扫描 classpath 目录。</p>
 */
public final class SkyVoxelStructure {

    /** 已加载的体素图纸缓存：每个名字只解析一次，之后直接取用。 */
    private static final Map<String, SkyVoxelStructure> CACHE = new ConcurrentHashMap<>();

    private final String name;
    /**
     * Minimum corner from the header; minY shifts every placed layer vertically relative to
     * surfaceY.
     */
    private final int minX, minY, minZ;
    /**
     * Box dimensions, each checked to lie in 1..512; cells holds exactly sizeX*sizeY*sizeZ
     * entries.
     */
    private final int sizeX, sizeY, sizeZ;
    /**
     * Palette names are indexed by the unsigned cell byte; names starting with @ are markers, and
     * the rest go through SkyBlockPalette.
     */
    private final String[] palette;
    /**
     * X varies fastest, then Z, then Y: with sizeX=4 and sizeZ=3, cell (1,2,2) is stored at
     * (2*3+2)*4+1 = 33.
     */
    private final byte[] cells;            // 调色板下标或 0=空，下标 (y*sizeZ + z)*sizeX + x
    /**
     * 挖空格（相对 .skyv 原点的本地坐标），三个一组 {@code [x,y,z, ...]}。
     * 放置时世界坐标为 {@code (originX + x, surfaceY + minY + y, originZ + z)}，按区块写 AIR。
     * 空数组 = 无挖空数据（v1 图纸）。
     */
    private final short[] carve;
    // 体素 XZ 包围里「真实体块列」的范围（列内非空方块数 ≥ 8，相对 .skyv 本地坐标）。
    private final int solidMinX, solidMaxX, solidMinZ, solidMaxZ;

    /**
     * Stores the decoded arrays as given, without copying; only read() calls this, after all
     * format checks have passed.
     */
    private SkyVoxelStructure(String name, int minX, int minY, int minZ,
                              int sizeX, int sizeY, int sizeZ, String[] palette, byte[] cells, short[] carve,
                              int solidMinX, int solidMaxX, int solidMinZ, int solidMaxZ) {
        this.name = name;
        this.minX = minX; this.minY = minY; this.minZ = minZ;
        this.sizeX = sizeX; this.sizeY = sizeY; this.sizeZ = sizeZ;
        this.palette = palette;
        this.cells = cells;
        this.carve = carve;
        this.solidMinX = solidMinX; this.solidMaxX = solidMaxX;
        this.solidMinZ = solidMinZ; this.solidMaxZ = solidMaxZ;
    }

    /** 真实岛体列在本地坐标里的 X/Z 最小最大，相对 .skyv 原点。 */
    public int solidMinX() { return solidMinX; }
    public int solidMaxX() { return solidMaxX; }
    public int solidMinZ() { return solidMinZ; }
    public int solidMaxZ() { return solidMaxZ; }

    public String name() { return name; }
    public int minY() { return minY; }
    public int sizeX() { return sizeX; }
    public int sizeY() { return sizeY; }
    public int sizeZ() { return sizeZ; }

    /**
     * 扫描调色板名等于 {@code marker} 的所有体素位置，返回 {@code [lx, ly, lz]} 本地坐标（相对 .skyv 原点）。
     * 结果按标记名缓存，调用方可反复取。
     */
    public List<int[]> findMarkers(String marker) {
        // computeIfAbsent runs scanMarkers at most once per name on this instance; the int[]
        // elements of the cached list are shared, so callers must not write into them.
        return markerCache.computeIfAbsent(marker, this::scanMarkers);
    }

    /** {@link #findMarkers} 的缓存：每个标记名只扫一次。 */
    private final Map<String, List<int[]>> markerCache = new ConcurrentHashMap<>();

    /**
     * Finds the first palette slot whose name equals marker, then walks cells in Y, Z, X order, so
     * results come out bottom layer first.
     */
    private List<int[]> scanMarkers(String marker) {
        List<int[]> out = new ArrayList<>();
        int id = -1;
        for (int i = 0; i < palette.length; i++) {
            if (marker.equals(palette[i])) { id = i; break; }
        }
        // If no palette entry matches, the empty list is returned and cached without scanning any
        // cells.
        if (id < 0) return out;
        // Cells hold the palette index cut to one byte, so the wanted value is cast the same way
        // before comparing.
        byte want = (byte) id;
        for (int ly = 0; ly < sizeY; ly++)
        for (int lz = 0; lz < sizeZ; lz++)
        for (int lx = 0; lx < sizeX; lx++) {
            if (cells[index(lx, ly, lz)] == want) out.add(new int[]{lx, ly, lz});
        }
        // List.copyOf makes the cached list unmodifiable.
        return List.copyOf(out);
    }

    /** 包围盒平面中心相对岛原点的偏移。 */
    public int centerOffsetX() { return (sizeX - 1) / 2; }
    /**
     * Rounds toward the low side: sizeZ of 9 or 10 both give 4, so place() puts the centre column
     * at originZ+4.
     */
    public int centerOffsetZ() { return (sizeZ - 1) / 2; }

    /**
     * 取图纸（首次访问从资源读 + 解析，之后走缓存；找不到或读取失败返回 null）。
     * 资源按名拼出定死路径直取，不扫描资源目录。
     */
    public static SkyVoxelStructure get(String name) {
        // Lookup and insertion are separate steps, so concurrent first calls for one name can each
        // parse the resource, and the last put wins.
        SkyVoxelStructure cached = CACHE.get(name);
        if (cached != null) return cached;
        // The name is spliced into a fixed classpath path, e.g. isle becomes
        // /data/jalvenex/structure/isle.skyv.
        String path = "/data/jalvenex/structure/" + name + ".skyv";
        try (InputStream raw = SkyVoxelStructure.class.getResourceAsStream(path)) {
            // getResourceAsStream gives null when the resource is absent; the failure is logged
            // but not cached, so later calls try again.
            if (raw == null) {
                JalveNexMod.LOGGER.error("[JalveNex] 找不到体素结构资源 {}", path);
                return null;
            }
            // DataInputStream reads multibyte values big-endian, and buffering serves the many
            // small reads done by read().
            SkyVoxelStructure loaded = read(name, new DataInputStream(new BufferedInputStream(raw)));
            CACHE.put(name, loaded);
            JalveNexMod.LOGGER.info("[JalveNex] 体素结构 {} 已加载：{}x{}x{}，{} 种方块",
                name, loaded.sizeX, loaded.sizeY, loaded.sizeZ, loaded.palette.length);
            return loaded;
        } catch (IOException e) {
            // Every IOException, including the format checks thrown by read(), is logged and
            // turned into null, with nothing cached.
            JalveNexMod.LOGGER.error("[JalveNex] 读取体素结构失败 {}", path, e);
            return null;
        }
    }

    /**
     * Parses fields in fixed order: magic, version, signed min corner, unsigned sizes, palette,
     * runs, and carve points for version 2; any mismatch throws IOException.
     */
    private static SkyVoxelStructure read(String name, DataInputStream in) throws IOException {
        byte[] magic = new byte[4];
        in.readFully(magic);
        if (!(magic[0] == 'S' && magic[1] == 'K' && magic[2] == 'Y' && magic[3] == 'V')) {
            throw new IOException("不是 .skyv 文件: " + name);
        }
        int version = in.readUnsignedByte();
        if (version != 1 && version != 2) throw new IOException("不支持的 .skyv 版本 " + version);

        int mnX = in.readShort(), mnY = in.readShort(), mnZ = in.readShort();
        int sx = in.readUnsignedShort(), sy = in.readUnsignedShort(), sz = in.readUnsignedShort();
        // Each axis is limited to 1..512 before allocating; the volume cap then bounds the cell
        // array, e.g. 512*512*244 = 63,963,136 still passes while 512^3 does not.
        if (sx <= 0 || sy <= 0 || sz <= 0 || sx > 512 || sy > 512 || sz > 512) {
            throw new IOException("尺寸非法（多半是字节序不对）: " + sx + "x" + sy + "x" + sz);
        }
        long volume = (long) sx * sy * sz;
        if (volume <= 0 || volume > 64_000_000L) throw new IOException("体积非法: " + volume);

        int palCount = in.readUnsignedShort();
        if (palCount <= 0 || palCount > 512) throw new IOException("调色板数量非法: " + palCount);
        String[] palette = new String[palCount];
        // Each name is preceded by one unsigned length byte, so 255 bytes is the longest possible
        // name and one buffer serves every entry.
        byte[] tmp = new byte[255];
        for (int i = 0; i < palCount; i++) {
            int len = in.readUnsignedByte();
            in.readFully(tmp, 0, len);
            palette[i] = new String(tmp, 0, len, StandardCharsets.UTF_8);
        }

        // Each run is a palette index as an unsigned short followed by a length as an unsigned
        // int; runs fill cells from index 0 upward.
        int runCount = in.readInt();
        if (runCount < 0 || runCount > 8_000_000) throw new IOException("RLE 段数非法: " + runCount);
        // Cells that no run reaches stay 0, which place() treats as empty.
        byte[] cells = new byte[(int) volume];
        int cursor = 0;
        for (int i = 0; i < runCount; i++) {
            int idx = in.readUnsignedShort();
            long run = in.readInt() & 0xFFFFFFFFL;
            // Only the low byte of the index is kept, matching how cells are read back with &
            // 0xFF.
            byte b = (byte) idx;
            // Runs are clipped at the array end: with 100 cells, cursor 90 and a run of 20, only
            // cells 90..99 are written and cursor becomes 100.
            long end = Math.min(cells.length, (long) cursor + run);
            for (int j = cursor; j < end; j++) cells[j] = b;
            cursor = (int) end;
        }

        // v2：挖空点（相对 .skyv 原点）。v1 图纸无此段 → 空数组。
        short[] carve = new short[0];
        // Version 1 keeps the empty array; version 2 reads a count and then that many signed x, y,
        // z triples.
        if (version >= 2) {
            int carveCount = in.readInt();
            if (carveCount < 0 || carveCount > 4_000_000) throw new IOException("挖空点数量非法: " + carveCount);
            carve = new short[carveCount * 3];
            for (int i = 0; i < carveCount; i++) {
                carve[i * 3]     = in.readShort();
                carve[i * 3 + 1] = in.readShort();
                carve[i * 3 + 2] = in.readShort();
            }
        }

        // 体素 XZ 包围里「真实体块列」的范围：列内非空方块数 ≥ 8 才算，解析时一次算好。
        int[] colCount = new int[sx * sz];           // [z*sx + x] = 该 XZ 列的非空方块数
        // Counts non-empty cells per XZ column using the same layout as index(), so row + x equals
        // index(x, y, z).
        for (int y = 0; y < sy; y++) {
            int base = y * sz * sx;
            for (int z = 0; z < sz; z++) {
                int row = base + z * sx;
                for (int x = 0; x < sx; x++) {
                    if (cells[row + x] != 0) colCount[z * sx + x]++;
                }
            }
        }
        // Minimums start above any valid coordinate and maximums below, so the first qualifying
        // column sets all four.
        int sminX = sx, smaxX = -1, sminZ = sz, smaxZ = -1;
        for (int z = 0; z < sz; z++) {
            for (int x = 0; x < sx; x++) {
                // The threshold of 8 keeps columns with only a few filled cells from widening the
                // range.
                if (colCount[z * sx + x] >= 8) {
                    if (x < sminX) sminX = x;
                    if (x > smaxX) smaxX = x;
                    if (z < sminZ) sminZ = z;
                    if (z > smaxZ) smaxZ = z;
                }
            }
        }
        // smaxX < 0 means no column qualified; the range collapses to column (0,0) instead of
        // staying inverted.
        if (smaxX < 0) { sminX = 0; smaxX = 0; sminZ = 0; smaxZ = 0; }   // 没有合格列时留有效占位

        return new SkyVoxelStructure(name, mnX, mnY, mnZ, sx, sy, sz, palette, cells, carve,
                sminX, smaxX, sminZ, smaxZ);
    }

    /**
     * 把本结构落在 {@code chunk} 内的格子写进去。
     *
     * <p>世界坐标 {@code (originX + lx, surfaceY + minY + ly, originZ + lz)} 落在当前区块
     * {@code X∈[chunkBaseX,+15], Z∈[chunkBaseZ,+15]} 且在区块高度范围内的非空体素才写入。
     * 以 {@code @} 开头等标记先交给 {@link SkyMarkers} 处理，被认领的格子不再放方块。
     * 随后把 {@link #carve} 中落在本区块内的格子设为空气。</p>
     *
     * @param chunk  目标区块
     * @param pos    复用的可变坐标
     * @param centerX/surfaceY/centerZ        结构中心的世界坐标
     * @param chunkBaseX/chunkBaseZ           当前区块方块原点
     * @param mutate 风化概率（&gt; 0 时按 {@link #maybeMutate} 替换部分方块）
     * @param seed   风化哈希用的种子
     */
    public void place(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                      int centerX, int surfaceY, int centerZ,
                      int chunkBaseX, int chunkBaseZ, float mutate, long seed) {
        // The box starts centerOffset blocks before the centre: centerX=100 with sizeX=21 gives
        // originX=90, covering 90..110.
        int originX = centerX - centerOffsetX();
        int originZ = centerZ - centerOffsetZ();

        // 结构包围盒与当前区块的 XZ 交集
        int x0 = Math.max(chunkBaseX, originX);
        // Example: chunkBaseX=96 with that box gives x0=96 and x1=min(111,110)=110.
        int x1 = Math.min(chunkBaseX + 15, originX + sizeX - 1);
        int z0 = Math.max(chunkBaseZ, originZ);
        int z1 = Math.min(chunkBaseZ + 15, originZ + sizeZ - 1);
        if (x0 > x1 || z0 > z1) return;                 // 与本区块无交集

        // Out-of-range heights are skipped per cell below rather than by narrowing the ly loop.
        int minWorldY = chunk.getMinY(), maxWorldY = chunk.getMaxY();
        // ① 逐格放置体素
        for (int wx = x0; wx <= x1; wx++)
        for (int wz = z0; wz <= z1; wz++) {
            // lx and lz always fall in 0..size-1 here, because x0..x1 and z0..z1 lie inside the
            // box.
            int lx = wx - originX, lz = wz - originZ;
            for (int ly = 0; ly < sizeY; ly++) {
                // Layer ly sits at surfaceY+minY+ly, so a negative minY places the lower layers
                // below surfaceY.
                int wy = surfaceY + minY + ly;
                if (wy < minWorldY || wy > maxWorldY) continue;
                int idx = index(lx, ly, lz);
                byte b = cells[idx];
                // Byte 0 is always skipped, whatever palette[0] holds.
                if (b == 0) continue;
                // The mask makes bytes above 127 index the palette as 128..255.
                String id = palette[b & 0xFF];
                // 标记格交给 SkyMarkers；返回 true 表示已认领，不再放方块
                if (SkyMarkers.handle(this.name, id, chunk, pos, wx, wy, wz, !solid(lx, ly - 1, lz))) continue;
                BlockState state = SkyBlockPalette.resolve(id, lx, ly, lz);
                // null comes from air or unknown names; the chunk block at that spot is then left
                // as it was.
                if (state == null) continue;
                // Weathering hashes world coordinates, so its outcome depends only on position and
                // seed.
                if (mutate > 0.0F) state = maybeMutate(state, wx, wy, wz, seed, mutate);
                // The clearance test reads only blueprint cells, never chunk blocks, so it answers
                // the same whichever chunk runs it; a cleared cell is written as air and the
                // resolved state is dropped.
                if (isUnderStepClearance(lx, ly, lz) && !clearanceExempt(lx, ly, lz)) {
                    chunk.setBlockState(pos.set(wx, wy, wz), Blocks.AIR.defaultBlockState());
                } else {
                    chunk.setBlockState(pos.set(wx, wy, wz), state);
                }
            }
        }

        // ② 挖空格：落在本区块内且在高度范围内的设为空气
        for (int i = 0; i + 2 < carve.length; i += 3) {
            int lx = carve[i], ly = carve[i + 1], lz = carve[i + 2];
            int wx = originX + lx, wz = originZ + lz;
            // Carve points are not limited to the blueprint box, so each one is tested against
            // this chunk's 16x16 footprint.
            if (wx < chunkBaseX || wx > chunkBaseX + 15
                    || wz < chunkBaseZ || wz > chunkBaseZ + 15) continue;
            int wy = surfaceY + minY + ly;
            if (wy < minWorldY || wy > maxWorldY) continue;
            chunk.setBlockState(pos.set(wx, wy, wz), Blocks.AIR.defaultBlockState());
        }

    }

    private int index(int x, int y, int z) {
        return (y * sizeZ + z) * sizeX + x;
    }

    /** 风化：按位置与种子哈希，以 {@code chance} 的概率把部分方块换成裂纹 / 苔藓等变体。 */
    private static BlockState maybeMutate(BlockState state, int x, int y, int z, long seed, float chance) {
        // The hash mixes world x, y and z with the low 16 bits of the seed; only cells whose hash
        // falls below chance are changed.
        double h = NascentNoise.hash2(x * 73856093 + (int) (seed & 0xFFFF), z * 19349663 + y * 83492791);
        if (h >= chance) return state;
        // For sky bricks the lower half of that band cracks and the upper half goes mossy: with
        // chance 0.2, h=0.05 cracks and h=0.15 turns mossy.
        if (state.is(ModBlocks.SKY_BRICK.get()))     return h < chance * 0.5F ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (state.is(Blocks.COBBLESTONE))    return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        if (state.is(Blocks.STONE_BRICKS))   return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (state.is(ModBlocks.SKY_GRASS.get()))  return ModBlocks.SKY_DIRT.get().defaultBlockState();
        if (state.is(Blocks.SPRUCE_PLANKS))  return Blocks.DARK_OAK_PLANKS.defaultBlockState();
        // Blocks with no listed variant pass through unchanged even when the roll hits.
        return state;
    }

    // ---- 台阶上方净空 ----
    // 放置时，若某实心格本身不是台阶、上方仍是实心、且其下 1~3 格内有台阶，
    // 则把该格打成空气，给台阶留出通行空间。判定只依赖体素数据，跨区块一致。

    /**
     * 是否免于打成空气：自身是树干 / 树叶，或正上方是 {@code @} 开头的标记。
     */
    private boolean clearanceExempt(int x, int y, int z) {
        // Palette names are compared rather than block states, so only the exact names log and
        // leaves exempt a cell.
        String self = voxelName(x, y, z);          // 自身是不是树的一部分
        if (self == null) return false;
        if (self.equals("log") || self.equals("leaves")) return true;
        String up = voxelName(x, y + 1, z);        // 上方是不是标记
        return up != null && up.startsWith("@");   // @ 开头 = 标记
    }

    /** 该格体素对应的调色板名；越界 → null。 */
    private String voxelName(int x, int y, int z) {
        // Out-of-box coordinates return null, which callers treat as no name.
        if (x < 0 || x >= sizeX || z < 0 || z >= sizeZ || y < 0 || y >= sizeY) return null;
        return palette[cells[index(x, y, z)] & 0xFF];
    }

    /**
     * Anything outside the box counts as empty, so edge cells and the bottom layer see nothing
     * beyond the blueprint.
     */
    private boolean solid(int x, int y, int z) {
        if (x < 0 || x >= sizeX || z < 0 || z >= sizeZ || y < 0 || y >= sizeY) return false;
        return cells[index(x, y, z)] != 0;
    }

    /**
     * 该格是不是「台阶」：自身实心，且某个水平相邻格及其上一格都实心。
     */
    private boolean isStepLike(int x, int y, int z) {
        // A solid cell at (5,3,5) is step-like if, say, (6,3,5) and (6,4,5) are both solid.
        if (!solid(x, y, z)) return false;
        return (solid(x + 1, y, z) && solid(x + 1, y + 1, z)) || (solid(x - 1, y, z) && solid(x - 1, y + 1, z))
                || (solid(x, y, z + 1) && solid(x, y + 1, z + 1)) || (solid(x, y, z - 1) && solid(x, y + 1, z - 1));
    }

    /**
     * (x,y,z) 是否需要打成空气：自身不是台阶、上方实心，且下方 1~3 格内有台阶。
     */
    private boolean isUnderStepClearance(int x, int y, int z) {
        // 自身若本就是台阶，不打自己
        if (isStepLike(x, y, z)) return false;
        // A cell with empty space above is never cleared, since nothing overhead would block the
        // step.
        if (!solid(x, y + 1, z)) return false;          // 上方空气 → 不算天花板
        // Looks three layers down: a cell at y=10 with y=11 solid is cleared if a step-like cell
        // exists at y=9, 8 or 7.
        return isStepLike(x, y - 1, z) || isStepLike(x, y - 2, z) || isStepLike(x, y - 3, z);
    }

    /** 调色板名 → 方块。未知名告警返回 null，不阻塞区块。 */
    static final class SkyBlockPalette {
        private SkyBlockPalette() {}

        /**
         * Short built-in names are matched first; any other name falls through to the registry
         * lookup in default.
         */
        static BlockState resolve(String name, int lx, int ly, int lz) {
            return switch (name) {
                case "grass"      -> ModBlocks.SKY_GRASS.get().defaultBlockState();
                case "dirt"       -> ModBlocks.SKY_DIRT.get().defaultBlockState();
                case "stone"      -> ModBlocks.SKY_STONE.get().defaultBlockState();
                case "andesite"   -> Blocks.ANDESITE.defaultBlockState();
                case "sand"       -> Blocks.SAND.defaultBlockState();
                case "water"      -> Blocks.WATER.defaultBlockState();
                // Logs are set upright along the Y axis.
                case "log"        -> ModBlocks.SKY_OAK_LOG.get().defaultBlockState()
                                         .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
                case "leaves"     -> ModBlocks.SKY_OAK_LEAVES.get().defaultBlockState();
                case "cobble"     -> Blocks.COBBLESTONE.defaultBlockState();
                case "mossy_cobble" -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                case "brick"      -> ModBlocks.SKY_BRICK.get().defaultBlockState();
                case "mossy_brick" -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
                case "cracked"    -> Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
                case "chiseled"   -> Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
                // planks and shelf both map to spruce planks.
                case "planks", "shelf" -> Blocks.SPRUCE_PLANKS.defaultBlockState();
                case "dark"       -> Blocks.DARK_OAK_PLANKS.defaultBlockState();
                case "barrel"     -> Blocks.BARREL.defaultBlockState();
                case "books"      -> Blocks.BOOKSHELF.defaultBlockState();
                case "glass"      -> Blocks.GLASS.defaultBlockState();
                case "glow"       -> Blocks.GLOWSTONE.defaultBlockState();
                case "obsidian"   -> Blocks.OBSIDIAN.defaultBlockState();
                case "iron"       -> Blocks.IRON_BLOCK.defaultBlockState();
                case "gold"       -> Blocks.GOLD_BLOCK.defaultBlockState();
                case "diamond"    -> Blocks.DIAMOND_BLOCK.defaultBlockState();
                case "magma"      -> Blocks.MAGMA_BLOCK.defaultBlockState();
                case "wool_red"   -> Blocks.RED_WOOL.defaultBlockState();
                case "wool_blue"  -> Blocks.BLUE_WOOL.defaultBlockState();
                case "wool_purple" -> Blocks.PURPLE_WOOL.defaultBlockState();
                case "wool_white" -> Blocks.WHITE_WOOL.defaultBlockState();
                case "wool_yellow" -> Blocks.YELLOW_WOOL.defaultBlockState();
                // air resolves to null, so place() writes nothing and the existing block stays.
                case "air"        -> null;
                default -> {
                    // Other names are tried as registry identifiers such as minecraft:stone;
                    // tryParse gives null for malformed text instead of throwing.
                    Identifier rl = Identifier.tryParse(name);
                    if (rl != null) {
                        Block b = BuiltInRegistries.BLOCK.getOptional(rl).orElse(null);
                        if (b != null) yield b.defaultBlockState();
                    }
                    // The warning is logged on every resolve of such a name, once per placed cell,
                    // not once per blueprint.
                    JalveNexMod.LOGGER.warn("[JalveNex] 体素调色板里有未知方块名：{}", name);
                    yield null;
                }
            };
        }
    }
}
