// Part of the stand-in of the game: stores payload handlers by payload type.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;

public class PayloadRegistrar {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new HashMap<>();
    /**
     * The version is dropped here, while NeoForge uses it when negotiating payloads with the other
     * side.
     */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_SERVER.containsKey(type)) throw new IllegalStateException("Payload registered twice: " + type.id());
        TO_SERVER.put(type, new Entry<>(codec, handler));
        return this;
    }

    /** Delivers a client-sent payload to its server handler: encoded, decoded, handled as sent by player. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receiveOnServer(T payload, Player player) {
        Entry<T> e = (Entry<T>) TO_SERVER.get(payload.type());
        if (e == null) throw new IllegalStateException("No server handler for payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        e.codec().encode(buf, payload);
        e.handler().handle(e.codec().decode(buf), () -> player);
    }
}
