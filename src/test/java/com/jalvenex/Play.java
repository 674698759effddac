package com.jalvenex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the start program in its own JVM, as a user would, and returns what it printed. */
public final class Play {
    private Play() {}

    /** Starts the client dist on the world folder, types the lines, and returns stdout. */
    public static String client(Path world, String... lines) {
        return run(world, false, lines);
    }

    /** The same with {@code --server}; "Player" is an operator unless an ops.json already lies beside the world folder. */
    public static String server(Path world, String... lines) {
        return run(world, true, lines);
    }

    public static String run(Path world, boolean dedicated, String... lines) {
        return run(world, dedicated, List.of(), lines);
    }

    /** The same with options for the JVM (such as {@code -verbose:class}). */
    public static String run(Path world, boolean dedicated, List<String> jvm, String... lines) {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        cmd.addAll(jvm);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", world.toString()));
        if (dedicated) cmd.add("--server");
        try {
            Path ops = world.toAbsolutePath().getParent().resolve("ops.json");
            if (dedicated && !Files.exists(ops)) {
                Files.createDirectories(ops.getParent());
                Files.writeString(ops, "[{\"name\":\"Player\",\"level\":4}]");
            }
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p.getInputStream().transferTo(out);
            if (!p.waitFor(5, TimeUnit.MINUTES)) p.destroyForcibly();
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
