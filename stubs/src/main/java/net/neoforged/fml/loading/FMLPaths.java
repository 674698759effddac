// Part of the stand-in of the game: game folders; the start may set the game folder (default "run").
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root = Path.of("run");
    private final String sub;

    FMLPaths(String sub) { this.sub = sub; }

    public static void loadAbsolutePaths(Path gameDir) { root = gameDir; }

    public Path get() {
        Path p = (sub.isEmpty() ? root : root.resolve(sub)).toAbsolutePath();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
