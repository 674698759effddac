/*
 * Checks quest progress through dedicated-server runs, plus one pair of client runs. Play.server
 * writes an ops.json giving "Player" level 4 when none lies beside the world. Helpers build script
 * pieces: killMutants attacks each mutant kind five times, watchLightning asks after every tick
 * whether a bolt is near, and count counts literal occurrences. Tests assert on chat answers from
 * the quest, advancement and king commands, and several quit and restart on the same world to see
 * what was saved.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J18-J23: the guidebook, the ruins and castle quests, the castle ward, advancements and saved progress. */
class QuestTest {
    /**
     * Goto lines for ruin 1, ruin 2 and the castle, all at y 167.
     */
    static final String RUIN1 = "goto -328 167 135", RUIN2 = "goto 60 167 -314", CASTLE = "goto 290 167 178";
    /**
     * The answer printed when interact finds no bolt, so each occurrence is one tick without
     * lightning.
     */
    static final String NO_BOLT = "no minecraft:lightning_bolt near";

    @TempDir
    Path dir;

    /** Hits the nearest living mutant of each kind until none is left in reach (extra lines only print an error). */
    static List<String> killMutants() {
        // The sword is picked up first so every attack uses it. Each kind gets five attacks of 30
        // damage, 15 lines in all, and each attack with no target left prints an error.
        List<String> lines = new ArrayList<>(List.of("hold jalvenex:star_sword"));
        for (String kind : List.of("beast", "blaster", "wing")) {
            lines.addAll(Collections.nCopies(5, "attack jalvenex:mutant_" + kind + " 30"));
        }
        return lines;
    }

    /** Each tick, asks whether a lightning bolt stands near the player (it lives 3 ticks). */
    static List<String> watchLightning(int ticks) {
        List<String> lines = new ArrayList<>();
        // One tick, then one check: watchLightning(100) gives 200 lines and one answer per tick.
        for (int i = 0; i < ticks; i++) lines.addAll(List.of("tick 1", "interact minecraft:lightning_bolt"));
        return lines;
    }

    static String play(Path world, List<String> lines) {
        return Play.server(world, lines.toArray(String[]::new));
    }

    static int count(String out, String s) {
        // Pattern.quote makes s literal, and the -1 limit keeps trailing empties; e.g. "aXbX"
        // split on "X" gives 3 pieces, a count of 2.
        return out.split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    @Test
    void firstLoginGivesTheBookOncePerWorld() {
        // the book lands in the selected slot; `place` names what the hand holds
        String first = Play.server(dir.resolve("world"), "place 0 100 0", "quit");
        // First run: the book is in hand, so place names it as not a block item.
        assertTrue(first.contains("not a block item: minecraft:written_book"), first);
        String second = Play.server(dir.resolve("world"), "place 0 100 0", "quit");
        // Second run on the same world: the hand is empty, so no second book was given.
        assertTrue(second.contains("not a block item: minecraft:air"), second);
    }

    @Test
    void advancementsForTheNotebookAndTheIsle() {
        // root is still open before "/sky tp" and done after the 40 ticks on the isle.
        String out = Play.server(dir.resolve("world"), "/sky adv", "/sky tp", "tick 40", "/sky adv");
        assertTrue(out.contains("explore_sky=✔ portal_open=✘ root=✘"), out);
        assertTrue(out.contains("explore_sky=✔ portal_open=✘ root=✔ ruins_one=✘"), out);
    }

    @Test
    void clearingBothRuinsBringsTheirChestsAndAdvancements() {
        // Ruin 1: start the fight, show the state, kill, and wait 80 ticks. The chest at -332 167
        // 139 is opened and cleaned, then ruin 2 goes the same way.
        List<String> lines = new ArrayList<>(List.of("/sky tp", RUIN1, "tick 40", "/sky quest info"));
        lines.addAll(killMutants());
        lines.addAll(List.of("tick 80", "/sky adv", "use -332 167 139", "/sky quest clean", RUIN2, "tick 40"));
        lines.addAll(killMutants());
        lines.addAll(List.of("tick 80", "/sky adv", "/sky quest clean"));
        String out = play(dir.resolve("world"), lines);
        // The info taken before the kills shows one mutant left.
        assertTrue(out.contains("已开战=true 已清剿=false 剩余怪=1"), out);
        assertTrue(out.contains("ruins_one=✔ ruins_all=✘"), out);
        assertTrue(out.contains("ruins_one=✔ ruins_all=✔"), out);
        // Each ruin's clean reports 2 chests.
        assertEquals(2, count(out, "已清掉 2 个残留宝箱"), out);
        // opened, the chest holds what jalvenex:chests/ruins gives
        String held = out.substring(out.indexOf("holds: [") + 8, out.indexOf("]", out.indexOf("holds: [")));
        for (String stack : held.split(", ")) {
            assertTrue(stack.matches("[1-5] jalvenex:(velvet_berry|sky_wreckage_fragment|float_gel|kekru_spore|star_ingot|crystal_core)"), held);
        }
    }

    @Test
    void clearingTheCastleFloorsBringsTwoThenFiveChests() {
        // Both ruins are marked done and their chests cleaned before the castle fight starts.
        List<String> lines = new ArrayList<>(List.of("/sky tp", "/sky quest done 1", "/sky quest done 2",
                "/sky quest clean", CASTLE, "tick 40", "/sky quest info", "goto 290 107 178"));
        // from 60 blocks below, only the first floor's mutants are in reach
        lines.addAll(killMutants());
        // The player moves far away to (0, 70, 0) and waits 80 ticks before the advancements and
        // clean are read.
        lines.addAll(List.of("goto 0 70 0", "tick 80", "/sky adv", "/sky quest clean", "goto 290 174 178"));
        lines.addAll(killMutants());
        // a beast on the wall top of the last x column (300) still counts for the second floor
        lines.addAll(List.of("goto 297.2 181 178.5", "look -90 0", "/sky summon beast", "/sky quest info",
                "attack jalvenex:mutant_beast 30", "goto 0 70 0", "tick 80", "/sky adv", "/sky quest clean"));
        String out = play(dir.resolve("world"), lines);
        // The first clean removes the two ruins' 2 chests each.
        assertTrue(out.contains("已清掉 4 个残留宝箱"), "the ruins' chests: " + out);
        assertTrue(out.contains("已开战=true 一楼清=false 二楼清=false"), out);
        assertTrue(out.contains("castle_first=✔ castle_second=✘"), out);
        // After the kills on the second floor, the summoned wall-top beast is the one left.
        assertTrue(out.contains("剩余：一楼 0 只，二楼 1 只"), out);
        assertTrue(out.contains("已清掉 2 个残留宝箱"), out);
        assertTrue(out.contains("castle_first=✔ castle_second=✔"), out);
        // the second floor's 5, and the first floor's 2 put back once the castle is clear
        assertTrue(out.contains("已清掉 7 个残留宝箱"), out);
    }

    @Test
    void castleWardStrikesAndRefusesUntilBothRuinsFall() {
        List<String> lines = new ArrayList<>(List.of("/sky tp", CASTLE));
        // 100 watched ticks at the castle before either ruin is done.
        lines.addAll(watchLightning(100));
        // Holds 4 bricks, then tries a break, a place and a use inside the castle.
        List<String> act = List.of("hold jalvenex:sky_brick 4", "break 290 166 178", "place 290 167 176",
                "use 290 166 179");
        lines.addAll(act);
        // one ruin cleared: a block placed inside is still refused
        lines.addAll(List.of("/sky quest done 1", "place 290 167 175", "/sky quest done 2", "/sky adv", CASTLE, "tick 5"));
        lines.addAll(watchLightning(100));
        lines.addAll(act);
        String out = play(dir.resolve("world"), lines);
        // The first adv answer comes only after both quests are marked done, so it splits the
        // output into before and after.
        int split = out.indexOf("[JalveNex] explore_sky=");
        String before = out.substring(0, split), after = out.substring(split);
        // Fewer than 100 no-bolt answers means at least one tick had lightning.
        assertTrue(count(before, NO_BOLT) < 100, "no lightning: " + before);
        assertTrue(before.contains("break refused") && before.contains("use refused"), before);
        // Two FAILs: the place in act and the extra place after ruin 1.
        assertEquals(2, count(before, "\nFAIL"), before);
        // After both ruins, no bolt on any of the 100 ticks.
        assertEquals(100, count(after, NO_BOLT), after);
        assertFalse(after.contains("refused"), after);
        assertTrue(after.contains("\nSUCCESS"), after);
    }

    @Test
    void progressAndLairSitesSurviveARestartAndAnUnloadedRuinIsNotSettled() {
        // Run one: ruin 1 done, ruin 2 started, the player leaves for 160 ticks, and the lair king
        // is cleared once.
        String first = Play.server(dir.resolve("world"), "/sky tp", "/sky quest done 1", RUIN2, "tick 40", "goto 0 70 0", "tick 160",
                "goto 229 62 -15", "/sky king clear", "quit");
        assertTrue(first.contains("已清除 1 只兽王"), first);
        // ruin 2 started before the quit; its chunks stay unloaded while the player is far away
        String second = Play.server(dir.resolve("world"), "/sky tp", "tick 200", "/sky quest info", "goto 229 62 -15",
                "/sky king clear", "quit");
        // Ruin 1 done is kept; ruin 2 is started but not cleared.
        assertTrue(second.contains("遗迹1=✔ 遗迹2=✘"), second);
        assertTrue(second.contains("已开战=true 已清剿=false"), second);
        // In the second run nothing is cleared at the lair, 0 kings.
        assertTrue(second.contains("已清除 0 只兽王"), "the lair's king came back: " + second);
    }

    @Test
    void questsAlreadyDoneSpawnNoGuardsAndOnlyTheCastlePutsItsChestsBack() {
        // Quest 1 and the castle are marked done before anything is visited.
        List<String> lines = new ArrayList<>(List.of("/sky tp", "/sky quest done 1", "/sky quest castle",
                "/sky quest clean", RUIN1, "tick 80", "/sky quest info"));
        lines.addAll(killMutants());
        lines.addAll(List.of("/sky quest clean", CASTLE, "tick 60"));
        lines.addAll(killMutants());
        String out = play(dir.resolve("world"), lines);
        // The first clean answers with 9 chests.
        assertTrue(out.contains("已清掉 9 个残留宝箱"), out);
        // The done ruin 1 reports cleared with 0 mutants left.
        assertTrue(out.contains("已开战=true 已清剿=true 剩余怪=0"), out);
        assertTrue(out.contains("已清掉 7 个残留宝箱"), "a done ruin ran again: " + out);
        // 30 = two killMutants calls × 3 kinds × 5 attacks, so every attack found no target.
        assertEquals(30, count(out, "error: java.lang.IllegalStateException: no jalvenex:mutant_"), out);
    }

    @Test
    void quitKeepsTheRuinsGuardTheKingATamedSpiritAPlacedBlockAndTheAdvancements() {
        String spirit = "interact jalvenex:cocoa_spirit";
        // First client run: starts ruin 2, visits the lair, returns and places a brick. It tames a
        // spirit with four berries, then saddles it, mounts with the rod and climbs for 100 ticks.
        Play.client(dir.resolve("world"), "/sky tp", RUIN2, "tick 40", "goto 229 62 -15", "tick 200", "/sky back",
                "goto 0.5 64 0.5", "hold jalvenex:sky_brick", "place 3 64 0", "/sky summon cocoa", "tick 2",
                "hold jalvenex:velvet_berry 4", spirit, spirit, spirit, spirit, "hold minecraft:saddle", spirit,
                "hold jalvenex:velvet_fishing_rod", spirit, "steer 0 0 jump", "tick 100", "quit");
        // Second client run on the same world: reads the advancements before any tick, rides, and
        // tries the same brick spot again.
        String out = Play.client(dir.resolve("world"), "/sky adv", "hold jalvenex:velvet_fishing_rod", spirit, "tick 1",
                "screen", "hold jalvenex:sky_brick", "place 3 64 0", "/sky tp", RUIN2, "tick 100", "/sky quest info",
                "goto 229 62 -15", "/sky king clear", "quit");
        // before any tick that could grant them
        assertTrue(out.contains("explore_sky=✔ portal_open=✘ root=✔"), out);
        // tamed and saddled: the rod steers; its own save data kept the fatigue of the climb (6 rectangles, not 5)
        int frame = out.indexOf("\nhud:", out.indexOf("explore_sky="));
        String hud = out.substring(frame, out.indexOf("\nscreen ", frame));
        // Ridden and steerable, with 6 filled rectangles drawn.
        assertTrue(hud.contains("Cocoa Spirit") && !hud.contains("not steering") && hud.contains("6 filled rectangles"), hud);
        // Placing at 3 64 0 again fails because the saved brick is there.
        assertTrue(out.contains("\nFAIL\n"), "the placed brick still stands\n" + out);
        assertTrue(out.contains("已开战=true 已清剿=false 剩余怪=1"), out);
        // The lair king was saved and is cleared again.
        assertTrue(out.contains("已清除 1 只兽王"), out);
    }
}
