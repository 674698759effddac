// Part of the stand-in of the game: the level and world generation.
package net.minecraft.server.players;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players logged in to the server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Adds the player to the list and to its level's entities. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        // A new player stands on the surface at the world's spawn (0, 0).
        BlockPos top = player.level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO);
        player.setPos(0.5, top.getY(), 0.5);
        player.level().addFreshEntity(player);
    }
}
