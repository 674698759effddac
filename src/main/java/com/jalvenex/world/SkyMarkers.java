package com.jalvenex.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Registry of {@code @<entity>} spawn markers and pending chest positions placed by structures. */
public final class SkyMarkers {

    private SkyMarkers() {}

    /** blockPos.asLong() → entity type id taken from the marker. */
    public static final Map<Long, String> SPAWNS = new ConcurrentHashMap<>();

    /** blockPos.asLong() → loot table path (jalvenex:{path}) for chests still to be placed. */
    public static final Map<Long, String> PENDING_CHESTS = new ConcurrentHashMap<>();

    /**
     * Processes a structure marker token: records mob and chest markers, putting support planks under
     * a chest marker when needed.
     *
     * @return true if the token was a marker (starts with {@code @}), otherwise false
     */
    public static boolean handle(String structureName, String marker, ChunkAccess chunk, BlockPos.MutableBlockPos pos, int wx, int wy, int wz, boolean noSupportBelow) {
        // Null or non-@ tokens are left for the caller, signalled by false.
        if (marker == null || !marker.startsWith("@")) return false;

        // Exact match; any other @ token is treated as a mob marker.
        if (marker.equals("@chest")) {
            // Castle structures use the castle loot table, everything else the ruins one.
            // Support planks go under the chest if there is only air below.
            boolean castle = structureName != null && structureName.contains("castle");
            // Case-sensitive substring test; a null structure name picks the ruins table.
            String loot = castle ? "chests/castle" : "chests/ruins";
            // Moves pos to the block below, and the plank write reuses it. The wy - 1 check keeps
            // the read at or above the chunk's minimum Y.
            if (noSupportBelow && wy - 1 >= chunk.getMinY() && chunk.getBlockState(pos.set(wx, wy - 1, wz)).isAir()) {
                chunk.setBlockState(pos, Blocks.SPRUCE_PLANKS.defaultBlockState(), 0);
            }
            // Only recorded here. A later marker at the same position overwrites the loot path.
            PENDING_CHESTS.put(BlockPos.asLong(wx, wy, wz), loot); // the chest itself is placed later
        } else {
            // Strips the leading @, so a bare "@" records an empty id. A repeated position
            // overwrites the earlier id.
            SPAWNS.put(BlockPos.asLong(wx, wy, wz), marker.substring(1));
        }
        return true;
    }

    /** Shared chunk-write chest placement (generation path). */
    private static void placeChest(String structureName, ChunkAccess chunk, BlockPos.MutableBlockPos pos, int wx, int wy, int wz, boolean noSupportBelow) {
        ChunkPos cp = chunk.getPos();
        // Only the x/z column is tested against this chunk; positions in other chunks are skipped.
        if (!cp.contains(new BlockPos(wx, wy, wz))) return;
        if (noSupportBelow && wy - 1 >= chunk.getMinY() && chunk.getBlockState(pos.set(wx, wy - 1, wz)).isAir()) {
            chunk.setBlockState(pos, Blocks.SPRUCE_PLANKS.defaultBlockState(), 0);
        }
        BlockPos at = new BlockPos(wx, wy, wz);
        BlockState chest = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH);
        // Resets pos from the support block back to the chest position.
        chunk.setBlockState(pos.set(wx, wy, wz), chest, 0);
        // The block entity is created and attached alongside the raw chunk write, then given its
        // loot table.
        BlockEntity be = ((EntityBlock) Blocks.CHEST).newBlockEntity(at, chest);
        if (be != null) {
            chunk.setBlockEntity(be);
            if (be instanceof RandomizableContainerBlockEntity r) {
                // Same castle/ruins rule as in handle.
                String path = structureName != null && structureName.contains("castle") ? "chests/castle" : "chests/ruins";
                r.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                        Identifier.fromNamespaceAndPath("jalvenex", path)));
                r.setChanged();
            }
        }
    }

    /** Consumes a marker position (after a successful spawn) so it won't respawn. */
    public static void consume(long key) {
        // Removing a key that is absent has no effect.
        SPAWNS.remove(key);
    }

    /**
     * Places a chest with the given loot table at a world position. Skipped if a chest is already
     * there.
     *
     * @return true if a chest was placed and its loot table set
     */
    public static boolean placeChestAt(ServerLevel level, BlockPos at, String lootPath, boolean floorBelow) {
        // An existing chest keeps its current loot, so repeated calls for one position place at
        // most one chest.
        if (level.getBlockState(at).is(Blocks.CHEST)) return false; // chest already there
        // Planks go in only when the block below is air.
        if (floorBelow && level.getBlockState(at.below()).isAir()) {
            level.setBlockAndUpdate(at.below(), Blocks.SPRUCE_PLANKS.defaultBlockState()); // support under the chest
        }
        BlockState chest = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH);
        level.setBlockAndUpdate(at, chest);
        if (level.getBlockEntity(at) instanceof RandomizableContainerBlockEntity r) {
            r.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                    Identifier.fromNamespaceAndPath("jalvenex", lootPath)));
            r.setChanged();
            return true;
        }
        // Also false when the placed block has no randomizable container entity.
        return false;
    }

    public static boolean isPendingChest(BlockPos p) {
        // Uses the same asLong key that handle stores.
        return PENDING_CHESTS.containsKey(p.asLong());
    }
}
