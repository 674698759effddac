// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The server: a flat overworld plus one level per data/<ns>/dimension/*.json on the classpath (its generator
 * decoded through the registered codecs), the players, the saved data of the world folder, and the tick loop.
 */
public class MinecraftServer {
    public static final long SEED = 20240601L;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final DimensionDataStorage dataStorage;
    private final ServerAdvancementManager advancements;
    private final Commands commands;
    private final Map<Identifier, JsonElement> lootTables = listResources("loot_table");
    /** The operators, read once at start from ops.json beside the world folder (null when there is none). */
    private final JsonElement ops = DimensionDataStorage.readJson(FMLPaths.GAMEDIR.get().resolve("ops.json"));
    private int tickCount;

    /** Builds the levels; call after the mod's registries are filled (the dimension files name its codecs). */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new FlatLevelSource(), SEED));
        listResources("dimension").forEach((id, json) -> {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            JsonElement gen = json.getAsJsonObject().get("generator");
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, gen).getOrThrow();
            levels.putIfAbsent(key, new ServerLevel(this, key, generator, SEED));
        });
        this.advancements = new ServerAdvancementManager(listResources("advancement"));
        this.commands = new Commands();
        levels.forEach((key, level) -> level.load(levelFile(key)));
    }

    /** Where a level's changed blocks and its entities are kept: <world>/levels/<ns>/<path>.json. */
    private Path levelFile(ResourceKey<Level> key) {
        return worldDir.resolve("levels").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath() + ".json");
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }



    public PlayerList getPlayerList() { return playerList; }

    /**
     * The player's permission level: the singleplayer (client) host is an operator (4); on the dedicated server, the
     * level of its name in ops.json beside the world folder ([{"name":"Player","level":4}]), else 0.
     */
    public int getProfilePermissions(ServerPlayer player) {
        if (FMLEnvironment.getDist().isClient()) return 4;
        for (JsonElement op : ops == null ? new JsonArray() : ops.getAsJsonArray()) {
            if (op.getAsJsonObject().get("name").getAsString().equals(player.getName().getString())) return op.getAsJsonObject().get("level").getAsInt();
        }
        return 0;
    }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    /** The command tree (built when the server starts, through RegisterCommandsEvent). */
    public Commands getCommands() { return commands; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** The loot table data/<ns>/loot_table/<path>.json of the id, or null. */
    public LootTable getLootTable(Identifier id) {
        JsonElement json = lootTables.get(id);
        return json == null ? null : new LootTable(json.getAsJsonObject());
    }



    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /** One server tick: every level ticks, then ServerTickEvent.Post and PlayerTickEvent.Post per player. */
    public void tick() {
        ++tickCount;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
    }

    /**
     * Writes the world: the saved data (each type to <world>/data/<ns>/<path>.json), each level's changed blocks and
     * entities (see ServerLevel.save), each player's advancement progress (<world>/advancements/<uuid>.json).
     */
    public void saveAll() {
        dataStorage.saveAndJoin();
        levels.forEach((key, level) -> level.save(levelFile(key)));
        for (ServerPlayer p : playerList.getPlayers()) p.getAdvancements().save();
    }

    public void stopServer() { saveAll(); }

    /** Every data/<ns>/<folder>/<path>.json on the classpath, by <ns>:<path>, sorted by id. */
    public static Map<Identifier, JsonElement> listResources(String folder) {
        Map<String, JsonElement> found = new TreeMap<>();
        Pattern name = Pattern.compile("data/([^/]+)/" + Pattern.quote(folder) + "/(.+)\\.json");
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (url.getProtocol().equals("jar")) {
                    URLConnection c = url.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = ((JarURLConnection) c).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            Matcher m = name.matcher(e.getName());
                            if (m.matches()) found.put(m.group(1) + ":" + m.group(2), read(jar.getInputStream(e)));
                        }
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            Matcher m = name.matcher(root.relativize(p).toString().replace('\\', '/'));
                            if (m.matches()) found.putIfAbsent(m.group(1) + ":" + m.group(2), read(Files.newInputStream(p)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Map<Identifier, JsonElement> out = new LinkedHashMap<>();
        found.forEach((id, json) -> out.put(Identifier.parse(id), json));
        return out;
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (in) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
