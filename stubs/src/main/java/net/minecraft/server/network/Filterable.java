// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.server.network;

/** A text as written (the stand-in has no chat filter, so no filtered version). */
public record Filterable<T>(T raw) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value);
    }
}
