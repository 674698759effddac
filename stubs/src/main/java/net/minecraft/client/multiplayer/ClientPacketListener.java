// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** The client's connection; in singleplayer it talks straight to the integrated server. */
public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** Runs a command line (no leading slash) on the server as the player. */
    public void sendCommand(String command) {
        player.level().getServer().getCommands().performCommand(player.createCommandSourceStack(), command);
    }
}
