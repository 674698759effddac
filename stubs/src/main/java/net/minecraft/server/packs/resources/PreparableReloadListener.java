// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.server.packs.resources;

/** Something that reloads its resources when the client's resources are (re)loaded. */
public interface PreparableReloadListener {
    void reload();
}
