// Part of the stand-in of the game: UUID as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(l -> {
        // Throws on wrong length; the game's codec returns an error instead.
        if (l.size() != 4) throw new IllegalArgumentException("UUID needs 4 ints, got " + l.size());
        return new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL);
    }, u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
            (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));
}
