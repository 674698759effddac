/*
 * Registers the mod's network payloads under protocol version "1" and, on the server, handles the
 * dismount request by checking the sending player's vehicle.
 */
package com.jalvenex.network;

import com.jalvenex.entity.CocoaSpirit;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 网络包注册，协议版本为 "1"。
 */
public final class ModNetworking {

    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar("1");
        reg.playToServer(CocoaDismountPayload.TYPE, CocoaDismountPayload.STREAM_CODEC,
                ModNetworking::handleDismount);
    }

    //玩家骑着可可精灵时，让他下来。
    private static void handleDismount(CocoaDismountPayload payload, IPayloadContext context) {
        Entity me = context.player();
        // Any other vehicle, or none at all, leaves the player where they are, so a stray or
        // repeated request has no effect.
        if (me.getVehicle() instanceof CocoaSpirit) me.stopRiding();
    }
}
