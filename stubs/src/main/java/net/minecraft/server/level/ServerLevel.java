// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A level of the server: chunks come from its generator, and it ticks entities and block ticks. */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept generated. */
    public static final int LOAD_RADIUS = 4;
    /** A blast reaches this many times its radius; its damage and push fall off evenly to nothing there. */
    private static final double BLAST_REACH = 2.0;
    /** Damage at the centre of a blast per block of its radius. */
    private static final double BLAST_DAMAGE = 15.0;
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final long seed;
    private final RandomState randomState = new RandomState();
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed) {
        super(dimension, false, generator.getMinY(), generator.getMinY() + generator.getGenDepth() - 1, seed);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public long getSeed() { return seed; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    @Override public int getSeaLevel() { return generator.getSeaLevel(); }
    public DimensionDataStorage getDataStorage() { return server.getDataStorage(); }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        return generator.getBiomeSource().getNoiseBiome(x, y, z, null);
    }

    /** Runs the generator's steps on a new chunk. */
    @Override
    protected LevelChunk generateChunk(int x, int z) {
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(x, z), getMinY(), getMaxY());
        generator.fillFromNoise(Blender.empty(), randomState, structureManager, chunk).join();
        WorldGenRegion region = new WorldGenRegion(this, chunk);
        generator.buildSurface(region, structureManager, randomState, chunk);
        generator.applyCarvers(region, seed, randomState, getBiomeManager(), structureManager, chunk);
        generator.applyBiomeDecoration(this, chunk, structureManager);
        generator.spawnOriginalMobs(region);
        return chunk;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : data.entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** One game tick: chunks around players are loaded, entities tick, then due block ticks and random ticks. */
    public void tick() {
        data.gameTime++;
        for (ServerPlayer p : players()) {
            int cx = p.getBlockX() >> 4, cz = p.getBlockZ() >> 4;
            for (int x = -LOAD_RADIUS; x <= LOAD_RADIUS; x++)
                for (int z = -LOAD_RADIUS; z <= LOAD_RADIUS; z++) getChunk(cx + x, cz + z);
        }
        for (Entity e : List.copyOf(data.entities)) {
            if (!e.isRemoved() && e.level() == this) e.tick();
        }
        for (Entity e : List.copyOf(data.entities)) {
            if (e.isRemoved() || e.level() != this) removeEntity(e);
        }
        tickBlocks();
        tickRandomly();
        if (data.gameTime % 20 == 0) spawnMonsters();
    }

    /** Natural spawning: a monster type with spawn rules tries a spot near each player (PositionCheck may decide). */
    private void spawnMonsters() {
        List<EntityType<?>> types = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> t.getCategory() == MobCategory.MONSTER && SpawnPlacements.get(t) != null).toList();
        for (ServerPlayer p : types.isEmpty() ? List.<ServerPlayer>of() : players()) {
            EntityType<?> type = types.get(random.nextInt(types.size()));
            BlockPos pos = p.blockPosition().offset(random.nextInt(33) - 16, 0, random.nextInt(33) - 16);
            if (!isEmptyBlock(pos) || !(type.create(this, EntitySpawnReason.NATURAL) instanceof Mob mob)) continue;
            mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
            MobSpawnEvent.PositionCheck.Result r = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, this)).getResult();
            if (r == MobSpawnEvent.PositionCheck.Result.SUCCEED || r == MobSpawnEvent.PositionCheck.Result.DEFAULT
                    && SpawnPlacements.checkSpawnRules(type, this, EntitySpawnReason.NATURAL, pos, random)) addFreshEntity(mob);
        }
    }

    private void tickBlocks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : data.ticks) if (t.due() <= data.gameTime) due.add(t);
        if (due.isEmpty()) return;
        data.ticks.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            data.pendingTicks.remove(List.of(t.pos().asLong(), t.block()));
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    /** Three random positions per 16-high section of every chunk; randomly ticking blocks there tick. */
    private void tickRandomly() {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (LevelChunk c : List.copyOf(data.chunks.values())) {
            ChunkPos cp = c.getPos();
            for (int y0 = getMinY(); y0 <= getMaxY(); y0 += 16) {
                if (!c.hasSection(y0)) continue;
                for (int i = 0; i < 3; i++) {
                    p.set(cp.getMinBlockX() + random.nextInt(16), y0 + random.nextInt(16), cp.getMinBlockZ() + random.nextInt(16));
                    BlockState s = c.getBlockState(p);
                    if (s.isRandomlyTicking()) s.randomTick(this, p.immutable(), random);
                }
            }
        }
    }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return sendParticles(options, false, false, x, y, z, count, dx, dy, dz, speed);
    }

    /** Counts the particles and, when a client shares this level, hands each one to it. */
    public <T extends ParticleOptions> int sendParticles(T options, boolean force, boolean always, double x, double y, double z,
                                                         int count, double dx, double dy, double dz, double speed) {
        Level client = data.client;
        if (client == null) {
            data.particles += Math.max(count, 1);
        } else if (count == 0) {
            client.addParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
        } else {
            for (int i = 0; i < count; i++)
                client.addParticle(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                        z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed,
                        random.nextGaussian() * speed);
        }
        return count;
    }

    /** Damages and pushes the entities within twice the radius (no block damage). */
    public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        data.particles++;
        countSound();
        double reach = radius * BLAST_REACH;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : getEntities(source, box)) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (dist > 1.0) continue;
            Vec3 d = new Vec3(e.getX() - x, e.getEyeY() - y, e.getZ() - z);
            double len = d.length();
            if (len == 0) continue;
            double impact = 1.0 - dist;
            e.hurtServer(this, damageSources().explosion(source, source), (float) (BLAST_DAMAGE * radius * impact));
            e.push(d.x / len * impact, d.y / len * impact, d.z / len * impact);
        }
    }
}
