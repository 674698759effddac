package com.jalvenex.world;

import com.jalvenex.entity.FloatingCoreEntity;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Periodically seeds the sky realm with floating cores.
 *
 * <p>Every 400 ticks (20s) while below the {@value #MAX} cap, it spawns a small batch of cores at
 * random altitudes high above players in the realm. A fixed share of these spawns are corrupted cores.
 */
public final class FloatingCoreSpawner {

    /** Maximum simultaneous floating cores in the sky realm. */
    private static final int MAX = 12;

    /** Spawns attempted per check pass. */
    private static final int BATCH = 3;

    /** Horizontal distance from a player (in blocks), min and max. */
    private static final int MIN_R = 24;
    private static final int MAX_R = 72;

    /** Altitude above the surface beneath the spawn column, randomised. */
    private static final int MIN_ABOVE = 60;
    private static final int MAX_ABOVE = 100;

    /** Minimum altitude above the targeted player. */
    private static final int MIN_ABOVE_PLAYER = 22;

    /** Share of spawned cores that are corrupted (of 100). */
    private static final int CORRUPTED_PERCENT = 40;

    private FloatingCoreSpawner() {}

    /**
     * Shared across all servers in this JVM. On overflow it turns negative; % 400 still hits zero
     * every 400 ticks, but the phase shifts once.
     */
    private static int tick;

    public static void onServerTick(ServerTickEvent.Post event) {
        // The counter advances before the realm is looked up, so passes stay 400 ticks apart even
        // while the realm is unloaded.
        if (++tick % 400 != 0) return; // ~20 seconds

        ServerLevel level = event.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL);
        if (level == null) return;

        // Count existing cores across a wide area of the realm, not only near one player,
        // so the MAX cap applies to the realm as a whole.
        AABB everywhere = new AABB(-2000, level.getMinY(), -2000, 2000, level.getMaxY(), 2000);
        // The cap only counts cores inside the ±2000 block square. Cores beyond it do not count
        // toward MAX.
        int now = level.getEntitiesOfClass(FloatingCoreEntity.class, everywhere).size();
        if (now >= MAX) return;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return;

        // Tops up without exceeding MAX: now = 11 gives want = 1, now = 5 gives want = 3.
        int want = Math.min(MAX - now, BATCH);
        for (int i = 0; i < want; i++) {
            // Each spawn picks its anchor independently, so one player can anchor the whole batch.
            ServerPlayer anchor = players.get(level.getRandom().nextInt(players.size()));
            // The first failed placement ends this batch; the next pass retries.
            if (!spawnNear(level, anchor)) break;
        }
    }

    /** Places one core high above a random horizontal spot near {@code anchor}. */
    private static boolean spawnNear(ServerLevel level, ServerPlayer anchor) {
        // Six tries, then give up and return false.
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2;
            // Radius is uniform in [24, 72) blocks from the anchor.
            double radius = MIN_R + level.getRandom().nextDouble() * (MAX_R - MIN_R);
            // floor rather than a plain cast so negative coordinates round down: -0.5 becomes -1,
            // not 0.
            int x = (int) Math.floor(anchor.getX() + Math.cos(angle) * radius);
            int z = (int) Math.floor(anchor.getZ() + Math.sin(angle) * radius);
            // An arithmetic shift floors negatives too, giving the chunk coordinate. A column
            // whose chunk is absent just costs an attempt.
            if (!level.getChunkSource().hasChunk(x >> 4, z >> 4)) continue;

            // Integer.MIN_VALUE is treated as "no surface here", and the player's Y is used
            // instead.
            int surf = NascentIsleGenerator.surfaceAt(x, z);
            int baseY = surf == Integer.MIN_VALUE ? anchor.getBlockY()
                    : Math.max(surf, anchor.getBlockY());
            // nextInt(41) gives 0..40, so y is baseY+60..baseY+100. Example: surface 70 and player
            // 90 give base 90, so y is 150..190.
            int y = baseY + MIN_ABOVE + level.getRandom().nextInt(MAX_ABOVE - MIN_ABOVE + 1);
            // At least MIN_ABOVE_PLAYER above the player.
            y = Math.max(y, anchor.getBlockY() + MIN_ABOVE_PLAYER);
            // Keep clear of the build ceiling.
            y = Math.min(y, level.getMaxY() - 8);

            BlockPos pos = new BlockPos(x, y, z);
            if (!level.isLoaded(pos)) continue;

            // Each core is corrupted with 40% probability. The share per batch varies.
            boolean corrupted = level.getRandom().nextInt(100) < CORRUPTED_PERCENT;
            ItemStack stack = new ItemStack(corrupted ? ModItems.CORRUPTED_CORE.get()
                    : ModItems.CRYSTAL_CORE.get());
            level.addFreshEntity(FloatingCoreEntity.create(level,
                    x + 0.5, y + 0.5, z + 0.5, stack));
            return true;
        }
        return false;
    }
}
