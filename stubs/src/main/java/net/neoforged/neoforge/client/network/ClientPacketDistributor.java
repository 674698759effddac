// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketDistributor {
    /** Hands each payload to the integrated server's handler, as sent by the local player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        PayloadRegistrar.receiveOnServer(payload, Minecraft.getInstance().player);
        for (CustomPacketPayload p : more) PayloadRegistrar.receiveOnServer(p, Minecraft.getInstance().player);
    }
}
