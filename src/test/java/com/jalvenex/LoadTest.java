/*
 * Starts the game twice and checks what startup printed. The client run checks the count of each
 * registry, creative tabs whose item counts add up to the 56 registered items, the title text, a
 * chat line and the saved-data folder. The dedicated server run uses -verbose:class, so the JVM
 * prints every class it loads, and asserts that no client package name shows up.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J01: the start loads the mod in both dists. */
class LoadTest {
    @TempDir
    Path dir;

    @Test
    void clientLoadsEveryRegisterAndShowsTheTitleScreen() {
        String out = Play.client(dir.resolve("world"), "/sky info", "tick 40", "quit");
        // Each registry prints its entry count, which is matched as a literal substring.
        for (String line : List.of("registered block: 30", "registered block_entity_type: 1", "registered item: 56",
                "registered creative_mode_tab: 4", "registered worldgen/biome_source: 1",
                "registered worldgen/chunk_generator: 1", "registered particle_type: 12", "registered entity_type: 13",
                "registered mob_effect: 1")) {
            assertTrue(out.contains(line), line + " in\n" + out);
        }
        int listed = 0;
        for (String tab : List.of("blocks", "items", "equipment", "mobs")) {
            // Each of the four tabs prints its item count; the sum must equal the 56 registered
            // items.
            var m = java.util.regex.Pattern.compile("tab jalvenex:" + tab + ": (\\d+) items").matcher(out);
            assertTrue(m.find(), tab + " in\n" + out);
            listed += Integer.parseInt(m.group(1));
        }
        assertEquals(56, listed, "every item in one tab");
        assertTrue(out.contains("JalveNex News"), out);
        assertTrue(out.contains("[chat] [JalveNex] 维度=minecraft:overworld"), out);
        // After 40 ticks, the mod's saved-data folder exists under the world.
        assertTrue(Files.isDirectory(dir.resolve("world/data/jalvenex")), "saved data written");
    }

    @Test
    void serverLoadsNoClientClass() {
        // Play.run with dedicated true adds --server and, if needed, an ops.json. The JVM option
        // sends one line per loaded class to stdout, where the asserts below search it.
        String out = Play.run(dir.resolve("world"), true, List.of("-verbose:class"), "/sky info", "tick 40", "quit");
        assertTrue(out.contains("registered entity_type: 13"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已知门"), out);
        assertFalse(out.contains("net.minecraft.client."), "client class loaded");
        assertFalse(out.contains("com.jalvenex.client."), "mod client class loaded");
    }
}
