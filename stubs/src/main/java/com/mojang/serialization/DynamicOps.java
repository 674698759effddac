// Part of the stand-in of the game: the data format a codec works on (only JSON here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
