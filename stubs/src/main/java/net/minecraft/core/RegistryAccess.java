// Part of the stand-in of the game: access to the registries (all global here).
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
