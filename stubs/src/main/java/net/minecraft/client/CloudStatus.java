// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client;

public enum CloudStatus { OFF, FAST, FANCY }
