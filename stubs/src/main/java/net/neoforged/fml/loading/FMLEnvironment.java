// Part of the stand-in of the game: the running dist (set by the start).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() { return dist; }
}
