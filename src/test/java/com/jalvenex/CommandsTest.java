/*
 * Runs the /sky and /jalvenex subcommands through Play.server or Play.client and checks their chat
 * replies, teleports and rendered entities. Helpers pull values out of the transcript by regex:
 * all maps each match to a value, positions reads the dimension and block position each /sky info
 * prints, and ys reads rendered entity heights. Tests often compare two /sky info positions some
 * ticks apart to show no fall, count repeated messages with split(..., -1), and check refused
 * commands leave the position unchanged. The last test replays one command list under both roots
 * in separate worlds and requires identical chat lines.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J05-J17: the /sky and /jalvenex subcommands typed at the start, and the mistakes they check. */
class CommandsTest {
    /**
     * Each run's world lives under this directory; tests with two runs use different subfolders (w
     * and w2, a and b) for fresh worlds, while the quest test reuses w to see saved progress.
     */
    @TempDir
    Path dir;

    /** The player positions that /sky info reported, in order ("dimension x,y,z"). */
    private static List<String> positions(String out) {
        // Group 1 is the dimension and group 2 the integer triple, so 维度=jalvenex:sky_realm
        // 位置=(12,80,-4) becomes "jalvenex:sky_realm 12,80,-4".
        return all(out, "维度=(\\S+) 位置=\\((-?\\d+,-?\\d+,-?\\d+)\\)", m -> m.group(1) + " " + m.group(2));
    }

    /** The y of each rendered entity of that type, in frame order. */
    private static List<Double> ys(String out, String type) {
        // After "at" comes x then y; the second token is captured as the height.
        return all(out, "entity " + type + " #\\d+ at \\S+ (\\S+) ", m -> Double.valueOf(m.group(1)));
    }

    /**
     * Compiles the regex once per call and applies f to each successive find; no match gives an
     * empty list.
     */
    private static <T> List<T> all(String out, String regex, java.util.function.Function<Matcher, T> f) {
        List<T> res = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(out); m.find(); ) res.add(f.apply(m));
        return res;
    }

    @Test
    void tpAndBackLandOnSolidGround() throws Exception {
        // Each teleport is followed by two /sky info calls 40 ticks apart, so equal positions mean
        // the player stood on ground and did not fall.
        String out = Play.server(dir.resolve("w"), "/sky tp", "/sky info", "tick 40", "/sky info",
                "/sky back", "/sky info", "tick 40", "/sky info");
        assertTrue(out.contains("[chat] You arrive in the sky realm."), out);
        assertTrue(out.contains("[chat] You return to the overworld."), out);
        List<String> p = positions(out);
        assertEquals(4, p.size(), out);
        assertTrue(p.get(0).startsWith("jalvenex:sky_realm "), out);
        assertTrue(p.get(2).startsWith("minecraft:overworld "), out);
        assertEquals(p.get(0), p.get(1), "no fall after /sky tp");
        assertEquals(p.get(2), p.get(3), "no fall after /sky back");
        // No operator on the dedicated server: both roots are as unknown and nothing happens.
        Files.writeString(dir.resolve("ops.json"), "[]");
        out = Play.server(dir.resolve("w2"), "/sky tp", "/jalvenex kit", "/sky info");
        // The -1 limit keeps a trailing empty piece, so a message at the very end still counts;
        // three pieces beyond the first mean each of the three commands was refused.
        assertEquals(3, out.split("\\[chat\\] Unknown or incomplete command", -1).length - 1, out);
        assertFalse(out.contains("You arrive") || out.contains("[chat] [JalveNex]"), out);
    }

    @Test
    void kitCoreAndGivePutTheirStacksInTheInventory() {
        // The login book sits in the selected slot; emptying it lets the next stack land there.
        String out = Play.server(dir.resolve("w"), "hold minecraft:air", "/sky kit", "place 3 64 3",
                "hold minecraft:air", "/sky give rod", "place 3 64 3", "use", "interact minecraft:fishing_bobber", "use",
                "interact minecraft:fishing_bobber", "hold minecraft:air", "/sky give berry",
                "place 3 64 3", "hold minecraft:air", "/sky give saddle", "place 3 64 3",
                "hold minecraft:air", "/sky core", "place 3 64 3");
        // Every later give is preceded by emptying the hand, so each place attempt reports the
        // stack just given.
        assertTrue(out.contains("[chat] [JalveNex] 已发放：天空残骸碎片×72 / 混沌方块×8 / 青金石×16 / 红石×16"), out);
        for (String id : List.of("jalvenex:sky_wreckage_fragment", "jalvenex:velvet_fishing_rod",
                "jalvenex:velvet_berry", "minecraft:saddle")) {
            // Placing an item that is not a block prints this line with its id, which shows that
            // stack was in the hand.
            assertTrue(out.contains("not a block item: " + id), id + " in\n" + out);
        }
        // The core, unlike the others, is a block item, so placing it succeeds directly after the
        // give message.
        assertTrue(out.contains("[chat] [JalveNex] 已发放：天空核心×1\nSUCCESS"), "the core placed from the hand\n" + out);
        // the rod casts a hook, then reels it in
        assertTrue(out.contains("velvet_fishing_rod\nPASS\nerror: java.lang.IllegalStateException: no minecraft:fishing_bobber near"), out);
    }

    @Test
    void portalBuildsTheFrameAndTheRitualOpensIt() {
        // The ritual is checked at tick 138, still closed, and again one tick later, now open.
        String out = Play.server(dir.resolve("w"), "/sky portal", "tick 138", "/sky adv", "/sky info", "tick 1",
                "/sky adv", "/sky info");
        assertTrue(out.contains("[chat] [JalveNex] 已在脚下搭好 3x3 传送门阵（中心=天空核心），激活流程开始"), out);
        // The closed report must come first and the open one after it.
        int closed = out.indexOf("portal_open=✘"), open = out.indexOf("portal_open=✔");
        assertTrue(closed > 0 && open > closed, out);
        // Before opening no overworld gate is known; afterwards the gate is recorded at the
        // player's position (0,64,0).
        assertTrue(out.contains("已知门：主世界=无"), out);
        assertTrue(out.substring(open).contains("已知门：主世界=(0,64,0)"), out);
    }

    @Test
    void summonAllPutsEveryCreatureAndAFireflyAhead() {
        // look 0 0 faces +z, so spawns in front of the player have larger z.
        String out = Play.client(dir.resolve("w"), "look 0 0", "/sky summon all", "screen", "/sky summon firefly",
                "/sky summon kekru");
        assertTrue(out.contains("[chat] [JalveNex] 已召唤 9 只（all）"), out);
        for (String t : List.of("mutant_beast", "mutant_wing", "mutant_blaster", "cocoa_spirit", "circling_sheep",
                "sky_bird", "kekru", "sky_jellyfish")) {
            // The third coordinate after "at" is captured, one match per creature type.
            List<Double> z = all(out, "entity jalvenex:" + t + " #\\d+ at \\S+ \\S+ (\\S+):", m -> Double.valueOf(m.group(1)));
            assertEquals(1, z.size(), t + " in\n" + out);
            assertTrue(z.get(0) > 1.5, t + " ahead of the player (+z)");
        }
        assertTrue(out.contains("block entities jalvenex:sky_firefly: 1 in view"), out);
        // The firefly becomes a block, so the summon count is 0 while the block entity is
        // rendered.
        assertTrue(out.contains("[chat] [JalveNex] 已召唤 0 只（firefly）"), "the firefly block stands there\n" + out);
        assertTrue(out.contains("[chat] [JalveNex] 已召唤 1 只（kekru）"), out);
    }

    @Test
    void flyAndLandSendSheepAndSpiritsUpAndDown() {
        // The first fly sheep runs before any sheep exists, so it reports 0.
        String out = Play.client(dir.resolve("w"), "/sky fly sheep", "/sky summon sheep", "/sky summon cocoa",
                "tick 20", "/sky fly sheep", "/sky fly cocoa", "tick 8", "screen",
                "/sky land sheep", "/sky land cocoa", "tick 3", "screen", "tick 3", "screen");
        assertTrue(out.contains("[chat] [JalveNex] 已让 0 只 sheep 起飞"), out);
        for (String s : List.of("已让 1 只 sheep 起飞", "已让 1 只 cocoa 起飞", "已让 1 只 sheep 降落", "已让 1 只 cocoa 降落")) {
            assertTrue(out.contains("[chat] [JalveNex] " + s), s + " in\n" + out);
        }
        for (String t : List.of("jalvenex:circling_sheep", "jalvenex:cocoa_spirit")) {
            // Three frames: after flying 8 ticks, after 3 ticks of landing, and 3 ticks later.
            List<Double> y = ys(out, t);
            assertEquals(3, y.size(), out);
            assertTrue(y.get(0) > 64.5, t + " in the air (grass top at 64): " + y);
            // Either still falling at the last frame or already resting on the grass top at 64.0.
            assertTrue(y.get(2) < y.get(1) || y.get(2) == 64.0, t + " falls back to the grass: " + y);
        }
    }

    @Test
    void ammoListsIdsSwitchesNearbyWingsAndRefusesUnknownIds() {
        // The first switch runs before any wing exists and reports 0; after the summon it reports
        // 1; an unknown id and a bare name without namespace are both refused.
        String out = Play.server(dir.resolve("w"), "/sky ammo list", "/sky ammo jalvenex:fireball",
                "/sky summon wing", "/sky ammo jalvenex:void_bolt", "/sky ammo jalvenex:nope", "/sky ammo fireball");
        assertTrue(out.contains("[chat] [JalveNex] 可用弹药：jalvenex:erosion_bolt  jalvenex:fireball  jalvenex:void_bolt"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已把 0 只飞行异变兽的弹药切为 jalvenex:fireball"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已把 1 只飞行异变兽的弹药切为 jalvenex:void_bolt"), out);
        assertTrue(out.contains("[chat] [JalveNex] 没有这条弹药：jalvenex:nope（用 /sky ammo list 看可用的）"), out);
        assertTrue(out.contains("[chat] [JalveNex] 没有这条弹药：fireball（"), out);
    }

    @Test
    void siteGiantAndColossusListAndTeleportOntoGround() {
        String out = Play.server(dir.resolve("w"), "/sky tp", "/sky site list", "/sky site tp 1", "tick 60",
                "/sky info", "tick 20", "/sky info", "/sky giant list", "/sky giant 1", "tick 100", "/sky info",
                "tick 20", "/sky info", "/sky colossus list", "/sky colossus tp 1", "tick 200", "/sky info",
                "tick 20", "/sky info", "/sky site tp 2", "tick 60", "/sky info");
        // Captures site 1's name and centre x, y, z for comparison with where the teleport lands.
        Matcher site = Pattern.compile("  1\\) (\\S+)  中心=\\((-?\\d+),(-?\\d+),(-?\\d+)\\)").matcher(out);
        assertTrue(site.find(), out);
        // Lairs, outposts and wrecks take turns; an outpost's altar stands two blocks above its centre.
        Matcher outpost = Pattern.compile("  2\\) 破败前哨  中心=\\((-?\\d+),(-?\\d+),(-?\\d+)\\)").matcher(out);
        assertTrue(outpost.find() && out.contains("  3) 坠毁的天空遗迹  中心=("), out);
        assertTrue(out.contains("[chat] [JalveNex] 已传送到 " + site.group(1)), out);
        assertTrue(out.contains("苍穹巨树 ") && out.contains("  1) 主干 2×2 @ ("), out);
        assertTrue(out.contains("  1) 树干 4×4 @ ("), out);
        assertTrue(out.contains("[chat] [JalveNex] 已传送到巨树 #1"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已传送到苍穹巨树 #1"), out);
        List<String> p = positions(out);
        assertEquals(7, p.size(), out);
        // The landing x and z must equal the centre's; y is left free for the ground height.
        assertTrue(p.get(0).startsWith("jalvenex:sky_realm " + site.group(2) + ","), p.get(0));
        assertTrue(p.get(0).endsWith("," + site.group(4)), p.get(0));
        // Checks the pairs (0,1), (2,3) and (4,5), each /sky info 20 ticks apart after a teleport.
        for (int i = 0; i < 6; i += 2) assertEquals(p.get(i), p.get(i + 1), "standing still after teleport " + i);
        // Altar top two blocks above the centre means the player's feet sit at centre y + 3.
        assertEquals("jalvenex:sky_realm " + outpost.group(1) + "," + (Integer.parseInt(outpost.group(2)) + 3) + ","
                + outpost.group(3), p.get(6), "on the outpost's altar");
    }

    @Test
    void siteNumbersOutOfRangeOrOutsideTheSkyRealmFail() {
        // Site, giant, colossus and quest commands run first in the overworld and are refused;
        // after /sky tp the numbers 99, 0 and 8 are out of range.
        String out = Play.server(dir.resolve("w"), "/sky site 1", "/sky giant tp 1", "/sky colossus 1",
                "/sky quest done 1", "/sky quest info", "/sky tp", "/sky info", "/sky site 99", "/sky giant 99",
                "/sky colossus tp 99", "/sky site 0", "/sky king skill 8", "/sky info");
        assertTrue(out.contains("[chat] [JalveNex] 结构只在天空维度，先 /sky tp"), out);
        // Both giant tp 1 and colossus 1 give this refusal, hence two.
        assertEquals(2, out.split("巨树只在天空维度，先 /sky tp", -1).length - 1, out);
        assertTrue(out.contains("[chat] [天空领域] 必须在天空维度里才能结算遗迹"), out);
        assertTrue(out.contains("[chat] [天空领域] 必须在天空维度里才能查询遗迹状态"), out);
        assertTrue(out.contains("[chat] [JalveNex] 站点编号超范围（1-"), out);
        assertEquals(2, out.split("巨树编号超范围（1-", -1).length - 1, out);
        // Bounds come from the argument parser: site numbers start at 1 and skill numbers stop at
        // 7.
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("Integer must not be more than 7, found 8"), out);
        List<String> p = positions(out);
        // The two /sky info calls come after /sky tp and after all refusals, so equal positions
        // show none teleported.
        assertEquals(p.get(0), p.get(1), "no teleport on a refused number");
        assertFalse(out.contains("已传送到"), out);
    }

    @Test
    void kingSpawnsCastsReportsAndClears() {
        // look 0 0 puts the spikes and ring ahead; skill 1 is issued after stop so info reports
        // it.
        String out = Play.client(dir.resolve("w"), "look 0 0", "/sky king spawn", "tick 20", "/sky king curse",
                "/sky king stop", "/sky king skill 1", "/sky king info", "/sky king stop", "/sky king berserk", "/sky king trace",
                "/sky king spike", "/sky king ring", "/sky king venom", "screen", "/sky king clear", "/sky king info");
        for (String s : List.of("已召唤异变兽王", "附近兽王：HP 900 / 900   攻击 60   诅咒=未破除", "释放：震颤咆哮",
                "技能=震颤咆哮 ", "兽王已回到巡视状态", "强制狂暴化（8 秒内技能零消耗）", "兽王行为监听：",
                "已在身前放置 14 根尖刺实体", "已在脚下放出 3D 冲击环（12 个碎片实体）", "已抛出 3 发 3D 毒液弹",
                "已清除 1 只兽王", "[chat] 附近没有异变兽王")) {
            assertTrue(out.contains(s), s + " in\n" + out);
        }
        // One king is rendered, one entity per spike, and at least the ring's 12 fragments as
        // beast_fx.
        assertEquals(1, ys(out, "jalvenex:beast_king").size(), out);
        assertEquals(14, ys(out, "jalvenex:crystal_spike").size(), out);
        assertTrue(ys(out, "jalvenex:beast_fx").size() >= 12, out);
    }

    @Test
    void kingCommandsWithoutAKingNearbyFail() {
        String out = Play.server(dir.resolve("w"), "/sky king info", "/sky king skill 3", "/sky king berserk",
                "/sky king trace", "/sky king curse");
        // The pattern includes the newline, so only the bare message counts; skill prints a longer
        // variant and curse its own reply.
        assertEquals(3, out.split("\\[chat\\] 附近没有异变兽王\n", -1).length - 1, out);
        assertTrue(out.contains("[chat] 附近没有异变兽王，先 /sky king spawn"), out);
        assertTrue(out.contains("[chat] [天空领域] 附近 64 格没有兽王。当前诅咒=**未破除**"), out);
    }

    @Test
    void rebuildPlacesTheCastleAndRuinsAgain() {
        // Inside the castle's upper floor (bounds as /sky quest info reports them), here in the flat overworld.
        String out = Play.server(dir.resolve("w"), "goto 290 175 178", "/sky diag", "/sky rebuild castle",
                "/sky diag", "/sky rebuild", "/sky rebuild ruins");
        assertTrue(out.contains("建筑：§f天空废弃城堡"), out);
        // The first diag samples before any rebuild and finds no mod blocks; the second follows
        // the castle rebuild.
        List<Integer> n = all(out, "采样点里模组方块 (\\d+) 个", m -> Integer.valueOf(m.group(1)));
        assertEquals(0, n.get(0), out);
        assertTrue(n.get(1) > 0, out);
        // A rebuild with no argument also rebuilds the castle, giving the message twice.
        assertEquals(2, out.split("\\[chat\\] 已原地重建 城堡（4 个区块）", -1).length - 1, out);
        assertTrue(out.contains("[chat] 已原地重建 遗迹（1 个区块）"), out);
    }

    @Test
    void questDoneSavesProgressWithChestsCleanRemovesThemAndResetClears() {
        // The first clean finds nothing; completing two ruins and the castle places chests, the
        // second clean removes 11, the third finds none.
        String out = Play.server(dir.resolve("w"), "/sky tp", "/sky quest clean", "/sky quest done 1",
                "/sky quest info", "/sky quest done 2", "/sky quest castle", "/sky quest clean", "/sky quest clean");
        assertTrue(out.contains("[chat] [天空领域] 遗迹1=✔ 遗迹2=✘ 城堡一楼=✘"), out);
        assertTrue(out.contains("已开战=true 已清剿=true 剩余怪=0"), out);
        List<Integer> cleaned = all(out, "已清掉 (\\d+) 个残留宝箱", m -> Integer.valueOf(m.group(1)));
        assertEquals(List.of(0, 11, 0), cleaned, "2 + 2 ruins chests and 7 castle chests");
        // Reuses world w, so a new server start reads the progress saved by the previous run.
        out = Play.server(dir.resolve("w"), "/sky tp", "/sky quest info", "/sky quest reset");
        assertTrue(out.contains("[chat] [天空领域] 遗迹1=✔ 遗迹2=✔ 城堡一楼=✔ 二楼=✔"), "saved\n" + out);
        assertTrue(out.contains("[chat] [天空领域] 任务进度已清零并写回存档。"), out);
        // A third start in the same world shows the reset was written to the save.
        out = Play.server(dir.resolve("w"), "/sky tp", "/sky quest info");
        assertTrue(out.contains("[chat] [天空领域] 遗迹1=✘ 遗迹2=✘ 城堡一楼=✘ 二楼=✘"), "reset saved\n" + out);
    }

    @Test
    void bookAdvInfoAndDiagReport() {
        // The zh book is given into an empty hand, and the place attempt shows it arrived as a
        // written book.
        String out = Play.server(dir.resolve("w"), "hold minecraft:air", "/sky book zh", "place 3 64 3",
                "/sky book en", "/sky book", "tick 40", "/sky adv", "/sky info", "/sky diag");
        assertTrue(out.contains("[chat] [JalveNex] 已发放笔记（语言=zh_cn）\nnot a block item: minecraft:written_book"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已发放笔记（语言=en_us）"), out);
        assertTrue(out.contains("[chat] [JalveNex] explore_sky=✔ portal_open=✘ root=✘"), out);
        assertTrue(out.contains("| 站在岛上=否"), out);
        assertTrue(out.contains("[chat] [JalveNex] 维度=minecraft:overworld 位置=(0,64,0) 主岛地表="), out);
        assertTrue(out.contains("[chat] [JalveNex] 已知门：主世界=无  天空=无"), out);
        assertTrue(out.contains("[chat] [JalveNex] 结构站点 "), out);
        assertTrue(out.contains("[chat] §b[测试火把] §f(0, 64, 0)"), out);
    }

    @Test
    void crystalFloatsACoreAheadAndClearRemovesThem() {
        // Both cores float 3 blocks ahead at the same spot; the second clear finds none left.
        String out = Play.client(dir.resolve("w"), "look 0 0", "/sky crystal blue", "/sky crystal corrupted", "screen",
                "/sky crystal clear", "/sky crystal clear");
        assertTrue(out.contains("[chat] [JalveNex] 已刷出晶核（3 格外）"), out);
        assertTrue(out.contains("[chat] [JalveNex] 已刷出被腐蚀的晶核（3 格外）"), out);
        assertEquals(2, out.split("entity jalvenex:floating_core #\\d+ at 0.5 65.6 3.5:", -1).length - 1, out);
        assertTrue(out.contains("[chat] [JalveNex] 已清除 2 颗高空晶核\n[chat] [JalveNex] 已清除 0 颗高空晶核"), out);
    }

    @Test
    void jalvenexAliasGivesTheSameResultsAsSky() {
        // Covers gives, summons, lists, teleports and quest changes, in an order where later
        // commands depend on earlier ones such as tp before site 1.
        List<String> subs = List.of("info", "kit", "core", "give rod", "give berry", "give saddle", "summon all",
                "fly sheep", "land cocoa", "ammo list", "ammo jalvenex:fireball", "site list", "giant list",
                "colossus list", "diag", "portal", "quest info", "tp", "site 1", "giant tp 1", "colossus 1",
                "quest done 1", "quest info", "quest reset", "back", "info");
        // Separate world directories a and b, so neither run sees the other's changes.
        String sky = chat(Play.server(dir.resolve("a"), subs.stream().map(s -> "/sky " + s).toArray(String[]::new)));
        String alias = chat(Play.server(dir.resolve("b"), subs.stream().map(s -> "/jalvenex " + s).toArray(String[]::new)));
        assertTrue(sky.contains("已传送到巨树 #1") && sky.contains("遗迹1=✔"), sky);
        // The whole chat transcript must match line for line.
        assertEquals(sky, alias);
    }

    /**
     * With (?m) the anchors match at each line, so only chat lines are joined and other output
     * such as render dumps or errors is ignored.
     */
    private static String chat(String out) {
        return String.join("\n", all(out, "(?m)^\\[chat\\] .*$", Matcher::group));
    }
}
