// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.core.component;

/** The key of one kind of data an item stack carries; compared by identity. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
