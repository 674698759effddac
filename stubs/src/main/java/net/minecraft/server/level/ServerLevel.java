// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server.level;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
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
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ValueInput;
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
    /** Saved blocks (see {@link #save}) of chunks not generated yet in this run, by chunk. */
    private final Map<Long, List<JsonObject>> savedBlocks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed) {
        super(dimension, false, generator.getMinY(), generator.getMinY() + generator.getGenDepth() - 1, seed);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public long getSeed() { return seed; }
    @Override public ServerLevel getLevel() { return this; }
    /**
     * Every position gets the same new DifficultyInstance here, whereas the game derives it from
     * the world difficulty, the time of day and how long the chunk has been inhabited.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    public DimensionDataStorage getDataStorage() { return server.getDataStorage(); }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        // No climate sampler is passed (null), unlike the game, which passes the sampler of its
        // random state, so a biome source that samples climate would get null here.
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
        chunk.setGenerated();
        for (JsonObject b : savedBlocks.getOrDefault(ChunkPos.asLong(x, z), List.of())) restoreBlock(chunk, b);
        savedBlocks.remove(ChunkPos.asLong(x, z));
        return chunk;
    }

    /**
     * Writes the level's file: {"blocks": [...], "entities": [...]}. A block is a cell changed since generation,
     * {"x", "y", "z", "block": id, "properties": {name: value}, "data": {...}}, "data" being its block entity's (a
     * chest's "LootTable" and "Items"); an entity is every one but the players, {"id": type id, ...} with what
     * {@link Entity#saveWithoutId} writes.
     */
    public void save(Path file) {
        JsonArray blocks = new JsonArray();
        savedBlocks.values().forEach(list -> list.forEach(blocks::add));
        for (LevelChunk c : data.chunks.values()) {
            for (long cell : c.getChangedCells()) {
                BlockPos pos = BlockPos.of(cell);
                BlockState state = c.getBlockState(pos);
                JsonObject b = new JsonObject();
                b.addProperty("x", pos.getX()); b.addProperty("y", pos.getY()); b.addProperty("z", pos.getZ());
                b.addProperty("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
                JsonObject props = new JsonObject();
                state.valueNames().forEach(props::addProperty);
                if (!props.isEmpty()) b.add("properties", props);
                BlockEntity be = c.getBlockEntity(pos);
                if (be != null) {
                    JsonObject d = new JsonObject();
                    be.saveAdditional(() -> d);
                    b.add("data", d);
                }
                blocks.add(b);
            }
        }
        JsonArray entities = new JsonArray();
        for (Entity e : data.entities) {
            if (e instanceof Player || !e.isAlive()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            e.saveWithoutId(() -> o);
            entities.add(o);
        }
        JsonObject json = new JsonObject();
        json.add("blocks", blocks);
        json.add("entities", entities);
        DimensionDataStorage.writeJson(file, json);
    }

    /** Reads the file {@link #save} wrote: the entities come back now, the blocks when their chunk is generated. */
    public void load(Path file) {
        JsonElement read = DimensionDataStorage.readJson(file);
        if (read == null) return;
        JsonObject json = read.getAsJsonObject();
        for (JsonElement e : json.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            long chunk = ChunkPos.asLong(b.get("x").getAsInt() >> 4, b.get("z").getAsInt() >> 4);
            savedBlocks.computeIfAbsent(chunk, k -> new ArrayList<>()).add(b);
        }
        for (JsonElement e : json.getAsJsonArray("entities")) {
            JsonObject o = e.getAsJsonObject();
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(o.get("id").getAsString())).orElse(null);
            Entity entity = type == null ? null : type.create(this, EntitySpawnReason.LOAD);
            if (entity == null) continue;
            entity.load(ValueInput.of(o));
            addFreshEntity(entity);
        }
    }

    /** Puts a saved block into the new chunk, as it was (no onPlace), with its block entity's data. */
    private void restoreBlock(LevelChunk chunk, JsonObject b) {
        BlockPos pos = new BlockPos(b.get("x").getAsInt(), b.get("y").getAsInt(), b.get("z").getAsInt());
        Map<String, String> names = new HashMap<>();
        if (b.has("properties")) b.getAsJsonObject("properties").entrySet().forEach(e -> names.put(e.getKey(), e.getValue().getAsString()));
        BlockState state = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(b.get("block").getAsString()))
                .orElse(Blocks.AIR).defaultBlockState().withValueNames(names);
        chunk.setBlockState(pos, state, 0);
        chunk.markChanged(pos);
        if (state.getBlock() instanceof EntityBlock eb && chunk.getBlockEntity(pos) == null) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) chunk.setBlockEntity(be);
        }
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be != null && b.has("data")) be.loadAdditional(ValueInput.of(b.getAsJsonObject("data")));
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
        // Natural spawning runs only every 20 ticks here, with one attempt per player, unlike the
        // game, which tries spawns around its ticking chunks every tick.
        if (data.gameTime % 20 == 0) spawnMonsters();
    }

    /** Natural spawning: a monster type with spawn rules tries a spot near each player (PositionCheck may decide). */
    private void spawnMonsters() {
        List<EntityType<?>> types = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> t.getCategory() == MobCategory.MONSTER && SpawnPlacements.get(t) != null).toList();
        for (ServerPlayer p : types.isEmpty() ? List.<ServerPlayer>of() : players()) {
            EntityType<?> type = types.get(random.nextInt(types.size()));
            // The spot keeps the player's own height, with no search for ground as the game does.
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
        // The force and always flags are ignored, and with no client the particles only add to a
        // counter, while the game sends them to each player within range, a wider range when
        // forced.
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
        // The interaction argument is ignored and no block is broken, unlike the game's explosion,
        // which destroys blocks according to it. The damage here also skips the game's check of
        // how much of each entity the blast can reach.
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
