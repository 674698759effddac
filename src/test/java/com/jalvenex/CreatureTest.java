/*
 * Drives the mod's creatures through real game runs: each test types a script of console lines
 * into Play.client (or Play.server) and asserts on everything the run printed, such as chat lines,
 * "PASS"/"SUCCESS" answers and the drawn frames, each of which begins with "\nhud:". Helpers split
 * ';'-joined script groups into lines, pull numbers out of the output through a regex's first
 * group, and follow one entity's coordinates from frame to frame. Each test gets its own @TempDir
 * world, so nothing carries over between tests. Within a test, a second run on the same folder
 * sees what the first one saved.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J24-J30: the beast king, mutants, the spirit, wildlife, spawners and the star set, driven through the start. */
class CreatureTest {
    /**
     * JUnit makes a fresh folder for each test method, so every "world" under it starts empty.
     */
    @TempDir
    Path dir;

    /**
     * The tests pair "/sky king skill 5" with the spikes and skill 6 with the poison breath, which
     * matches index n-1 here; the first test only checks that each name is printed, not the order.
     */
    private static final String[] SKILLS = {"震颤咆哮", "撕裂横扫", "裂地践踏", "掠空猛扑", "异变尖刺", "蚀骨毒息", "狂暴化"};
    /** The lair chest cell: the first free cell above ground under the lair site (229,57,-15). */
    private static final String LAIR_CHEST = "use 229 52 -15";

    /**
     * Each call starts a new JVM on the same "world" folder, so a second call in one test loads
     * what the first one saved.
     */
    private String play(String... lines) {
        return Play.client(dir.resolve("world"), lines);
    }

    /**
     * Splits each group on ';' and joins all pieces in order; e.g. lines("a;b", "c") gives [a, b,
     * c]. String.split drops trailing empty pieces, so a group ending in ';' adds no blank line.
     */
    private static List<String> lines(String... groups) {
        List<String> out = new ArrayList<>();
        for (String g : groups) out.addAll(List.of(g.split(";")));
        return out;
    }

    /** Every number the pattern's first group matched, in order. */
    private static List<Double> numbers(String out, String regex) {
        List<Double> n = new ArrayList<>();
        // Group 1 must capture only a number: anything else makes parseDouble throw. When nothing
        // matches, the list is empty.
        for (Matcher m = Pattern.compile(regex).matcher(out); m.find(); ) n.add(Double.parseDouble(m.group(1)));
        return n;
    }

    /** The "x y z" the frames drew for one entity, frame by frame. */
    private static List<double[]> track(String out, String type, String id) {
        List<double[]> at = new ArrayList<>();
        // One entry for each frame that draws this entity, so indices count appearances rather
        // than frames. The type and id go into the regex unescaped.
        Matcher m = Pattern.compile("entity jalvenex:" + type + " #" + id + " at (\\S+) (\\S+) (\\S+):").matcher(out);
        while (m.find()) at.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))});
        return at;
    }

    /** The id of the newest entity of the type in the first frame after the title. */
    private static String newest(String out, String type) {
        int best = -1;
        // Index 1 of the split is the first frame. The highest #id of the type found there is
        // returned. If the type is absent the result is "-1", which track then matches to nothing;
        // with no frame at all, the [1] access throws.
        for (Matcher m = Pattern.compile("entity jalvenex:" + type + " #(\\d+) ").matcher(out.split("\nhud:")[1]); m.find(); ) {
            best = Math.max(best, Integer.parseInt(m.group(1)));
        }
        return String.valueOf(best);
    }

    @Test
    void theKingSpawnsAtTheLairCursedCastsEverySkillAndShowsItsBar() {
        // Teleports to lair site 1 and waits 230 ticks, as the other lair tests do, before reading
        // the curse state.
        List<String> in = lines("/sky tp;/sky site tp 1;tick 230;/sky king curse");
        // The loop index is the skill number 1..7. Each cast is preceded by "/sky king stop" and
        // followed by two ticks, so its chat line is printed before the next cast.
        for (int i = 1; i <= 7; i++) in.addAll(List.of("/sky king stop", "/sky king skill " + i, "tick 2"));
        in.addAll(List.of("screen", "quit"));
        String out = play(in.toArray(String[]::new));
        // Full cursed stats: 900 HP and attack 60. Compare the lifted 300 / 12 in the curse test
        // below.
        assertTrue(out.contains("附近兽王：HP 900 / 900   攻击 60   诅咒=未破除"), out);
        for (String s : SKILLS) assertTrue(out.contains("[chat] 释放：" + s), s + "\n" + out);
        // Boss bar text: the name, current HP of 900, a bracketed field and a percentage. \d+ lets
        // the HP have dropped during the casts.
        assertTrue(Pattern.compile("text \"异变兽王  \\d+ / 900  \\[\\S+\\] \\d+%\"").matcher(out).find(), out);
    }

    @Test
    void killingTheKingLeavesTheLairChestAfterTheCeremonyAndNoNewKing() {
        // Killed at lair 4 as it starts its spikes: the dead king casts nothing, and its chest stands at its own lair
        // (lair 1, 20 chunks off, is not loaded there).
        String lair4 = "use -88 53 141";
        // Kills the king with 900 damage right after it starts skill 5, then uses the lair 4 chest
        // cell at once and again 160 ticks later, then uses the lair 1 cell. It reads the
        // advancements, and after 400 more ticks asks for a nearby king.
        String out = play("/sky tp", "/sky site tp 4", "tick 230", "/sky king stop", "/sky king skill 5",
                "attack jalvenex:beast_king 900", lair4, "tick 10", "screen", "tick 150", lair4, LAIR_CHEST, "/sky adv",
                "tick 400", "/sky king info", "quit");
        // Some use of a chest cell must answer PASS; the first lair 4 use comes before the
        // ceremony is over.
        assertTrue(out.contains("\nPASS\n"), "no chest before the ceremony ends\n" + out);
        assertTrue(out.contains("\nSUCCESS\n"), "the chest after it\n" + out);
        // indexOf from the first SUCCESS finds only a PASS printed after it, which is the lair 1
        // cell used next.
        assertTrue(out.indexOf("\nPASS\n", out.indexOf("\nSUCCESS\n")) > 0, "none at lair 1\n" + out);
        assertTrue(out.contains("king_slayer=✔"), out);
        assertTrue(out.contains("[chat] 附近没有异变兽王"), "no king after defeat\n" + out);
        // The spikes are announced in chat, but no crystal_spike entity is ever drawn.
        assertTrue(out.contains("[chat] 释放：异变尖刺") && !out.contains("entity jalvenex:crystal_spike"), out);
    }

    @Test
    void theLairChestComesBackAfterARestartWhenTheCeremonyNeverPlacedIt() {
        // First run: the king dies and the game quits at once, before any chest could be placed.
        play("/sky tp", "/sky site tp 1", "tick 230", "attack jalvenex:beast_king 900", "quit");
        // Second run on the same world: the chest cell answers PASS at first and SUCCESS after 450
        // ticks.
        String out = play("/sky tp", "/sky site tp 1", LAIR_CHEST, "tick 450", LAIR_CHEST, "/sky king info", "quit");
        assertTrue(out.contains("\nPASS\n") && out.contains("\nSUCCESS\n"), out);
        assertTrue(out.contains("[chat] 附近没有异变兽王"), out);
    }

    @Test
    void theCurseHoldsWhileARuinStandsAndLiftsToTheNormalStats() {
        // Reads the curse three times, 25 ticks apart: with no quest done, with quest 1 done, and
        // with both done.
        String out = play("/sky tp", "/sky king spawn", "tick 25", "/sky king curse", "/sky quest done 1", "tick 25",
                "/sky king curse", "/sky quest done 2", "tick 25", "/sky king curse", "quit");
        List<String> curse = new ArrayList<>();
        // Keeps the rest of each nearby-king line, in print order.
        for (Matcher m = Pattern.compile("附近兽王：(.*)").matcher(out); m.find(); ) curse.add(m.group(1));
        // Only the third reading, taken once both quests are done, shows the lifted stats.
        assertEquals(List.of("HP 900 / 900   攻击 60   诅咒=未破除", "HP 900 / 900   攻击 60   诅咒=未破除",
                "HP 300 / 300   攻击 12   诅咒=已破除"), curse, out);
    }

    @Test
    void berserkWaivesTheEnergyCostOfTheNextSkills() {
        // Takes four info readings: before the spikes, after the spikes, after berserk, and after
        // spikes cast while raging.
        String out = play("/sky tp", "/sky king spawn", "tick 25", "/sky king stop", "/sky king info", "/sky king skill 5",
                "tick 1", "/sky king info", "/sky king stop", "/sky king berserk", "tick 1", "/sky king stop",
                "/sky king info", "/sky king skill 5", "tick 1", "/sky king info", "quit");
        // The optional minus sign lets a negative energy value parse.
        List<Double> e = numbers(out, "能量=(-?\\d+)");
        assertEquals(4, e.size(), out);
        // The spikes cost 35. The bound of 34 leaves one point of slack for the tick that passes.
        assertTrue(e.get(1) <= e.get(0) - 34, "spikes cost 35 " + e);
        // The rage value shown begins with "7.".
        assertTrue(out.contains("狂暴=7."), out);
        // A cast while raging must not lower the energy.
        assertTrue(e.get(3) >= e.get(2), "free while raging " + e);
    }

    /** Types "goto" and one tick n times: the player holds that spot whatever pushes it. */
    private static String hold(String at, int n) {
        // E.g. hold("-10 62 30", 2) gives "goto -10 62 30;tick 1;goto -10 62 30;tick 1", which
        // lines() splits into four input lines.
        return String.join(";", java.util.Collections.nCopies(n, "goto " + at + ";tick 1"));
    }

    @Test
    void aMutantWingShootsItsTargetWithEachAmmoAndTheErosionBoltErodes() {
        // The player stays where each wing is summoned, close under its hover point; one shot each, then the wing is
        // beaten down.
        String kill = "attack jalvenex:mutant_wing 30", at = "goto 20 64 20;/sky summon wing;/sky ammo jalvenex:";
        // Five screens: after the bolt, before the fireball, after it, after the second erosion
        // bolt, and after the void bolt.
        String out = play(lines("/sky tp;goto 20 64 20;tick 20;/sky summon wing;tick 55;screen", kill,
                "tick 120;screen;" + at + "fireball;tick 60;screen", kill,
                "tick 100;" + at + "erosion_bolt;tick 60", kill, "tick 200;screen",
                at + "void_bolt;tick 40;screen;quit").toArray(String[]::new));
        // One player health value with one decimal per screen, in order.
        List<Double> hp = numbers(out, "health (\\d+\\.\\d)/20");
        assertEquals(5, hp.size(), out);
        // 16.0 means the first bolt took 4 of 20.
        assertEquals(16.0, hp.get(0), "the bolt deals the wing's attack damage " + hp);
        assertTrue(out.contains("text \"effect jalvenex:erosion 9"), out);
        assertTrue(hp.get(1) < 16.0, "erosion ticks " + hp);
        // The fireball takes exactly 5 off the previous screen's health.
        assertEquals(hp.get(1) - 5, hp.get(2), "the fireball " + hp);
        // a second bolt leaves 3 of 7; its erosion (4 more, as 16 to 12 above) stops at 1
        assertEquals(1.0, hp.get(3), "erosion never goes below 1 " + hp);
        // The void bolt lowers health below the erosion floor of 1.0.
        assertTrue(hp.get(4) < hp.get(3), "the void bolt " + hp);
    }

    @Test
    void aBeastBitesAndABlasterExplodesNearThePlayerWhoDropsItsItems() {
        // The beast is summoned beside the player and gets 60 ticks before the one screen.
        String out = play(lines("/sky tp;goto -10 62 30;tick 20;/sky summon beast;tick 60;screen;quit").toArray(String[]::new));
        List<Double> hp = numbers(out, "health (\\d+\\.\\d)/20");
        // Below 20 and a multiple of 5, e.g. 15.0 or 10.0, so every hit was a bite of 5.
        assertTrue(hp.size() == 1 && hp.get(0) < 20 && hp.get(0) % 5 == 0, "bites of 5 " + hp);
        // a fresh world: the first one keeps its beast
        out = Play.client(dir.resolve("blast"), lines("/sky tp;goto -10 62 30;tick 20;hold jalvenex:star_sword_mang;/sky summon blaster;tick 30",
                hold("-10 62 30", 60), "interact minecraft:item;screen;quit").toArray(String[]::new));
        // No frame in the second run draws the blaster.
        assertFalse(out.contains("entity jalvenex:mutant_blaster"), "exploded\n" + out);
        // The blast left the player at 0 health.
        assertTrue(out.contains("text \"health 0.0/20\""), out);
        // Interacting with a dropped item answers PASS; the assertion message reads this as the
        // sword lying on the ground.
        assertTrue(out.contains("\nPASS\n"), "the sword lies on the ground\n" + out);
    }

    @Test
    void aBlastersFuseFallsBackWhenItsTargetLeaves() {
        // The player stays 20 ticks, moves 20 blocks away along z for 20 ticks, then comes back.
        // The first screen is taken 25 ticks after the return, the second 15 ticks later.
        String out = play(lines("/sky tp;goto -10 62 30;tick 20;/sky summon blaster;tick 30", hold("-10 62 30", 20),
                hold("-10 62 10", 20), hold("-10 62 30", 25), "screen", hold("-10 62 30", 15), "screen;quit").toArray(String[]::new));
        // frames[1] and frames[2] are the two screens, in the order they were typed.
        String[] frames = out.split("\nhud:");
        // 25 ticks after the player returns, the blaster still exists.
        assertTrue(frames[1].contains("entity jalvenex:mutant_blaster"), "no blast 25 ticks after coming back\n" + out);
        // 40 ticks after the return, the blaster is gone.
        assertFalse(frames[2].contains("entity jalvenex:mutant_blaster"), "the full fuse later\n" + out);
    }

    /**
     * One berry feed, then one saddle try. Repeated, it tries the saddle after every feed.
     */
    private static final String BERRY_THEN_SADDLE = "hold jalvenex:velvet_berry;interact jalvenex:cocoa_spirit;hold minecraft:saddle;interact jalvenex:cocoa_spirit";

    @Test
    void aSpiritIsTamedWithBerriesRiddenWithRodAndSaddleFliesUnderSteerAndKeyXDismounts() {
        String out = play(lines("/sky tp;goto -10 62 30;tick 20;/sky summon cocoa;tick 5",
                String.join(";", java.util.Collections.nCopies(8, BERRY_THEN_SADDLE)),
                "hold jalvenex:velvet_fishing_rod;interact jalvenex:cocoa_spirit;tick 2;screen;steer 1 0 jump;tick 30;screen",
                "key x;tick 2;screen;quit").toArray(String[]::new));
        // With a -1 limit, split keeps empty pieces, so pieces minus one counts SUCCESS lines;
        // exactly two are allowed.
        assertEquals(2, out.split("\nSUCCESS\n", -1).length - 1, "the saddle once the spirit is tame, then the rod\n" + out);
        String[] frames = out.split("\nhud:");
        // While steering, the frame shows the spirit's name and no "You are not steering" warning.
        assertTrue(frames[2].contains("text \"Cocoa Spirit\"") && !frames[2].contains("You are not steering"), frames[2]);
        List<double[]> spirit = track(out, "cocoa_spirit", newest(out, "cocoa_spirit"));
        // Between the two tracked frames, the spirit must rise by more than 1 and move more than 2
        // along +z.
        assertTrue(spirit.get(1)[1] > spirit.get(0)[1] + 1 && spirit.get(1)[2] > spirit.get(0)[2] + 2, "it climbs and flies ahead under steer");
        // After the x key is reported, the last frame no longer shows the spirit's name.
        assertTrue(out.contains("pressed x") && !frames[4].contains("Cocoa Spirit"), "key X dismounts\n" + frames[4]);
    }

    @Test
    void aFailedTameRollLeavesTheSaddleOffAndARiderWithoutTheRodCannotSteer() {
        // Each round summons a spirit, tries one berry and the saddle, then hits it for 3 with the
        // sword and waits 25 ticks. Six rounds give six saddle answers.
        String round = "/sky summon cocoa;tick 2;" + BERRY_THEN_SADDLE + ";hold jalvenex:star_sword_mang;attack jalvenex:cocoa_spirit 3;tick 25";
        String out = play(lines("/sky tp;goto -10 62 30;tick 20", String.join(";", java.util.Collections.nCopies(6, round)),
                "/sky summon cocoa;tick 2", String.join(";", java.util.Collections.nCopies(8, BERRY_THEN_SADDLE)),
                "hold minecraft:air;interact jalvenex:cocoa_spirit;tick 2;screen;tick 200;screen;quit").toArray(String[]::new));
        List<String> saddle = new ArrayList<>();
        // Keeps the word printed right after each "SUCCESS_SERVER" line, in order.
        for (Matcher m = Pattern.compile("SUCCESS_SERVER\n(\\w+)\n").matcher(out); m.find(); ) saddle.add(m.group(1));
        // At least one of the first six answers must be PASS.
        assertTrue(saddle.subList(0, 6).contains("PASS"), "a failed roll: no saddle on an untamed spirit " + saddle);
        assertTrue(out.contains("text \"You are not steering\""), out);
        List<double[]> spirit = track(out, "cocoa_spirit", newest(out, "cocoa_spirit"));
        // Height change between the last two tracked frames, which span the 200-tick wait.
        double up = spirit.get(spirit.size() - 1)[1] - spirit.get(spirit.size() - 2)[1];
        assertTrue(up < 1, "its bucking does not lift it and the rider away: " + up);
    }

    @Test
    void sheepBirdJellyfishAndKekruMoveTheirOwnWays() {
        // The sheep and the kekru are hit after the first screen; the bird and the jellyfish are
        // left alone.
        String out = play("/sky tp", "goto -10 62 30", "tick 20", "/sky summon sheep", "/sky summon kekru", "/sky summon jelly",
                "/sky summon bird", "tick 1", "screen", "attack jalvenex:circling_sheep", "attack jalvenex:kekru", "tick 60", "screen", "quit");
        List<double[]> sheep = track(out, "circling_sheep", newest(out, "circling_sheep"));
        // The hurt sheep must rise more than 2 blocks.
        assertTrue(sheep.get(1)[1] > sheep.get(0)[1] + 2, "the hurt sheep takes off");
        List<double[]> kekru = track(out, "kekru", newest(out, "kekru"));
        // Horizontal distance from the player's spot (-10, 30): +10 and -30 move the origin there.
        // The kekru must get more than 4 blocks farther away.
        assertTrue(Math.hypot(kekru.get(1)[0] + 10, kekru.get(1)[2] - 30) > Math.hypot(kekru.get(0)[0] + 10, kekru.get(0)[2] - 30) + 4, "kekru flees");
        List<double[]> bird = track(out, "sky_bird", newest(out, "sky_bird"));
        // The bird's second position must be above y 64.
        assertTrue(bird.get(1)[1] > 64, "the bird stays up " + bird.get(1)[1]);
        List<double[]> jelly = track(out, "sky_jellyfish", newest(out, "sky_jellyfish"));
        // The jellyfish changes height and stays above y 64.
        assertTrue(jelly.get(1)[1] != jelly.get(0)[1] && jelly.get(1)[1] > 64, "the jellyfish drifts aloft");
    }

    @Test
    void wildlifeAndFloatingCoresAppearAroundThePlayerAndACoreIsPickedUpOnTouch() {
        // The first clear answers with 3 cores. The player then moves 3 blocks along z next to the
        // blue core and waits 2 ticks, and the second clear answers with 0.
        String out = play("/sky tp", "goto -10 62 30", "tick 40", "screen", "tick 400", "/sky crystal clear", "/sky crystal blue",
                "goto -10 62 33", "tick 2", "/sky crystal clear", "quit");
        String first = out.split("\nhud:")[1];
        // Splitting on the pattern with a -1 limit gives matches plus one pieces, so more than 6
        // pieces means at least 6 wildlife entities in the first frame.
        assertTrue(first.split("entity jalvenex:(sky_bird|sky_jellyfish|kekru|circling_sheep|cocoa_spirit) #", -1).length > 6, first);
        assertTrue(out.contains("[chat] [JalveNex] 已清除 3 颗高空晶核"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已清除 0 颗高空晶核"), "the touched core was picked up\n" + out);
    }

    @Test
    void naturalMutantSpawnsStayInTheCastleUpToTheirCap() {
        // 600 ticks on the open isle, then a goto into the castle and twelve screens 100 ticks
        // apart.
        List<String> in = lines("/sky tp;goto -10 62 30;tick 600;screen;goto 290 167 178");
        for (int i = 0; i < 12; i++) in.addAll(List.of("tick 100", "screen"));
        in.add("quit");
        String[] frames = play(in.toArray(String[]::new)).split("\nhud:");
        // The first frame, taken on the isle, must draw no mutant.
        assertFalse(frames[1].contains("entity jalvenex:mutant_"), "none on the open isle\n" + frames[1]);
        int most = 0;
        // Counts mutant entries in each frame and keeps the largest count.
        for (int i = 1; i < frames.length - 1; i++) most = Math.max(most, frames[i].split("entity jalvenex:mutant_", -1).length - 1);
        // More than 8 rules out the floor guards alone; 14 is the highest count allowed.
        assertTrue(most > 8 && most <= 14, "the floor guards plus natural spawns, at most 14: " + most);
    }

    /**
     * The four star armor pieces, worn one after another.
     */
    private static final String WEAR_SET = "wear jalvenex:star_helmet_mang;wear jalvenex:star_chestplate_mang;"
            + "wear jalvenex:star_leggings_mang;wear jalvenex:star_boots_mang";

    @Test
    void theMangSetClearsPoisonTakesAQuarterFromTheKingAndItsSwordDealsTwoAndAHalfTimes() {
        // Sword hits without the set and with it; poison from skill 6 before and after wearing the
        // set; two berserks; then spikes with 8 ticks before the last screen.
        String out = play(lines("/sky tp;goto -10 62 30;tick 20;/sky king spawn;tick 25;hold jalvenex:star_sword_mang",
                "attack jalvenex:beast_king;/sky king info;goto -10 62 30;/sky king stop;/sky king skill 6;tick 30;screen", WEAR_SET,
                "tick 1;screen;attack jalvenex:beast_king;/sky king info",
                "/sky king stop;/sky king berserk;tick 19;/sky king stop;/sky king berserk;tick 19;screen",
                "/sky king stop;/sky king skill 5;tick 8;screen;quit").toArray(String[]::new));
        // The king drops from 900 to 890 and then to 865, so the sword deals 10 without the set
        // and 25 with it.
        assertEquals(List.of(890.0, 865.0), numbers(out, "血=(\\d+)/900"), "the sword hits 10, with the set 25");
        String[] frames = out.split("\nhud:");
        // frames[2] shows poison and frames[3], taken after wearing the set, does not.
        assertTrue(frames[2].contains("effect minecraft:poison") && !frames[3].contains("effect minecraft:poison"), out);
        List<Double> hp = numbers(out, "health (\\d+\\.\\d)/20");
        // The drop between the last two health readings is the spike damage.
        double spikes = hp.get(hp.size() - 2) - hp.get(hp.size() - 1);
        // A quarter of 7 is 1.75, with 0.11 tolerance.
        assertTrue(Math.abs(spikes - 1.75) < 0.11, "spikes of 7 hit for a quarter " + hp);
    }

    @Test
    void withTheFullSetNothingDropsAndTheSwordKnocksBackThenPullsBack() {
        // One hit on the kekru, then 16 screens 2 ticks apart. After the set is worn, a blaster
        // gets 60 ticks while the player holds the spot and tries to pick up items each tick.
        String out = play(lines("/sky tp;goto -10 62 30;tick 20;hold jalvenex:star_sword_mang;/sky summon kekru;tick 1;screen",
                "attack jalvenex:kekru", String.join(";", java.util.Collections.nCopies(16, "tick 2;screen")), WEAR_SET,
                "/sky summon blaster;tick 30", String.join(";", java.util.Collections.nCopies(60, "goto -10 62 30;tick 1;interact minecraft:item;screen")),
                "place 3 64 3;quit").toArray(String[]::new));
        List<Double> away = new ArrayList<>();
        // The first 17 kekru positions, from the screen before the hit through the 16 after, as
        // distances from (-10, 30).
        for (double[] at : track(out, "kekru", newest(out, "kekru")).subList(0, 17)) away.add(Math.hypot(at[0] + 10, at[2] - 30));
        assertTrue(away.get(1) > away.get(0) + 1, "knocked back " + away);
        // Index of the farthest position; the last one must be more than 1.5 closer than that.
        int far = away.indexOf(java.util.Collections.max(away));
        assertTrue(away.get(away.size() - 1) < away.get(far) - 1.5, "pulled back later " + away);
        assertTrue(out.contains("text \"health 0.0/20\""), "the blast kills\n" + out);
        // None of the 60 item pickups answered PASS.
        assertFalse(out.contains("\nPASS\n"), "no drops at any time\n" + out);
        // Placing from the hand reports the boots still held.
        assertTrue(out.contains("not a block item: jalvenex:star_boots_mang"), "the set is kept in the inventory\n" + out);
    }
}
