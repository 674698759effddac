// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's player. Client and integrated server share one world state, so the local player
 * is the very player the server holds (the one that rides, holds items and gets chat).
 */
public class LocalPlayer extends ServerPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(server, level, name);
        this.connection = new ClientPacketListener(this);
    }
}
