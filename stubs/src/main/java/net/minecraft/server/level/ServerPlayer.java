// Part of the stand-in of the game: a player on the server (chat log, language, advancements, teleport).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

public class ServerPlayer extends Player {
    private static final double TRACKING_RANGE = 80.0;
    private final MinecraftServer server;
    private final List<Component> chat = new ArrayList<>();
    private final PlayerAdvancements advancements;
    private final Set<Entity> seen = new HashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.advancements = new PlayerAdvancements(
                server.getWorldPath(LevelResource.ROOT).resolve("advancements").resolve(getUUID() + ".json"), server.getAdvancements());
    }

    public MinecraftServer getServer() { return server; }

    /** Every 10 ticks: entities within 80 blocks start (or stop) being seen by this player. */
    @Override
    public void tick() {
        super.tick();
        if (tickCount % 10 != 0) return;
        Set<Entity> now = new HashSet<>(level().getEntities(this, getBoundingBox().inflate(TRACKING_RANGE), e -> !e.isRemoved()));
        for (Entity e : List.copyOf(seen)) if (!now.contains(e)) { seen.remove(e); e.stopSeenByPlayer(this); }
        for (Entity e : now) if (seen.add(e)) e.startSeenByPlayer(this);
    }

    /** Every chat line this player received, oldest first. */
    public List<Component> getChatLog() { return chat; }

    @Override
    public void sendSystemMessage(Component message) { chat.add(message); }

    public String getLanguage() { return "en_us"; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    /** Commands run as this player answer into its chat log. */
    public CommandSourceStack createCommandSourceStack() { return CommandSourceStack.forPlayer(this); }
}
