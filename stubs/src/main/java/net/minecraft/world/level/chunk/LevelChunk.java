// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Block states in 16x16x16 sections (allocated on first write; air elsewhere) and block entities. Once generated, it
 * records the cells changed since, which the level saves.
 */
public class LevelChunk implements ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    private final int minY, maxY;
    private final BlockState[][] sections;
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private final Set<Long> changed = new LinkedHashSet<>();
    private boolean generated;

    public LevelChunk(Level level, ChunkPos pos, int minY, int maxY) {
        this.level = level;
        this.pos = pos;
        this.minY = minY;
        this.maxY = maxY;
        this.sections = new BlockState[(maxY - minY + 16) >> 4][];
    }

    public Level getLevel() { return level; }

    @Override public ChunkPos getPos() { return pos; }
    @Override public int getMinY() { return minY; }
    @Override public int getMaxY() { return maxY; }

    private static int index(int x, int y, int z) { return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15); }

    @Override
    public BlockState getBlockState(BlockPos p) {
        int y = p.getY();
        if (y < minY || y > maxY) return Blocks.AIR.defaultBlockState();
        BlockState[] s = sections[(y - minY) >> 4];
        BlockState st = s == null ? null : s[index(p.getX(), y, p.getZ())];
        return st == null ? Blocks.AIR.defaultBlockState() : st;
    }

    /** Whether the 16-high section holding y has any block set. */
    public boolean hasSection(int y) { return y >= minY && y <= maxY && sections[(y - minY) >> 4] != null; }

    @Override
    public FluidState getFluidState(BlockPos p) { return getBlockState(p).getFluidState(); }

    @Override
    public BlockState setBlockState(BlockPos p, BlockState state, int flags) {
        int y = p.getY();
        if (y < minY || y > maxY) return null;
        int si = (y - minY) >> 4;
        if (sections[si] == null) {
            if (state.isAir()) return null;
            sections[si] = new BlockState[4096];
        }
        int i = index(p.getX(), y, p.getZ());
        BlockState old = sections[si][i] == null ? Blocks.AIR.defaultBlockState() : sections[si][i];
        if (old == state) return null;
        sections[si][i] = state;
        markChanged(p);
        // This stub only drops the old block entity, while the game's chunk also calls onPlace,
        // makes the new block's entity and updates heightmaps when the state changes.
        if (old.getBlock() != state.getBlock()) blockEntities.remove(p.asLong());
        return old;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos p) { return blockEntities.get(p.asLong()); }

    /**
     * This stub keeps the entity whatever block stands there, while the game's chunk skips one
     * whose block has no block entity.
     */
    @Override
    public void setBlockEntity(BlockEntity be) {
        if (level != null) be.setLevel(level);
        blockEntities.put(be.getBlockPos().asLong(), be);
    }

    public void removeBlockEntity(BlockPos p) { blockEntities.remove(p.asLong()); }

    public Map<Long, BlockEntity> getBlockEntities() { return blockEntities; }

    /** Generation is over: from now on, what is set here counts as changed. */
    public void setGenerated() { generated = true; }

    public void markChanged(BlockPos p) { if (generated) changed.add(p.asLong()); }

    /** The cells (BlockPos.asLong) changed since generation. */
    public Set<Long> getChangedCells() { return changed; }

    /**
     * This stub scans the column on each call, while the game reads the chunk's stored heightmap,
     * which setBlockState keeps current.
     */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = pos.getMinBlockX() + (x & 15), bz = pos.getMinBlockZ() + (z & 15);
        for (int si = sections.length - 1; si >= 0; si--) {
            if (sections[si] == null) continue;
            for (int y = Math.min(maxY, minY + si * 16 + 15); y >= minY + si * 16; y--)
                if (type.isOpaque(getBlockState(p.set(bx, y, bz)))) return y;
        }
        return minY - 1;
    }

    @Override
    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }
}
