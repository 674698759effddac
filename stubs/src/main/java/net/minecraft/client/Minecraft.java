// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client of a singleplayer game. A program drives it with {@link #registerClient},
 * {@link #joinWorld}, {@link #tick}, {@link #pressKey}, {@link #clickButton}, {@link #keyToScreen},
 * {@link #scrollScreen} and {@link #renderFrame}.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window(427, 240);
    private final DeltaTracker deltaTracker = runsNormally -> 0f;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The client asset assets/<ns>/<folder>/<path>.json on the class path, or null when there is none. */
    public static JsonObject readAsset(String folder, Identifier id) {
        String file = "assets/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
        try (InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(file)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** Runs the task on the client thread at the start of the next tick or frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Shows a screen (null closes it; with no world that means the title screen). */
    public void setScreen(Screen next) {
        if (next == null && player == null) next = new TitleScreen();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Posts the client registration events on the mod bus and builds what they registered. */
    public void registerClient(IEventBus modBus) {
        gameRenderer.register(modBus);
    }

    /** The player logs in to the integrated server; the client views the level the (shared) player is in. */
    public void joinWorld(MinecraftServer server, String name) {
        this.player = new LocalPlayer(server, server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player);
        syncLevel();
        setScreen(null);
    }

    /** Shows the title screen over the world. */
    public void showTitle() {
        setScreen(new TitleScreen());
    }

    /** The client half of using the held item. */
    public void useItem(InteractionHand hand) {
        syncLevel();
        player.getItemInHand(hand).getItem().use(level, player, hand);
    }

    /** Follows the player into another dimension. */
    private void syncLevel() {
        if (player == null || level != null && level.dimension().equals(player.level().dimension())) return;
        if (level != null) level.data().client = null;
        level = new ClientLevel(player.level());
    }

    private void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    /** One client tick: queued tasks, ClientTickEvent.Pre, particles, ClientTickEvent.Post. */
    public void tick() {
        runTasks();
        syncLevel();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Queues a press of the key mapping named so, or bound to that key; false if none. */
    public boolean pressKey(String nameOrKey) {
        int code = InputConstants.getKey(nameOrKey);
        for (KeyMapping k : options.keyMappings) {
            if (k.getName().equals(nameOrKey) || k.getKey() == code) {
                k.click();
                return true;
            }
        }
        return false;
    }

    /** Clicks the middle of the first visible button of the open screen whose label holds the text (any case). */
    public boolean clickButton(String text) {
        if (screen == null) return false;
        for (Button b : screen.children()) {
            if (b.visible && b.getMessage().getString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                return screen.mouseClicked(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0);
            }
        }
        return false;
    }

    /** Sends a key (by name, e.g. "escape", "down", "page_down") to the open screen. */
    public boolean keyToScreen(String key) {
        int code = InputConstants.getKey(key);
        return screen != null && code >= 0 && screen.keyPressed(new KeyEvent(code, 0, 0));
    }

    /** Turns the mouse wheel over the middle of the open screen (positive is up). */
    public boolean scrollScreen(double amount) {
        return screen != null && screen.mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, amount);
    }

    /** Renders one frame and returns what was drawn, one line per item. */
    public List<String> renderFrame() {
        runTasks();
        syncLevel();
        return gameRenderer.render(deltaTracker.getGameTimeDeltaPartialTick(true));
    }
}
