// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A world: block states per chunk (air by default), block entities, entities, scheduled block ticks, game time,
 * and counters of particles and sounds. All of it lives in {@link Data}, which a client level may share.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** The game's default view distance in chunks: only chunks this near a player are loaded. */
    public static final int VIEW_DISTANCE = 10;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /** A pending block tick. */
    public record ScheduledTick(BlockPos pos, Block block, long due, long order) {}

    /** The state of a level; the client level of a singleplayer game aliases the server level's. */
    public static class Data {
        public final Level owner;
        public final Map<Long, LevelChunk> chunks = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        public final Map<Integer, Entity> byId = new HashMap<>();
        public final List<ScheduledTick> ticks = new ArrayList<>();
        public final Set<List<Object>> pendingTicks = new HashSet<>();
        public long gameTime, subTick;
        public int particles, sounds;
        /** The client level sharing this state, if any: particles sent by the server are handed to it. */
        public Level client;

        Data(Level owner) { this.owner = owner; }
    }


    protected final Data data;
    protected final ResourceKey<Level> dimension;
    protected final boolean clientSide;
    protected final RandomSource random;
    private final int minY, maxY;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int maxY, long seed) {
        this.data = new Data(this);
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minY = minY;
        this.maxY = maxY;
        this.random = RandomSource.create(seed);
    }

    /** A level that shows the same blocks, entities and time as {@code shared} (a client's view of it). */
    protected Level(Level shared, boolean clientSide) {
        this.data = shared.data;
        this.dimension = shared.dimension;
        this.clientSide = clientSide;
        this.minY = shared.minY;
        this.maxY = shared.maxY;
        this.random = RandomSource.create(shared.random.nextLong());
        if (clientSide) data.client = this;
    }

    public Data data() { return data; }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override public boolean isClientSide() { return clientSide; }
    @Override public int getMinY() { return minY; }
    @Override public int getMaxY() { return maxY; }
    @Override public RandomSource getRandom() { return random; }
    public long getGameTime() { return data.gameTime; }
    public DamageSources damageSources() { return damageSources; }

    // ---- chunks and blocks ----

    /** Makes the chunk at (x, z) when it is first needed; a plain level makes it empty. */
    protected LevelChunk generateChunk(int x, int z) {
        return new LevelChunk(this, new ChunkPos(x, z), minY, maxY);
    }

    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk c = data.chunks.get(key);
        if (c == null) {
            c = data.owner.generateChunk(x, z);
            data.chunks.put(key, c);
        }
        return c;
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
        return create || hasChunk(x, z) ? getChunk(x, z) : null;
    }

    @Override public boolean hasChunk(int x, int z) { return data.chunks.containsKey(ChunkPos.asLong(x, z)); }

    public boolean isLoaded(BlockPos pos) { return isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Whether the chunk is generated and within the view distance of a player in this level. */
    public boolean isChunkLoaded(int x, int z) {
        // Unlike the game, which asks its chunk source, loaded here means generated and within
        // VIEW_DISTANCE chunks of a live player on both axes. With no player present nothing
        // counts as loaded, so a chunk at offset (10, -10) from a player's chunk is loaded but one
        // at (11, 0) is not.
        if (!hasChunk(x, z)) return false;
        for (Player p : players()) {
            if (Math.abs((p.getBlockX() >> 4) - x) <= VIEW_DISTANCE && Math.abs((p.getBlockZ() >> 4) - z) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) { getChunkAt(be.getBlockPos()).setBlockEntity(be); }

    public void removeBlockEntity(BlockPos pos) { getChunkAt(pos).removeBlockEntity(pos); }

    /** Sets the state; a new block gets its block entity (EntityBlock) and, on the server, its onPlace. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) return false;
        BlockPos at = pos.immutable();
        if (old.getBlock() != state.getBlock() && state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(at, state);
            if (be != null) chunk.setBlockEntity(be);
        }
        // recursionLeft is ignored and neither neighbour nor shape updates follow, unlike the
        // game, which notifies neighbours when flag 1 is set; only onPlace runs, and only on the
        // server.
        if (!clientSide) state.onPlace(this, at, old, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // movedByPiston is ignored and the cell always becomes air, whereas the game leaves the
        // block's fluid behind, so removing a waterlogged block there gives water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState old = getBlockState(pos);
        if (old.isAir()) return false;
        // Where the game plays a level event and drops its loot-table results, this stub only
        // counts one particle and drops a single stack of the block's own item.
        data.particles++;
        if (drop) Block.popResource(this, pos, new ItemStack(old.getBlock().asItem()));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, recursionLeft);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) { return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1; }


    /** Queues a tick of {@code block} at pos after {@code delay} game ticks; one per position and block. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (data.pendingTicks.add(List.of(pos.asLong(), block)))
            data.ticks.add(new ScheduledTick(pos.immutable(), block, data.gameTime + delay, data.subTick++));
    }


    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (data.byId.containsKey(entity.getId())) return false;
        data.entities.add(entity);
        data.byId.put(entity.getId(), entity);
        return true;
    }

    /** Takes an entity out of this level's list (it died, or moved to another level). */
    public void removeEntity(Entity entity) {
        data.entities.remove(entity);
        data.byId.remove(entity.getId());
    }

    public Entity getEntity(int id) { return data.byId.get(id); }


    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(data.entities)) {
            if (!cls.isInstance(e) || e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = cls.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities((Entity) null, box, x -> true)) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : data.entities) if (e instanceof Player p && !e.isRemoved()) out.add(p);
        return out;
    }

    public Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> filter) {
        Player best = null;
        double bestD = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < bestD && (filter == null || filter.test(p))) { best = p; bestD = d; }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double maxDist) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDist, null);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {}

    // ---- effects: counted ----

    public void countSound() { data.sounds++; }

    @Override
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) { countSound(); }
    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) { countSound(); }
    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) { countSound(); }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { data.particles++; }

    // ---- plain facts ----

    @Override public MinecraftServer getServer() { return null; }
    @Override public ChunkSource getChunkSource() { return chunkSource; }
    /**
     * getServer above gives null even for a server-side level, and so does this, where a game
     * level returns its biome manager.
     */
    @Override public BiomeManager getBiomeManager() { return null; }
}
