/*
 * Builds a written book in server memory, in Chinese or English, and hands it to players either
 * once per player or on demand. `create` picks an edition from a language code, turns each {title,
 * body} pair into a styled page and stores the pages as the item's written-book content. `deliver`
 * puts the book in the inventory, drops it if the inventory refuses it, and plays a page-turn
 * sound. `giveOnce` gates delivery on a milestone kept by `QuestProgress` and awards the
 * sky-exploration advancement. `onPlayerLogin` runs that path at each login.
 */
package com.jalvenex.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * "来自天空某人的笔记" — a written book handed to players once, presenting
 * the Sky Island plot and how to get through it.
 *
 * The book is generated in server memory at give time, in Chinese or English,
 * so its text lives in code.
 */
public final class SkyGuidebook {

    /**
     * Goes into the book's title slot, and `ZH_AUTHOR` into its author slot, only when `create`
     * chooses the Chinese edition.
     */
    private static final String ZH_TITLE = "来自天空某人的笔记";
    private static final String ZH_AUTHOR = "某个没能回来的人";

    /**
     * Not instantiable; everything here is reached through static methods.
     */
    private SkyGuidebook() {}

    /** {section title, body} — one section per written page. */
    private static final List<String[]> ZH_PAGES = List.of(
            new String[] { "",
                    "我把这本册子从上面扔下来。\n下面写的每一件事，我都\n亲眼见过。\n\n如果你捡到了它，请读完。" },
            new String[] { "一、那座岛",
                    "云海之上最先浮起来的\n那块陆地，我们叫它\n「初生浮岛」。\n\n它曾是天空的心脏：\n苍原草、晶杉、浆果、\n会飞的羊……\n一切都靠岛心那口\n天空之泉活着。" },
            new String[] { "二、它来了",
                    "「异变兽王」不属于\n这座岛。\n\n它从更远的黑暗里坠下来，\n落在岛心，把泉眼占成了\n自己的巢穴。\n\n从那天起，天空开始褪色。" },
            new String[] { "三、两根钉子",
                    "兽王自己干不了这么多事。\n\n它在岛上留下两处\n「遗迹残骸」，又在最高处\n立起一座「城堡」。\n\n这两座建筑像两根钉子，\n把岛钉在天空上，日夜\n不停地抽走它的能量。\n你在岛上遇到的每一只\n怪物，都是被派出去\n收集能量的爪牙。" },
            new String[] { "四、雷",
                    "城堡四周会落雷。\n那不是天气，是结界。\n\n只要两座遗迹还在兽王\n手里，结界就不会停：\n靠近就挨劈，越近越疼；\n在城堡里挖不动、放不下、\n箱子也打不开。\n\n别硬闯。\n先去拆它的爪牙。" },
            new String[] { "五、怎么去那里（1）",
                    "① 挖「天空残骸矿石」：\n   地下有，深层也有。\n   挖掉直接出 1~2 个\n   「天空残骸碎片」。\n\n② 9 个碎片 → 合成\n   「天空核心」。\n\n③ 「混沌方块」 =\n   青金石×2 + 红石粉×2\n   （无序合成），备 8 个。" },
            new String[] { "五、怎么去那里（2）",
                    "④ 挖一个 3×3 的坑。\n\n⑤ 外圈 8 格摆满\n   混沌方块，正中间\n   放「天空核心」。\n\n⑥ 它会自己亮起来：\n   六段仪式之后，坑里\n   会张开一扇传送门。\n\n跳进去。" },
            new String[] { "六、怎么解救（1）",
                    "① 两座「遗迹残骸」：\n   杀光里面所有敌对生物。\n\n   清空那一刻会有光从\n   尸体飞向建筑中心，\n   随后「宝箱」才显现。\n\n   （宝箱在清剿前根本\n   不存在，别费劲去找。）" },
            new String[] { "六、怎么解救（2）",
                    "② 两座都清完，城堡的\n   雷暴结界就破了，\n   那时才进得去城堡。\n\n③ 城堡分一楼和二楼。\n   清完一整层，那一层\n   的宝箱才会出现：\n   一楼 2 个、二楼 5 个。" },
            new String[] { "六、怎么解救（3）",
                    "④ 最后去岛心的巢穴，\n   异变兽王躺在那里。\n\n   它被诅咒着：两座遗迹\n   没清完之前，它有 900\n   点血、一击 60 点 ——\n   那是必死。破咒之后\n   只剩 300 血、12 点。" },
            new String[] { "六、怎么解救（4）",
                    "⑤ 穿齐「芒」套装（头盔\n   / 胸甲 / 护腿 / 靴子）\n   并手持「星辉剑·芒」：\n   你对它伤害 ×2.5，\n   它打你的伤害 ×0.25。\n\n⑥ 它死后不会再出现。" },
            new String[] { "最后",
                    "巢穴深处会留下一只宝箱。\n那是这座岛还给你的东西。\n\n我把册子扔下来的时候，\n岛已经开始塌了。\n\n如果你读到这一页，\n并且正站在巢穴里 ——\n\n替我把天空还给它。" });

    // ---------------------------------------------------------------------
    // English edition, with the same sections as the Chinese one.
    // ---------------------------------------------------------------------

    private static final String EN_TITLE = "A Note from Someone";
    /**
     * Paired with `EN_TITLE` in `create` whenever the language code does not start with "zh",
     * including a null code.
     */
    private static final String EN_AUTHOR = "one who never returned";

    /**
     * Has the same twelve sections as `ZH_PAGES`, index 0 as heading and index 1 as body, so
     * either edition yields a twelve-page book. The bodies' embedded "\n" characters are the only
     * line breaks beyond the book's own wrapping. The empty heading on the first entry makes
     * `page` emit the body alone.
     */
    private static final List<String[]> EN_PAGES = List.of(
            new String[] { "",
                    "I threw this book down\nfrom up there.\n\nEverything written in\nit, I saw with my own\neyes.\n\nIf you found it, please\nread it to the end." },
            new String[] { "I. The Island",
                    "The first land that rose\nabove the sea of clouds.\nWe called it the Nascent\nIsle.\n\nIt was the heart of the\nsky: sky grass, crystal\nfir, berries, sheep that\nfly. All of it lived on\nthe Sky Spring at the\ncore of the island." },
            new String[] { "II. It Came",
                    "The Mutant Beast King\ndoes not belong to this\nisland.\n\nIt fell out of a farther\ndarkness, landed on the\ncore, and made the\nspring its lair.\n\nSince that day the sky\nhas been losing colour." },
            new String[] { "III. Two Spikes",
                    "The King cannot do all of\nit alone.\n\nIt left two Ruins on the\nisland and raised a\ncastle on the highest\nground. Those two\nbuildings are spikes\npinning the isle to the\nsky, draining it day and\nnight. Every monster you\nmeet there was sent out\nto harvest that energy." },
            new String[] { "IV. The Lightning",
                    "Lightning falls around\nthe castle. That is not\nweather, it is a ward.\n\nWhile both ruins are the\nKing's, the ward never\nstops: come close and it\nstrikes, the closer the\nworse. Inside you cannot\nbreak, place, or open a\nchest.\nDo not force it.\nCut the claws first." },
            new String[] { "V. Getting There (1)",
                    "1. Mine Sky Wreckage Ore\n   underground (the\n   deepslate variant too).\n   It drops 1-2 Wreckage\n   Fragments.\n\n2. Craft 9 fragments\n   into one Sky Core.\n\n3. Chaos Block =\n   Lapis x2 + Redstone x2.\n   Prepare 8 of them." },
            new String[] { "V. Getting There (2)",
                    "4. Dig a 3x3 pit.\n\n5. Fill the outer 8\n   slots with Chaos\n   Blocks, put the Sky\n   Core in the middle.\n\n6. It lights up by\n   itself: after six\n   stages a portal opens\n   in the pit.\n\nJump in." },
            new String[] { "VI. How to Save It (1)",
                    "1. Two Ruins: kill every\n   hostile mob inside.\n\n   The moment it is\n   clear, a light flies\n   from the bodies to the\n   centre, and only then\n   does a chest appear.\n\n   (The chest does not\n   exist before that.\n   Do not waste time.)" },
            new String[] { "VI. How to Save It (2)",
                    "2. Clear both ruins and\n   the castle's storm ward\n   breaks. Only then can\n   you go inside.\n\n3. The castle has a first\n   floor and a second\n   floor. Clear a whole\n   floor and its chests\n   appear: 2 on the\n   first, 5 on the\n   second." },
            new String[] { "VI. How to Save It (3)",
                    "4. Last, go to the lair at\n   the island's core. The\n   Beast King lies there.\n\n   It is cursed: while\n   any ruin still stands\n   it has 900 HP and hits\n   for 60 - certain death.\n   Break the curse and it\n   drops to 300 HP / 12." },
            new String[] { "VI. How to Save It (4)",
                    "5. Wear the full Mang set\n   (helm, chest, legs,\n   boots) and hold the\n   Starblade of Mang:\n   you deal x2.5, it\n   deals x0.25 to you.\n\n6. Once dead, it never\n   returns." },
            new String[] { "Finally",
                    "A chest is left deep in\nthe lair. That is the\nisland paying you back.\n\nWhen I threw this book\ndown, the island was\nalready coming apart.\n\nIf you are reading this\npage while standing in\nthe lair -\n\ngive the sky back to it." });

    /**
     * Combines one section into a single page component. For example, {"I. The Island", "The first
     * land…"} becomes a bold dark-purple heading, a newline, then the plain body.
     */
    private static Component page(String title, String body) {
        // The empty root carries no style, so the heading style stays on the heading child and
        // does not spread to the body appended after it.
        MutableComponent text = Component.literal("");
        // A null or empty heading skips both the heading and its newline, so the body starts on
        // the page's first line.
        if (title != null && !title.isEmpty()) {
            text.append(Component.literal(title)
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            text.append(Component.literal("\n"));
        }
        text.append(Component.literal(body));
        return text;
    }

    /** Generate the notebook in the given language (zh_* → Chinese, else English). */
    public static ItemStack create(String language) {
        // The case-insensitive prefix test makes "zh_cn", "ZH_TW" and "zh_hk" all select Chinese,
        // while "en_us", "ja_jp" or null select English. Locale.ROOT keeps the lowercasing
        // independent of the server's default locale.
        boolean chinese = language != null && language.toLowerCase(Locale.ROOT).startsWith("zh");
        List<String[]> raw = chinese ? ZH_PAGES : EN_PAGES;
        String title = chinese ? ZH_TITLE : EN_TITLE;
        String author = chinese ? ZH_AUTHOR : EN_AUTHOR;
        // Sized to the page count up front, since exactly one page is added per section.
        List<Filterable<Component>> pages = new ArrayList<>(raw.size());
        // passThrough gives each page the same text for filtered and unfiltered readers.
        for (String[] p : raw) pages.add(Filterable.passThrough(page(p[0], p[1])));
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 marks the book as an original rather than a copy, and the final true flags
        // the content as already resolved. List.copyOf hands the component an unmodifiable page
        // list.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough(title), author, 0, List.copyOf(pages), true));
        return book;
    }

    /** Same, picking the edition from the player's own language setting. */
    public static ItemStack createFor(ServerPlayer player) {
        // `getLanguage` reports the client's language code, such as "en_us", which `create` then
        // tests for the "zh" prefix.
        return create(player.getLanguage());
    }

    public static boolean giveOnce(ServerPlayer player) {
        // Only a server-side level can hold quest progress. Elsewhere the method returns false
        // without recording anything or giving a book.
        if (!(player.level() instanceof ServerLevel level)) return false;
        // Record the milestone first; if it was already set, the player has had the book.
        if (!QuestProgress.giveNotebookOnce(level, player.getUUID())) return false;
        // This line is reached only when the milestone call returns true. The book is therefore
        // built in the player's current language at that moment.
        deliver(player, createFor(player));
        // Awarded together with the first delivery. `onPlayerLogin` covers players recorded
        // earlier.
        SkyAdvancements.award(player, SkyAdvancements.EXPLORE_SKY);
        // True tells the caller that a book was actually delivered on this call.
        return true;
    }

    /** Gives the book regardless of the once-per-player milestone. */
    public static void giveAlways(ServerPlayer player, String language) {
        // An explicit language overrides the player's own, and null falls back to it. No milestone
        // is read or written and no advancement is granted, so repeated calls give repeated books.
        deliver(player, create(language != null ? language : player.getLanguage()));
    }

    private static void deliver(ServerPlayer player, ItemStack book) {
        // When `add` returns false, for example because the inventory is full, the book is dropped
        // at the player instead of being lost.
        if (!player.getInventory().add(book)) player.drop(book, false);
        // A null player argument plays the sound for everyone in range, including the receiving
        // player.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Handles the logged-in event and acts only when the entity is a `ServerPlayer`.
     */
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Also grant the advancement to players who already had the book.
            giveOnce(player);
            // Whether or not `giveOnce` gave anything, a recorded notebook leads to another award
            // call here. This brings in players whose milestone predates the advancement.
            if (player.level() instanceof ServerLevel level
                    && QuestProgress.hasNotebook(level, player.getUUID())) {
                SkyAdvancements.award(player, SkyAdvancements.EXPLORE_SKY);
            }
        }
    }
}
