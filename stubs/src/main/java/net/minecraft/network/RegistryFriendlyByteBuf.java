// Part of the stand-in of the game: a packet buffer (payloads here carry no bytes).
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
