// Part of the stand-in of the game: the kind of a synched entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
