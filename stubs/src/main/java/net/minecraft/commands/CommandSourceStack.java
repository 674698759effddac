// Part of the stand-in of the game: who runs a command, and where its messages go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Messages go to the entity's chat when it is a ServerPlayer, otherwise to CONSOLE. */
public class CommandSourceStack {
    public static final List<Component> CONSOLE = new ArrayList<>();

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.level();
        return new CommandSourceStack(level.getServer(), level, player.position(), player);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** A player's permission level as the server gives it (see MinecraftServer.getProfilePermissions); other sources have 4. */
    public boolean hasPermission(int level) {
        // Every source that is not a player gets level 4 here, while the game keeps a permission
        // level on each source.
        return (entity instanceof ServerPlayer p ? server.getProfilePermissions(p) : 4) >= level;
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else CONSOLE.add(message);
    }
    /**
     * The broadcastToAdmins flag is ignored here, while the game also echoes successes to
     * operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
