// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

/** The overworld of the stand-in: stone from the bottom up to y 60, two layers of dirt, grass on top (y 63). */
public class FlatLevelSource extends ChunkGenerator {
    public static final int SURFACE = 63;

    public FlatLevelSource() { super(null); }

    private static BlockState layer(int y) {
        return (y == SURFACE ? Blocks.GRASS_BLOCK : y >= SURFACE - 2 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return null; }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = chunk.getPos().getMinBlockX(), bz = chunk.getPos().getMinBlockZ();
        for (int y = getMinY(); y <= SURFACE; y++) {
            BlockState s = layer(y);
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) chunk.setBlockState(p.set(bx + x, y, bz + z), s);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {}
    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return 384; }
    @Override public int getMinY() { return -64; }
}
