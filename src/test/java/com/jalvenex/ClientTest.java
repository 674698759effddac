/*
 * Drives the client through scripted input lines with Play.client and checks the printed
 * transcript: screens, HUD text, entity and block renderers, clouds and particle counters. Each
 * test builds one command list, runs it in a world under the per-test temp directory, then cuts
 * the output between marker lines with after, indexOf and lastIndexOf so each assertion sees only
 * the frame it means. Most scripts start with CLOSE twice, once for the announcement and once for
 * the title screen under it; the announcement tests instead rely on it being open at start.
 * Particle checks read the last "made, expired" counters printed for a type.
 */
package com.jalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J34-J40: the client's screens, HUD, renderers and particles, as the start's client draws them. */
class ClientTest {
    /**
     * JUnit gives every test a new directory, so each test's world and its config file for the
     * announcement start absent.
     */
    @TempDir
    Path dir;

    /** Closes the announcement and the title screen it opened over. */
    private static final String CLOSE = "press escape";

    /**
     * Every run through this helper uses the same path dir/world, so a second play call within one
     * test sees whatever the first run wrote, which the announcement tests depend on.
     */
    private String play(String... lines) {
        return Play.client(dir.resolve("world"), lines);
    }

    /** The text after the last line that starts so. */
    private static String after(String out, String start) {
        // Searching for a newline before start matches only at line starts; the returned text
        // keeps that newline, which is why callers test startsWith("\nscreen ..."). A match at the
        // very first character of out has no newline before it and is not found.
        int i = out.lastIndexOf("\n" + start);
        assertTrue(i >= 0, start + " in\n" + out);
        return out.substring(i);
    }

    @Test
    void skyMapOpensTheMapScreen() {
        // Both closes leave no screen open, so the last screen dump is the one the sky map's use
        // opened.
        String out = play(CLOSE, CLOSE, "hold jalvenex:sky_map", "use", "screen", "quit");
        String map = after(out, "screen ");
        assertTrue(map.startsWith("\nscreen SkyMapScreen \"Sky Map\":"), map);
        assertTrue(map.contains("text \"Map of the Sky Realm\""), map);
    }

    @Test
    void keyJOpensTheTestPanelWhoseButtonRunsItsCommand() {
        // The click names the button by its command, and the output must then show the click line
        // followed directly by the kit's chat line.
        String out = play(CLOSE, CLOSE, "key J", "tick", "screen", "click /sky kit", "screen", "quit");
        String panel = after(out, "screen TestPanelScreen");
        assertTrue(panel.contains("[进入天空领域  /sky tp] button at"), panel);
        assertTrue(panel.contains("[发全套材料  /sky kit] button at"), panel);
        assertTrue(out.contains("clicked /sky kit\n[chat] [JalveNex] 已发放：天空残骸碎片×72"), out);
        assertFalse(after(out, "clicked").contains("screen TestPanelScreen"), "the panel closes on a click");
    }

    @Test
    void testPanelPagesPastEighteenRowsAndOpensOnlyWithNoOtherScreen() {
        // Only one CLOSE comes first, so the first key J arrives while the title screen is open;
        // the second CLOSE dismisses the title and the next J opens the panel, which then takes
        // ten scroll -1 notches.
        String out = play(CLOSE, "key J", "tick", "screen", CLOSE, "key J", "tick", "screen",
                "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1", "scroll -1",
                "scroll -1", "scroll -1", "screen", "click colossus tp 2", "quit");
        // J over the title screen does nothing.
        String overTitle = out.substring(out.indexOf("pressed J"), out.lastIndexOf("pressed J"));
        // The text between the first and last "pressed J" holds the dump taken after the first J,
        // which must still be the title screen.
        assertTrue(overTitle.contains("screen TitleScreen") && !overTitle.contains("TestPanel"), overTitle);
        String last = after(out, "screen TestPanelScreen");
        // From the first panel dump up to the last one: the panel as it first opened, before any
        // scrolling.
        String page1 = out.substring(out.indexOf("screen TestPanelScreen"), out.lastIndexOf("screen TestPanelScreen"));
        // The heading gives the shown range and the total; group 1 is the total, for example 23
        // rows.
        Matcher total = Pattern.compile("第 1-18 项 / 共 (\\d+) 项").matcher(page1);
        assertTrue(total.find(), page1);
        int rows = Integer.parseInt(total.group(1));
        assertTrue(rows > 18, page1);
        // Splitting on the button marker gives one more piece than there are buttons as long as
        // text follows the last one, so length - 1 is the button count.
        assertEquals(18, page1.split("\\] button at").length - 1, page1);
        assertFalse(page1.contains("/sky colossus tp"), page1);
        // Two rows a notch, held at the last page, with the site, giant and colossus rows.
        assertTrue(last.contains("第 " + (rows - 17) + "-" + rows + " 项 / 共 " + rows + " 项"), last);
        assertEquals(18, last.split("\\] button at").length - 1, last);
        // The /sky tp row is first on page one, so its absence shows the list scrolled off the
        // top.
        assertFalse(last.contains("/sky tp]"), last);
        for (String row : List.of("异变兽王的巢穴 #1", "/sky giant tp 1", "/sky giant tp 3", "/sky colossus tp 2")) {
            assertTrue(last.contains(row), row + " in\n" + last);
        }
        // Clicking a colossus row in the overworld runs the command and gets the refusal that asks
        // for /sky tp first.
        assertTrue(out.contains("clicked colossus tp 2\n[chat] [JalveNex] 巨树只在天空维度，先 /sky tp"), out);
    }

    @Test
    void announcementOpensOnceAndIsDoneOnlyFromTheBottom() throws IOException {
        // Done is tried at the top and one notch down, giving two refusals; scroll -20 then
        // reaches the bottom before the third try.
        String out = play("click done", "scroll -1", "click done", "scroll -20", "screen", "click done", "screen",
                "quit");
        // Everything before the first refusal is the announcement exactly as it first opened.
        String start = out.substring(0, out.indexOf("no button done"));
        assertTrue(start.contains("screen AnnouncementScreen \"JalveNex News\":"), out);
        assertTrue(start.contains("text \"Scroll to the end to continue\""), start);
        assertTrue(start.contains("[Done] button (inactive)"), start);
        // Inactive at the top and one notch down; active at the bottom.
        assertTrue(out.contains("no button done\nno button done\n"), out);
        // Between the last refusal and the successful click lies the dump taken after scrolling to
        // the bottom.
        String bottom = out.substring(out.lastIndexOf("no button done"), out.indexOf("clicked done"));
        assertTrue(bottom.contains("text \"You have read it all\"") && bottom.contains("[Done] button at"), bottom);
        String closed = after(out, "clicked done");
        assertTrue(closed.contains("screen TitleScreen \"Minecraft\":") && closed.contains("[News] button at"), closed);
        // The accepted Done press writes the read version into this file under the test's
        // directory.
        Path config = dir.resolve("config/jalvenex-announcement.properties");
        assertTrue(Files.readString(config).contains("read_version=1.0.0"), Files.readString(config));

        // A second run in the same world directory: with the version read, the title shows first
        // and only the News button opens the announcement.
        String again = play("click news", "screen", "quit");
        String title = again.substring(0, again.indexOf("clicked news"));
        assertTrue(title.contains("screen TitleScreen"), again);
        assertFalse(title.contains("AnnouncementScreen"), "read version pops up again:\n" + again);
        assertTrue(after(again, "clicked news").contains("screen AnnouncementScreen \"JalveNex News\":"), again);
    }

    @Test
    void announcementComesBackUntilDoneAndForANewerVersion() throws IOException {
        // Closed with Esc: not shown again this launch, but unread.
        String out = play(CLOSE, "title", "quit");
        assertTrue(after(out, "screen ").startsWith("\nscreen TitleScreen"), out);
        Path config = dir.resolve("config/jalvenex-announcement.properties");
        // Closing with Esc writes no config file, so the next launch still counts it as unread.
        assertFalse(Files.exists(config));
        assertTrue(play("quit").contains("screen AnnouncementScreen"), "unread shows again");
        Files.createDirectories(config.getParent());
        // A read version older than the current one brings the announcement back.
        Files.writeString(config, "read_version=0.9.0\n");
        assertTrue(play("quit").contains("screen AnnouncementScreen"), "an older read version shows again");
    }

    /**
     * Summons a cocoa spirit, feeds it four berries, saddles it and interacts once more with an
     * empty hand; the lines are joined by newlines into one string that the tests pass as a single
     * script argument.
     */
    private static final String RIDE = "/sky summon cocoa\nhold jalvenex:velvet_berry 4\ninteract jalvenex:cocoa_spirit\n"
            + "interact jalvenex:cocoa_spirit\ninteract jalvenex:cocoa_spirit\ninteract jalvenex:cocoa_spirit\n"
            + "hold minecraft:saddle\ninteract jalvenex:cocoa_spirit\nhold minecraft:air\ninteract jalvenex:cocoa_spirit";

    @Test
    void hudShowsWhileRidingASpirit() {
        // The screen dump before RIDE gives the unmounted HUD; the one after RIDE and a tick gives
        // the riding HUD; key X then dismounts.
        String out = play(CLOSE, CLOSE, "screen", RIDE, "tick", "screen", "key X", "tick", "screen", "quit");
        // Output before the summon chat, so its last hud line is from before riding.
        String before = out.substring(0, out.indexOf("[chat] [JalveNex] 已召唤"));
        assertTrue(after(before, "hud:").startsWith("\nhud: nothing drawn"), before);
        // X dismounts and the HUD goes.
        assertTrue(after(out, "hud:").startsWith("\nhud: nothing drawn"), out);
        // The last HUD dump before X was pressed, taken while riding.
        String hud = after(out.substring(0, out.indexOf("pressed X")), "hud:");
        assertTrue(hud.contains("text \"Cocoa Spirit\" at 165,178 #FFFFFFFF\n  text \"Hunger\" at 167,188"), hud);
        assertTrue(hud.contains("text \"Fatigue\" at 167,199"), hud);
        assertTrue(hud.contains("text \"You are not steering\" at 165,168 #FFD8483B"), hud);
        assertTrue(hud.contains("5 filled rectangles"), hud);
    }

    @Test
    void hudWarnsOnlyWithoutControlOrWhenTooTired() {
        // Holding the fishing rod while riding gives control, so no steering warning shows; 4000
        // ticks of steering with jump then wear the spirit out.
        String out = play(CLOSE, CLOSE, RIDE, "hold jalvenex:velvet_fishing_rod", "tick", "screen",
                "steer 0 0 jump", "tick 4000", "screen", "quit");
        // The first HUD dump that has content, up to the last one: the frame while steering,
        // before fatigue.
        String steering = out.substring(out.indexOf("\nhud:\n"), out.lastIndexOf("\nhud:"));
        assertTrue(steering.contains("text \"Fatigue\""), steering);
        assertFalse(steering.contains("not steering") || steering.contains("Too tired"), steering);
        // The HUD after the 4000 ticks, where only the fatigue warning may show.
        String tired = after(out, "hud:");
        assertTrue(tired.contains("text \"Too tired to fly\" at 165,168 #FFD8483B"), tired);
        assertFalse(tired.contains("not steering"), tired);
        // The ascent leaves a vortex under the spirit.
        assertTrue(made(out, "vortex_swirl") > 0, out);
    }

    @Test
    void everyEntityRendererDrawsFromItsState() {
        // Summons and spawns enough so every listed entity type is in view for one frame dump.
        String out = play(CLOSE, CLOSE, "/sky summon wing", "tick 55", "goto 15 64 0", "tick 2", "/sky summon all",
                "hold minecraft:shears", "interact jalvenex:circling_sheep", "/sky king spawn", "/sky king spike",
                "/sky king ring", "/sky crystal blue", "tick", "screen", "quit");
        // Only the frame after the last crystal chat is checked, so all entities summoned earlier
        // are present.
        String frame = out.substring(out.lastIndexOf("[chat] [JalveNex] 已刷出晶核"));
        for (String type : List.of("beast_king", "floating_core", "beast_fx", "crystal_spike", "mutant_beast",
                "mutant_wing", "mutant_blaster", "erosion_bolt", "cocoa_spirit", "circling_sheep", "sky_bird", "kekru",
                "sky_jellyfish")) {
            // The submit count must start with 1 to 9, so a renderer reporting zero submits fails.
            assertTrue(Pattern.compile("entity jalvenex:" + type + " #\\d+ at .*: \\w+Renderer, [1-9]\\d* submits")
                    .matcher(frame).find(), type + " in\n" + frame);
        }
        for (String model : List.of("BeastKingModel entity_cutout(jalvenex:textures/entity/beast_king.png), 88 boxes",
                "[order 1] model GlowModel eyes(jalvenex:textures/entity/beast_king.png)",
                "MutantBeastModel", "MutantWingModel", "MutantBlasterModel", "CocoaSpiritModel", "SkyBirdModel",
                "KekruModel entity_cutout(jalvenex:textures/entity/kekru.png)", "SkyJellyfishModel",
                "[order 1] model BeastFxModel", "item 1 jalvenex:erosion_bolt",
                "item 1 jalvenex:crystal_core\n  geometry entity_translucent_emissive(jalvenex:textures/entity/crystal_core.png), 48 vertices",
                // Sheared: the wool is not drawn (21 boxes with it).
                "CirclingSheepModel entity_cutout(jalvenex:textures/entity/circling_sheep.png), 17 boxes")) {
            assertTrue(frame.contains(model), model + " in\n" + frame);
        }
    }

    @Test
    void fireflyAndCoreRenderersAndTheSkyRealmClouds() {
        // The firefly block and then the corrupted core are checked in the overworld, then the
        // clouds after /sky tp.
        String out = play(CLOSE, CLOSE, "/sky summon firefly", "screen", "hold jalvenex:sky_firefly",
                "/sky crystal corrupted", "screen", "/sky tp", "tick", "screen", "quit");
        // The overworld dump between the firefly summon and the crystal spawn.
        String home = out.substring(out.indexOf("[chat] [JalveNex] 已召唤"), out.indexOf("[chat] [JalveNex] 已刷出"));
        assertTrue(home.contains("block entities jalvenex:sky_firefly: 1 in view, SkyFireflyBlockRenderer, 3 submits"), home);
        // The item models are drawn only with their stack in view: here only the block's firefly.
        assertEquals(1, home.split("model SkyFireflyBlockModel").length - 1, home);
        assertFalse(home.contains("core.png"), home);
        assertTrue(home.contains("game clouds: FANCY clouds at y=192.0"), home);
        assertFalse(home.contains("clouds by"), home);
        // From the crystal spawn until arrival, where the held firefly item and the core are both
        // drawn.
        String held = out.substring(out.indexOf("[chat] [JalveNex] 已刷出"), out.indexOf("You arrive"));
        assertTrue(held.contains("held item: 4 submits\n  item 1 jalvenex:sky_firefly\n"
                + "  model SkyFireflyBlockModel entity_cutout_no_outline(jalvenex:textures/entity/sky_firefly.png), 13 boxes"), held);
        assertTrue(held.contains("item 1 jalvenex:corrupted_core\n"
                + "  geometry entity_translucent_emissive(jalvenex:textures/entity/corrupted_core.png)"), held);
        // After arriving in the sky realm the clouds must come from the isle clouds at y=50.0
        // instead of the game's at 192.0.
        String sky = after(out, "[chat] You arrive");
        assertTrue(sky.contains("clouds by jalvenex:isle_clouds: FANCY clouds at y=50.0"), sky);
        assertFalse(sky.contains("game clouds"), "the isle clouds replace the game's:\n" + sky);
    }

    /**
     * Keeps only the last match, so the counters reflect the final report; a type never printed
     * yields {0, 0}.
     */
    private static int[] particles(String out, String type) {
        Matcher m = Pattern.compile("jalvenex:" + type + ": (\\d+) made, (\\d+) expired").matcher(out);
        int[] last = {0, 0};
        while (m.find()) last = new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        return last;
    }

    private static int made(String out, String type) {
        return particles(out, type)[0];
    }

    @Test
    void ritualAndKingSkillParticlesAreMadeAndExpire() {
        // The portal ritual runs 300 ticks, then king skills and venom run for another 240 ticks
        // before the dump.
        String out = play(CLOSE, CLOSE, "/sky portal", "tick 300", "/sky king spawn", "/sky king skill 5", "tick 40",
                "/sky king stop", "/sky king skill 7", "/sky king venom", "tick 200", "screen", "quit");
        // Only the last particle report is searched, after all effects have had time to expire.
        String frame = after(out, "particles: ");
        for (String type : List.of("sky_spark", "rune_glyph", "chaos_swirl", "star_dust", "void_wisp", "sky_beam",
                "beast_ring", "beast_spike", "beast_venom", "beast_decal")) {
            int[] n = particles(frame, type);
            assertTrue(n[0] > 0 && n[1] > 0, type + " made and expired in\n" + frame);
        }
        // Venom drops splash on the ground before their 30-35 ticks run out.
        String drops = Play.client(dir.resolve("drops"), CLOSE, CLOSE, "/sky king spawn", "/sky king skill 6", "tick 30",
                "screen", "quit");
        assertTrue(particles(drops, "beast_venom")[1] > 0, drops);
    }
}
