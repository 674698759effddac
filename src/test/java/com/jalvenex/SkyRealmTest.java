/*
 * Drives scripted game sessions through Play in a temporary world and checks the text they print.
 * The checks cover the realm's layout and diagnostics, the portal ritual and the cases where it
 * fails, travel both ways, berry bushes, firefly blocks and the copy torch export. Each test
 * builds its script as a list of command lines, often starting with the block placements from
 * frame, and play appends the commands to run after them. Assertions look for fixed substrings,
 * split the output on a marker to check each report on its own, or pull a count out with number.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J02-J04, J31-J33: the sky realm, the portal ritual and travel, and the realm's blocks. */
class SkyRealmTest {
    /**
     * JUnit gives each test a fresh directory, so every world under it starts empty and the export
     * folder holds only that test's file.
     */
    @TempDir
    Path dir;

    /** Lines that build the 3x3 chaos frame around (x, y, z) by hand, the core placed last unless told otherwise. */
    private static List<String> frame(int x, int y, int z, boolean full, boolean coreLast) {
        List<String> lines = new ArrayList<>();
        // With coreLast false the core goes down before any frame block, which is the order the
        // failure test expects to keep the portal shut.
        if (!coreLast) lines.addAll(List.of("hold jalvenex:sky_core", "place " + x + " " + y + " " + z));
        lines.add("hold jalvenex:chaos_block 8");
        // The loop skips the centre, and when full is false also the (+1,+1) corner, so a partial
        // frame has seven chaos blocks. For example, frame(11, 64, 11, true, true) fills x and z
        // from 10 to 12 at y 64, except (11,64,11), and then places the core there.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if ((dx != 0 || dz != 0) && (full || dx != 1 || dz != 1))
                    lines.add("place " + (x + dx) + " " + y + " " + (z + dz));
        if (coreLast) lines.addAll(List.of("hold jalvenex:sky_core", "place " + x + " " + y + " " + z));
        return lines;
    }

    private static String play(Path world, List<String> head, String... tail) {
        // Head lines run first, so the frame stands before the ticks and queries in tail.
        List<String> lines = new ArrayList<>(head);
        lines.addAll(List.of(tail));
        return Play.server(world, lines.toArray(String[]::new));
    }

    /** The number the pattern's first group finds, or -1. */
    private static int number(String out, String regex) {
        // Only the first match counts. Returning -1 on no match makes a "> 0" assertion fail both
        // when the count is zero and when the line is absent.
        Matcher m = Pattern.compile(regex).matcher(out);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void skyRealmHasTheMainIsleTheCastleAndTheRuins() {
        String out = Play.server(dir.resolve("world"), "/sky tp", "/sky info",
                "goto 290.5 175 178.5", "/sky diag", "goto -327.5 168 135.5", "/sky diag", "quit");
        assertTrue(out.contains("维度=jalvenex:sky_realm 位置=(-1,62,-1) 主岛地表=61"), out);
        // Two diagnostics print two markers, which gives three pieces. Piece 0 is everything
        // before the first marker, so the castle report is reports[1] and the ruin report is
        // reports[2].
        String[] reports = out.split("\\[测试火把\\]");
        assertEquals(3, reports.length, out);
        assertTrue(reports[1].contains("建筑：§f天空废弃城堡") && reports[1].contains("在城堡刷怪范围内"), reports[1]);
        assertTrue(number(reports[1], "模组方块 (\\d+) 个") > 0, "castle blocks stand there: " + reports[1]);
        assertTrue(reports[2].contains("建筑：§f空中遗迹 #1"), reports[2]);
        assertTrue(number(reports[2], "模组方块 (\\d+) 个") > 0, "ruin blocks stand there: " + reports[2]);
    }

    @Test
    void coreLastInAFullFrameOpensThePortalAfter139Ticks() {
        // Readings after 138 and 140 ticks bracket the 139 in the test name: the portal is closed
        // at the first reading and open at the second.
        String out = play(dir.resolve("world"), frame(11, 64, 11, true, true),
                "tick 138", "/sky adv", "tick 2", "/sky adv", "/sky info", "quit");
        String[] adv = out.split("explore_sky=");
        // Two /sky adv outputs split into three pieces.
        assertEquals(3, adv.length, out);
        assertTrue(adv[1].contains("portal_open=✘"), adv[1]);
        assertTrue(adv[2].contains("portal_open=✔"), adv[2]);
        assertTrue(out.contains("已知门：主世界=(11,64,11)"), out);
    }

    @Test
    void noPortalWithoutAFullFrameTheCoreLastAndAFloor() {
        // Three attempts share one world: a frame missing its corner, a full frame with the core
        // placed first, and a full core-last frame at y 70, which per the test name lacks a floor.
        // None of them may open a portal.
        List<String> lines = new ArrayList<>(frame(11, 64, 11, false, true));
        lines.addAll(frame(21, 64, 11, true, false));
        lines.addAll(frame(31, 70, 11, true, true));
        // 150 ticks is past the 139 a valid frame needs, so a closed portal here is not a matter
        // of timing.
        String out = play(dir.resolve("world"), lines, "tick 150", "/sky adv", "/sky info", "quit");
        assertTrue(out.contains("portal_open=✘"), out);
        assertTrue(out.contains("已知门：主世界=无"), out);
    }

    @Test
    void walkingIntoPortalsTravelsBothWays() {
        // After 140 ticks the portal is open. Each goto is followed by a tick so the move is
        // processed, and the second goto steps into the return portal reported at (11,65,10).
        String out = play(dir.resolve("world"), frame(11, 64, 11, true, true), "tick 140",
                "goto 11.5 64 11.5", "tick", "/sky info", "goto 11.5 65 10.5", "tick", "/sky info", "quit");
        int sky = out.indexOf("[chat] You arrive in the sky realm.");
        int back = out.indexOf("[chat] You return to the overworld.");
        // indexOf gives -1 when a line is missing, so sky > 0 proves the arrival happened and back
        // > sky proves the order.
        assertTrue(sky > 0 && back > sky, out);
        // Landed on the isle surface (64 there) with the return portal beside.
        assertTrue(out.contains("维度=jalvenex:sky_realm 位置=(10,65,10) 主岛地表=64"), out);
        assertTrue(out.contains("天空=(11,65,10)"), out);
        // Searching only after the return message ties the overworld check to the second /sky
        // info.
        assertTrue(out.substring(back).contains("维度=minecraft:overworld"), out);
    }

    @Test
    void aGrownBerryBushGivesBerries() {
        // Placing at 5 64 5 is the probe. It fails because the hand then holds berries, which are
        // not a block item, and that proves the second use after 12000 ticks picked them.
        String out = Play.server(dir.resolve("world"), "hold jalvenex:velvet_berry_bush", "place 2 64 2", "use 2 64 2",
                "tick 12000", "use 2 64 2", "goto 2.5 64 2.5", "tick 20", "place 5 64 5", "quit");
        assertTrue(out.contains("SUCCESS\nPASS\n"), "placed, not ripe yet: " + out);
        assertTrue(out.contains("SUCCESS_SERVER"), out);
        assertTrue(out.contains("not a block item: jalvenex:velvet_berry"), "berries in hand: " + out);
    }

    @Test
    void fireflyBlocksComeFromTheItemTheCommandAndGeneration() {
        String out = Play.client(dir.resolve("world"), "hold jalvenex:sky_firefly", "place 6 64 6",
                "/sky summon firefly", "screen", "/sky tp", "tick", "screen", "quit");
        assertTrue(out.contains("已召唤 1 只（firefly）"), out);
        // Two are in view: the one placed from the item and the one summoned.
        assertTrue(out.contains("block entities jalvenex:sky_firefly: 2 in view, SkyFireflyBlockRenderer"), out);
        // Only output after arrival counts, so this count comes from the realm's own blocks.
        String sky = out.substring(out.indexOf("You arrive in the sky realm."));
        assertTrue(number(sky, "block entities jalvenex:sky_firefly: (\\d+) in view") > 0, sky);
    }

    @Test
    void copyTorchExportsTheRuinAndReports() throws IOException {
        // Five sky bricks on the ruin's floor wall in one air cell beside the torch.
        String out = Play.server(dir.resolve("world"), "hold jalvenex:copy_torch", "place 0 200 0", "/sky tp",
                "goto -329.5 167 132.5", "hold jalvenex:sky_brick 5", "place -333 167 132", "place -331 167 132",
                "place -332 167 131", "place -332 167 133", "place -332 168 132",
                "hold jalvenex:copy_torch", "place -330 167 132", "quit");
        // Nothing built around the first one: a message, no file and no report.
        int failed = out.indexOf("导出失败"), done = out.indexOf("[复制火把] §a已导出建筑快照");
        // The failed export of the lone torch at (0,200,0) must print before the successful one.
        assertTrue(failed > 0 && done > failed, out);
        assertFalse(out.substring(failed, done).contains("[测试火把]"), out);
        assertTrue(out.substring(done).contains("§a· 建筑：§f空中遗迹 #1"), out);
        List<Path> files;
        // try-with-resources closes the directory stream that Files.list opens.
        try (Stream<Path> s = Files.list(dir.resolve("world/jalvenex_exports"))) {
            files = s.toList();
        }
        assertEquals(1, files.size(), files.toString());
        // The name is copy_ followed by eight digits, an underscore and six digits.
        assertTrue(files.get(0).getFileName().toString().matches("copy_\\d{8}_\\d{6}\\.json"), files.toString());
        String json = Files.readString(files.get(0));
        // worldOrigin is one block below the second torch at (-330,167,132).
        assertTrue(json.contains("\"worldOrigin\":[-330,166,132]") && json.contains("jalvenex:ruin_brick"), json.substring(0, 200));
        // Only that cell is enclosed: min is (-417,141,45), so it lies at (85,26,87).
        assertTrue(json.contains("\"min\":[-417,141,45]") && json.endsWith("\"airBoxes\":[[85,26,87,85,26,87]]}"),
                json.substring(json.indexOf("\"airBoxes\"")));
    }
}
