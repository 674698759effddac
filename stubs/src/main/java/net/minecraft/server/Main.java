// Part of the stand-in of the game: the start program, doing the game's part (load the mod, run a world, read typed lines).
package net.minecraft.server;

import com.jalvenex.JalveNexMod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Usage: {@code Main [world folder] [--server]}; reads one line per action from stdin (see README).
 * The client dist (default) also runs the client: title screen, keys, screens and frames.
 */
public final class Main {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final boolean client;
    private final PrintStream out;
    private int chatSeen, consoleSeen;

    public Main(Path world, boolean dedicated, PrintStream out) {
        this.client = !dedicated;
        this.out = out;
        FMLEnvironment.dist = dedicated ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        FMLPaths.loadAbsolutePaths(world.toAbsolutePath().getParent());
        // The game's own content registers itself when its classes load.
        List.of(Blocks.AIR, Items.AIR, EntityType.PLAYER, BlockEntityType.CHEST, MobEffects.POISON, Attributes.MAX_HEALTH);
        IEventBus modBus = BusBuilder.builder().build();
        new JalveNexMod(modBus);
        for (var key : List.of(Registries.BLOCK, Registries.BLOCK_ENTITY_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB,
                Registries.BIOME_SOURCE, Registries.CHUNK_GENERATOR, Registries.PARTICLE_TYPE, Registries.ENTITY_TYPE,
                Registries.MOB_EFFECT)) {
            modBus.post(new RegisterEvent(key));
            Set<Identifier> ids = net.minecraft.core.Registry.lookup((net.minecraft.resources.ResourceKey) key).keySet();
            out.println("registered " + key.identifier().getPath() + ": "
                    + ids.stream().filter(id -> id.getNamespace().equals(JalveNexMod.MODID)).count());
        }
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            out.println("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ": " + tab.getDisplayItems().size() + " items");
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (client) net.minecraft.client.Minecraft.getInstance().registerClient(modBus);
        server = new MinecraftServer(world);
        if (client) net.minecraft.client.Minecraft.getInstance().joinWorld(server, "Player");
        else server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), "Player"));
        player = server.getPlayerList().getPlayers().get(0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (client) run("title");
        printChat();
    }

    /**
     * Takes an optional world folder and --server, then runs one action per stdin line, saving at
     * quit or end of input; the game's server main instead parses options such as --nogui and
     * --universe and runs a dedicated server only.
     */
    public static void main(String[] args) throws Exception {
        boolean dedicated = List.of(args).contains("--server");
        String world = args.length > 0 && !args[0].startsWith("--") ? args[0] : "run/world";
        Main main = new Main(Path.of(world), dedicated, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!main.run(line.trim())) return;
        }
        main.run("quit");
    }

    /** Runs one typed line; false once the world is saved and the program should end. */
    public boolean run(String line) {
        String[] a = line.split("\\s+");
        var mc = client ? net.minecraft.client.Minecraft.getInstance() : null;
        try {
            if (line.isEmpty() || line.startsWith("#")) return true;
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
            } else switch (a[0]) {
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                        server.tick();
                        if (client) mc.tick();
                    }
                }
                case "goto" -> player.teleportTo(num(a[1]), num(a[2]), num(a[3]));
                case "look" -> { player.setYRot((float) num(a[1])); player.setXRot((float) num(a[2])); }
                case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND,
                        new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
                case "wear" -> player.setItemSlot(item(a[1]).equipmentSlot(), new ItemStack(item(a[1])));
                case "use" -> {
                    if (a.length > 3) useBlock(pos(a));
                    else {
                        if (client) mc.useItem(InteractionHand.MAIN_HAND);
                        // Calls Item.use straight away; the game routes a player's item use
                        // through the server player's game mode, which also handles cooldowns.
                        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
                    }
                }
                case "place" -> {
                    ItemStack held = player.getMainHandItem();
                    if (!(held.getItem() instanceof BlockItem bi)) out.println("not a block item: " + held.getItem());
                    else out.println(bi.place(new BlockPlaceContext(player.level(), player, InteractionHand.MAIN_HAND,
                            held, pos(a), Direction.UP)));
                }
                case "break" -> {
                    BlockPos pos = pos(a);
                    BlockState state = player.level().getBlockState(pos);
                    // Posts the break event and calls destroyBlock directly; in the game a
                    // player's block breaking goes through the server player's game mode.
                    if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(player.level(), pos, state, player)).isCanceled()) {
                        out.println("break refused");
                    } else player.level().destroyBlock(pos, true, player, 512);
                }
                case "interact" -> out.println(player.interactOn(nearest(a[1]), InteractionHand.MAIN_HAND));
                case "attack" -> {
                    Entity target = nearest(a[1]);
                    for (int i = a.length > 2 ? Integer.parseInt(a[2]) : 1; i > 0; i--) {
                        // Clears the hurt cooldown before each hit so every repeat lands; in the
                        // game a living entity ignores weaker hits for a while after being hurt.
                        if (target instanceof LivingEntity living) living.invulnerableTime = 0;
                        player.attack(target);
                    }
                }
                case "steer" -> {
                    player.zza = (float) num(a[1]);
                    player.xxa = (float) num(a[2]);
                    player.setJumping(a.length > 3 && a[3].equals("jump"));
                    player.setShiftKeyDown(a.length > 3 && a[3].equals("sneak"));
                }
                case "quit" -> { server.stopServer(); out.println("saved " + server.getWorldPath(LevelResource.ROOT)); return false; }
                default -> { if (!client || !clientLine(mc, a, line)) out.println("unknown line: " + line); }
            }
        } catch (Exception e) {
            out.println("error: " + e);
        }
        printChat();
        return true;
    }

    private boolean clientLine(net.minecraft.client.Minecraft mc, String[] a, String line) {
        String rest = line.substring(a[0].length()).trim();
        switch (a[0]) {
            case "key" -> out.println(mc.pressKey(rest) ? "pressed " + rest : "no key " + rest);
            case "screen" -> mc.renderFrame().forEach(out::println);
            case "click" -> out.println(mc.clickButton(rest) ? "clicked " + rest : "no button " + rest);
            case "press" -> mc.keyToScreen(rest);
            case "scroll" -> mc.scrollScreen(num(rest));
            case "title" -> { mc.showTitle(); mc.renderFrame().forEach(out::println); }
            default -> { return false; }
        }
        return true;
    }

    private void useBlock(BlockPos pos) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        if (event.isCanceled() || event.getUseBlock() == TriState.FALSE) { out.println("use refused"); return; }
        BlockState state = player.level().getBlockState(pos);
        out.println(state.useWithoutItem(player.level(), pos, player,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        if (player.level().getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            out.println("holds: " + (chest.getItems().isEmpty() ? "nothing" : chest.getItems().toString()));
        }
    }

    private Entity nearest(String id) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id)).orElseThrow();
        return ((ServerLevel) player.level()).getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(64),
                e -> e.getType() == type && e != player && e.isAlive()).stream()
                .min(Comparator.comparingDouble(player::distanceToSqr)).orElseThrow(() -> new IllegalStateException("no " + id + " near"));
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("no item " + id));
    }

    private static BlockPos pos(String[] a) {
        return BlockPos.containing(num(a[1]), num(a[2]), num(a[3]));
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private void printChat() {
        List<Component> chat = player.getChatLog();
        for (; chatSeen < chat.size(); chatSeen++) out.println("[chat] " + chat.get(chatSeen).getString());
        for (; consoleSeen < CommandSourceStack.CONSOLE.size(); consoleSeen++) {
            out.println("[console] " + CommandSourceStack.CONSOLE.get(consoleSeen).getString());
        }
    }
}
