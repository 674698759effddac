/*
 * Defines an empty client-to-server message that asks the server to take the sending player off a
 * cocoa spirit; ModNetworking registers it under TYPE and handles it.
 */
package com.jalvenex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S：请求服务端让玩家从可可精灵身上下来。
 * 没骑在可可精灵上时，服务端不做任何事。
 */
public record CocoaDismountPayload() implements CustomPacketPayload {

    public static final Type<CocoaDismountPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("jalvenex", "cocoa_dismount"));

    /**
     * A unit codec writes no bytes and decodes every packet to this one shared instance, which
     * works because the record carries no data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CocoaDismountPayload> STREAM_CODEC =
            StreamCodec.unit(new CocoaDismountPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
