/*
 * Registers the admin-only debug commands under /sky and a smaller copy under /jalvenex, each leaf
 * being a static handler that receives the Brigadier context and returns the command's int result.
 * Most handlers first resolve the executing player and return 0 when the source is not a player.
 * They then act on the player's level: teleporting between the overworld and the sky dimension,
 * spawning mobs or blocks relative to the look direction, giving items, driving the beast king,
 * rebuilding structures chunk by chunk, or listing generated sites and teleporting to them. The
 * shared helpers spawnAt, give, kingNear and fmtPos keep spawning, inventory handling, king lookup
 * and position formatting in one place. The class has no fields, so every persistent effect lives
 * in the quest, world and entity classes it calls.
 */
package com.jalvenex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.jalvenex.quest.CastleQuest;
import com.jalvenex.quest.QuestProgress;
import com.jalvenex.quest.RuinsQuest;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /sky 调试指令：传送进出天空领域、原地重建大建筑、一键发放调试物品。
 * 以及 /sky quest ...：任务调试（查状态、重置进度、清残留箱、手动完成）。
 */
public final class JalveNexCommands {
    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private JalveNexCommands() {}

    /**
     * Must be called from the command registration event so that both trees reach the dispatcher.
     * The permission check sits on each root literal, so every child node inherits it and needs no
     * check of its own.
     */
    public static void register(RegisterCommandsEvent event) {
        // Notes on the tree below: site, giant and colossus accept both "tp <n>" and a bare "<n>",
        // and the integer argument rejects values under 1. ammo's greedy string swallows the rest
        // of the line, so any text other than the literal "list" becomes an id. rebuild with no
        // argument runs the castle case (0). book with no argument defers to the client language.
        // king skill ids are limited to 1..7 by the argument type.
        var d = event.getDispatcher();
        // 调试指令只给管理员（权限等级 2）
        var root = Commands.literal("sky").requires(s -> s.hasPermission(2))
                .then(Commands.literal("tp").executes(JalveNexCommands::tp))
                .then(Commands.literal("back").executes(JalveNexCommands::back))
                .then(Commands.literal("kit").executes(JalveNexCommands::kit))
                .then(Commands.literal("core").executes(JalveNexCommands::core))
                .then(Commands.literal("portal").executes(JalveNexCommands::portal))
                // 在玩家前方召唤指定种类的生物（all = 全部）
                .then(Commands.literal("summon")
                        .then(Commands.literal("beast").executes(c -> JalveNexCommands.summon(c, "beast")))
                        .then(Commands.literal("wing").executes(c -> JalveNexCommands.summon(c, "wing")))
                        .then(Commands.literal("blaster").executes(c -> JalveNexCommands.summon(c, "blaster")))
                        .then(Commands.literal("cocoa").executes(c -> JalveNexCommands.summon(c, "cocoa")))
                        .then(Commands.literal("sheep").executes(c -> JalveNexCommands.summon(c, "sheep")))
                        .then(Commands.literal("bird").executes(c -> JalveNexCommands.summon(c, "bird")))
                        .then(Commands.literal("kekru").executes(c -> JalveNexCommands.summon(c, "kekru")))
                        .then(Commands.literal("jelly").executes(c -> JalveNexCommands.summon(c, "jelly")))
                        .then(Commands.literal("firefly").executes(c -> JalveNexCommands.summon(c, "firefly")))
                        .then(Commands.literal("all").executes(c -> JalveNexCommands.summon(c, "all"))))
                // 结构诊断（站在要查的位置输入）
                .then(Commands.literal("diag").executes(JalveNexCommands::diag))
                // 圈意绵羊 / 可可精灵起飞落地调试
                .then(Commands.literal("fly")
                        .then(Commands.literal("sheep").executes(c -> JalveNexCommands.setFlight(c, "sheep", true)))
                        .then(Commands.literal("cocoa").executes(c -> JalveNexCommands.setFlight(c, "cocoa", true))))
                .then(Commands.literal("land")
                        .then(Commands.literal("sheep").executes(c -> JalveNexCommands.setFlight(c, "sheep", false)))
                        .then(Commands.literal("cocoa").executes(c -> JalveNexCommands.setFlight(c, "cocoa", false))))
                // 钓具 / 钓饵 / 坐骑鞍一键发放
                .then(Commands.literal("give")
                        .then(Commands.literal("rod").executes(c -> JalveNexCommands.giveItem(c, "rod")))
                        .then(Commands.literal("berry").executes(c -> JalveNexCommands.giveItem(c, "berry")))
                        .then(Commands.literal("saddle").executes(c -> JalveNexCommands.giveItem(c, "saddle"))))
                // /sky ammo / site / giant / colossus / king：测试用的弹药切换、站点列表与传送、兽王调试
                .then(Commands.literal("ammo").then(Commands.literal("list").executes(JalveNexCommands::ammoList))
                        .then(Commands.argument("id", StringArgumentType.greedyString()).executes(JalveNexCommands::ammoSet)))
                .then(Commands.literal("site").then(Commands.literal("list").executes(JalveNexCommands::siteList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::siteTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::siteTp)))
                .then(Commands.literal("giant").then(Commands.literal("list").executes(JalveNexCommands::giantList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::giantTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::giantTp)))
                .then(Commands.literal("colossus").then(Commands.literal("list").executes(JalveNexCommands::colossusList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::colossusTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::colossusTp)))
                .then(Commands.literal("king")
                        .then(Commands.literal("spawn").executes(JalveNexCommands::kingSpawn))
                        .then(Commands.literal("curse").executes(JalveNexCommands::kingCurse))
                        .then(Commands.literal("info").executes(JalveNexCommands::kingInfo))
                        .then(Commands.literal("stop").executes(JalveNexCommands::kingStop))
                        .then(Commands.literal("trace").executes(JalveNexCommands::kingTrace))
                        .then(Commands.literal("spike").executes(JalveNexCommands::kingSpike))
                        .then(Commands.literal("ring").executes(JalveNexCommands::kingRing))
                        .then(Commands.literal("venom").executes(JalveNexCommands::kingVenom))
                        .then(Commands.literal("clear").executes(JalveNexCommands::kingClear))
                        .then(Commands.literal("berserk").executes(JalveNexCommands::kingBerserk))
                        .then(Commands.literal("skill")
                                .then(Commands.argument("id", IntegerArgumentType.integer(1, 7))
                                        .executes(JalveNexCommands::kingSkill))))
                .then(Commands.literal("rebuild")
                        .then(Commands.literal("castle").executes(c -> jalveNexRebuild(c, 0)))
                        .then(Commands.literal("ruins").executes(c -> jalveNexRebuild(c, 1)))
                        .executes(c -> jalveNexRebuild(c, 0)))
                .then(questCommand())
                .then(Commands.literal("book")
                        .executes(JalveNexCommands::bookAuto)
                        .then(Commands.literal("zh").executes(c -> book(c, "zh_cn")))
                        .then(Commands.literal("en").executes(c -> book(c, "en_us"))))
                .then(Commands.literal("adv").executes(JalveNexCommands::advStatus))
                .then(Commands.literal("crystal")
                        .then(Commands.literal("blue").executes(c -> crystal(c, false)))
                        .then(Commands.literal("corrupted").executes(c -> crystal(c, true)))
                        .then(Commands.literal("clear").executes(JalveNexCommands::crystalClear)))
                .then(Commands.literal("info").executes(JalveNexCommands::info));
        // The alias registered next leaves out king, rebuild, book, adv and crystal, so those
        // commands exist only under /sky.
        d.register(root);
        // 别名 /jalvenex：/sky 常用子指令的一份拷贝（同一节点对象不能挂两次，逐个再造一份）
        d.register(Commands.literal("jalvenex").requires(s -> s.hasPermission(2))
                .then(Commands.literal("tp").executes(JalveNexCommands::tp))
                .then(Commands.literal("back").executes(JalveNexCommands::back))
                .then(Commands.literal("kit").executes(JalveNexCommands::kit))
                .then(Commands.literal("core").executes(JalveNexCommands::core))
                .then(Commands.literal("portal").executes(JalveNexCommands::portal))
                .then(Commands.literal("summon")
                        .then(Commands.literal("beast").executes(c -> summon(c, "beast")))
                        .then(Commands.literal("wing").executes(c -> summon(c, "wing")))
                        .then(Commands.literal("blaster").executes(c -> summon(c, "blaster")))
                        .then(Commands.literal("cocoa").executes(c -> summon(c, "cocoa")))
                        .then(Commands.literal("sheep").executes(c -> summon(c, "sheep")))
                        .then(Commands.literal("bird").executes(c -> summon(c, "bird")))
                        .then(Commands.literal("kekru").executes(c -> summon(c, "kekru")))
                        .then(Commands.literal("jelly").executes(c -> summon(c, "jelly")))
                        .then(Commands.literal("firefly").executes(c -> summon(c, "firefly")))
                        .then(Commands.literal("all").executes(c -> summon(c, "all"))))
                .then(Commands.literal("diag").executes(JalveNexCommands::diag))
                .then(Commands.literal("fly")
                        .then(Commands.literal("sheep").executes(c -> setFlight(c, "sheep", true)))
                        .then(Commands.literal("cocoa").executes(c -> setFlight(c, "cocoa", true))))
                .then(Commands.literal("land")
                        .then(Commands.literal("sheep").executes(c -> setFlight(c, "sheep", false)))
                        .then(Commands.literal("cocoa").executes(c -> setFlight(c, "cocoa", false))))
                .then(Commands.literal("give")
                        .then(Commands.literal("rod").executes(c -> giveItem(c, "rod")))
                        .then(Commands.literal("berry").executes(c -> giveItem(c, "berry")))
                        .then(Commands.literal("saddle").executes(c -> giveItem(c, "saddle"))))
                .then(Commands.literal("ammo").then(Commands.literal("list").executes(JalveNexCommands::ammoList))
                        .then(Commands.argument("id", StringArgumentType.greedyString()).executes(JalveNexCommands::ammoSet)))
                .then(Commands.literal("site").then(Commands.literal("list").executes(JalveNexCommands::siteList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::siteTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::siteTp)))
                .then(Commands.literal("giant").then(Commands.literal("list").executes(JalveNexCommands::giantList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::giantTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::giantTp)))
                .then(Commands.literal("colossus").then(Commands.literal("list").executes(JalveNexCommands::colossusList))
                        .then(Commands.literal("tp").then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::colossusTp)))
                        .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(JalveNexCommands::colossusTp)))
                .then(questCommand())
                .then(Commands.literal("info").executes(JalveNexCommands::info)));
    }

    /**
     * /sky quest ... 任务调试。
     */
    private static LiteralArgumentBuilder<CommandSourceStack> questCommand() {
        // Builds a new builder on every call, so /sky and /jalvenex each get their own quest
        // subtree. The leaves use getPlayerOrException, so running them from a non-player source
        // ends in Brigadier's player-required error rather than a 0 result.
        return Commands.literal("quest")
                // /sky quest info —— 输出遗迹与城堡任务的当前状态
                .then(Commands.literal("info").executes(c -> {
                    ServerPlayer sp = c.getSource().getPlayerOrException();
                    RuinsQuest.debugInfo(sp);
                    // CastleQuest.debugInfo needs a ServerLevel, so the castle report is skipped
                    // when the level is not one, while the ruins report always runs.
                    if (sp.level() instanceof ServerLevel sl) CastleQuest.debugInfo(sp, sl);
                    return 1;
                }))
                // /sky quest reset —— 清保存的进度 + 重置城堡运行态；已经出现的箱子不会回收
                .then(Commands.literal("reset").executes(c -> {
                    ServerPlayer sp = c.getSource().getPlayerOrException();
                    // Both resets run only inside this ServerLevel branch, but the confirmation
                    // below is sent either way.
                    if (sp.level() instanceof ServerLevel sl) {
                        QuestProgress.resetAll(sl);
                        CastleQuest.resetRuntime();
                    }
                    c.getSource().sendSystemMessage(Component.literal(
                            "[天空领域] 任务进度已清零并写回存档。"
                                    + "⚠ 已经出现的箱子不会回收。"));
                    return 1;
                }))
                // /sky quest done 1 / 2、/sky quest castle —— 不战斗直接完成
                .then(Commands.literal("done")
                        .then(Commands.literal("1").executes(c -> {
                            // The literal names the ruin number directly: "done 1" passes 1 and
                            // "done 2" passes 2.
                            RuinsQuest.debugComplete(c.getSource().getPlayerOrException(), 1);
                            return 1;
                        }))
                        .then(Commands.literal("2").executes(c -> {
                            RuinsQuest.debugComplete(c.getSource().getPlayerOrException(), 2);
                            return 1;
                        })))
                .then(Commands.literal("castle").executes(c -> {
                    CastleQuest.debugComplete(c.getSource().getPlayerOrException());
                    return 1;
                }))
                // /sky quest clean —— 清掉遗迹与城堡任务残留的宝箱
                .then(Commands.literal("clean").executes(c -> {
                    ServerPlayer sp = c.getSource().getPlayerOrException();
                    if (sp.level() instanceof ServerLevel sl) {
                        // Adds the two counts, so the message shows one total without telling
                        // ruins chests from castle chests, e.g. 2 + 1 prints 3.
                        int n = RuinsQuest.debugCleanChests(sl) + CastleQuest.debugCleanChests(sl);
                        sp.sendSystemMessage(Component.literal(
                                "[天空领域] 已清掉 " + n + " 个残留宝箱（旧存档里旧版生成的）。"));
                    }
                    return 1;
                }));
    }

    /**
     * /sky ammo list — 列出所有可用弹药 id。
     * /sky ammo <id>   — 把周围 64 格内全部飞行异变兽的弹药切为该 id。
     */
    private static int ammoList(CommandContext<CommandSourceStack> ctx) {
        // The first flag suppresses the separator before the first id, so ids a, b, c print as "a
        // b  c" with two spaces between entries.
        StringBuilder sb = new StringBuilder("[JalveNex] 可用弹药：");
        boolean first = true;
        for (String id : com.jalvenex.fx.MutantCombat.ammoIds()) {
            if (!first) sb.append("  ");
            sb.append(id);
            first = false;
        }
        // The false flag sends the reply only to the source; the king handlers pass true, which
        // also broadcasts to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    /**
     * The id is checked against MutantCombat.ammo before any entity is touched, so an unknown id
     * changes nothing and returns 0.
     */
    private static int ammoSet(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        String id = StringArgumentType.getString(ctx, "id");
        if (com.jalvenex.fx.MutantCombat.ammo(id) == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "[JalveNex] 没有这条弹药：" + id + "（用 /sky ammo list 看可用的）"));
            return 0;
        }
        // inflate(64) grows the player's box by 64 on every side, giving a cube roughly 128 blocks
        // across; only MutantWing entities in it are switched.
        AABB box = p.getBoundingBox().inflate(64);
        int n = 0;
        for (com.jalvenex.entity.MutantWing w
                : p.level().getEntitiesOfClass(com.jalvenex.entity.MutantWing.class, box)) {
            w.setAmmo(id);
            n++;
        }
        // The count is copied into a final local because the message lambda can only capture
        // effectively final variables; the same pattern recurs in later handlers.
        final int count = n;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "[JalveNex] 已把 " + count + " 只飞行异变兽的弹药切为 " + id), false);
        return 1;
    }

    /** 在玩家前方召唤指定种类的生物（all = 全部）。 */
    private static int summon(CommandContext<CommandSourceStack> ctx, String kind) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        Level lv = p.level();
        // getLookAngle includes pitch, but only its x and z parts are used below, so looking
        // steeply up or down shrinks the forward offset toward zero.
        Vec3 lk = p.getLookAngle();
        // 基准点：视线水平方向前方 3.5 格，各种类再按固定偏移错开
        double bx = p.getX() + lk.x * 3.5, by = p.getY() + 0.8, bz = p.getZ() + lk.z * 3.5;
        // used counts only spawns that actually produced something, since spawnAt returns 0 when
        // the type creates no entity.
        int used = 0;
        // Each kind has its own offset from the base point so that "all" does not stack every mob
        // in one spot, e.g. the wing goes to (-2, +1.5, -2) and the blaster to (+2, 0, +2).
        if (kind.equals("beast") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.MUTANT_BEAST.get(), bx, by, bz);
        if (kind.equals("wing") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.MUTANT_WING.get(), bx - 2, by + 1.5, bz - 2);
        if (kind.equals("blaster") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.MUTANT_BLASTER.get(), bx + 2, by, bz + 2);
        if (kind.equals("cocoa") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.COCOA_SPIRIT.get(), bx, by + 1.5, bz);
        if (kind.equals("sheep") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.CIRCLING_SHEEP.get(), bx + 2, by + 1.0, bz + 2);
        if (kind.equals("bird") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.SKY_BIRD.get(), bx - 1, by + 3.0, bz - 1);
        if (kind.equals("kekru") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.KEKRU.get(), bx + 1, by, bz + 1);
        // The jellyfish goes 6 blocks above the base, the highest of the offsets.
        if (kind.equals("jelly") || kind.equals("all"))
            used += spawnAt(lv, com.jalvenex.registry.ModEntities.SKY_JELLYFISH.get(), bx, by + 6.0, bz);
        // The firefly is a block, not an entity. It is placed only when the target block is empty,
        // so an occupied spot leaves it out and out of the count.
        if (kind.equals("firefly") || kind.equals("all")) {
            // BlockPos.containing floors each coordinate to the block holding that point.
            BlockPos fp = BlockPos.containing(bx + 1.5, by, bz - 1.5);
            if (lv.isEmptyBlock(fp)) {
                lv.setBlockAndUpdate(fp,
                        com.jalvenex.registry.ModBlocks.SKY_FIREFLY_BLOCK.get().defaultBlockState());
                used++;
            }
        }
        final int total = used;
        // Echoes the requested kind and the number created, e.g. "all" in open air reports 9 when
        // all eight entities and the firefly block succeed.
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已召唤 %d 只（%s）", total, kind)), false);
        // Returns 1 even when nothing was spawned; the count only appears in the message.
        return 1;
    }

    /** /sky diag —— 在玩家当前位置输出结构诊断报告。 */
    private static int diag(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // StructureDiagnostics.report needs a ServerLevel and takes the player's block position,
        // so a non-server level returns 0 without a report.
        if (p.level() instanceof ServerLevel sl) {
            com.jalvenex.world.StructureDiagnostics.report(sl, p.blockPosition(), p);
            return 1;
        }
        return 0;
    }

    /**
     * /sky fly|land sheep|cocoa —— 让 24 格内所有圈意绵羊或可可精灵起飞/降落。
     */
    private static int setFlight(CommandContext<CommandSourceStack> ctx, String kind, boolean take) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        Level lv = p.level();
        // Searches a cube reaching 24 blocks past the player's box on every side.
        AABB box = p.getBoundingBox().inflate(24);
        // The list is typed by kind, and the loop re-checks each entity with instanceof so one
        // loop can serve both types; take chooses forceTakeOff or forceLand.
        java.util.List<? extends net.minecraft.world.entity.Entity> es = kind.equals("sheep")
                ? lv.getEntitiesOfClass(com.jalvenex.entity.CirclingSheep.class, box)
                : lv.getEntitiesOfClass(com.jalvenex.entity.CocoaSpirit.class, box);
        int n = 0;
        for (var e : es) {
            if (e instanceof com.jalvenex.entity.CirclingSheep s) {
                if (take) s.forceTakeOff(); else s.forceLand();
                n++;
            } else if (e instanceof com.jalvenex.entity.CocoaSpirit c) {
                if (take) c.forceTakeOff(); else c.forceLand();
                n++;
            }
        }
        final int cnt = n;
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已让 %d 只 %s %s", cnt, kind, take ? "起飞" : "降落")), false);
        return 1;
    }

    /** /sky give rod|berry|saddle —— 一键发放钓具/钓饵/坐骑鞍（测行为用）。 */
    private static int giveItem(CommandContext<CommandSourceStack> ctx, String what) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        String label;
        // Each case assigns label and the default returns early, so label is always set when the
        // success message is built.
        switch (what) {
            case "rod" -> { give(p, com.jalvenex.registry.ModItems.VELVET_FISHING_ROD.get(), 1); label = "细绒浆果钓竿×1"; }
            case "berry" -> { give(p, com.jalvenex.registry.ModItems.VELVET_BERRY.get(), 8); label = "细绒浆果×8"; }
            case "saddle" -> { give(p, Items.SADDLE, 1); label = "鞍×1"; }
            default -> { ctx.getSource().sendFailure(Component.literal("[JalveNex] 未知道具：" + what)); return 0; }
        }
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已发放：" + label), false);
        return 1;
    }

    /**
     * Creates the entity with the COMMAND spawn reason, moves it to the given point and adds it to
     * the level. It returns 1 or 0 so that callers can sum the successes.
     */
    private static int spawnAt(Level lv, EntityType<?> type, double x, double y, double z) {
        var e = type.create(lv, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        if (e == null) return 0;
        e.setPos(x, y, z);
        lv.addFreshEntity(e);
        return 1;
    }

    private static int tp(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // getLevel returns null when the server has no level for this key; the handler then
        // reports the portal as unavailable and returns 0.
        ServerLevel sky = ctx.getSource().getServer().getLevel(com.jalvenex.registry.ModDimensions.SKY_REALM_LEVEL);
        if (sky == null) { ctx.getSource().sendFailure(Component.translatable("msg.jalvenex.portal_unavailable")); return 0; }
        // 与走传送门相同：先确保落点，再带传送门音效传送过去
        BlockPos lp = com.jalvenex.block.PortalLanding.ensureArrival(sky, p.blockPosition());
        // Lands on the center of the returned block, 0.05 above its bottom, with zero velocity and
        // the player's current yaw and pitch.
        p.teleport(new TeleportTransition(sky, new Vec3(lp.getX() + 0.5, lp.getY() + 0.05, lp.getZ() + 0.5),
                Vec3.ZERO, p.getYRot(), p.getXRot(), TeleportTransition.PLAY_PORTAL_SOUND));
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.jalvenex.portal_to_sky"), false);
        return 1;
    }
    /**
     * Mirrors tp with the overworld as the target; the server's overworld always exists, so there
     * is no null check. ensureArrival is given the player's current block position.
     */
    private static int back(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        ServerLevel ow = ctx.getSource().getServer().overworld();
        BlockPos lp = com.jalvenex.block.PortalLanding.ensureArrival(ow, p.blockPosition());
        p.teleport(new TeleportTransition(ow, new Vec3(lp.getX() + 0.5, lp.getY() + 0.05, lp.getZ() + 0.5),
                Vec3.ZERO, p.getYRot(), p.getXRot(), TeleportTransition.PLAY_PORTAL_SOUND));
        ctx.getSource().sendSuccess(() -> Component.translatable("msg.jalvenex.portal_to_overworld"), false);
        return 1;
    }
    private static int kit(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // give drops anything the inventory cannot take, so a full inventory still ends up with
        // the whole kit on the ground nearby.
        give(p, com.jalvenex.registry.ModItems.SKY_WRECKAGE_FRAGMENT.get(), 72);
        give(p, com.jalvenex.registry.ModItems.CHAOS_BLOCK_ITEM.get(), 8);
        give(p, Items.LAPIS_LAZULI, 16);
        give(p, Items.REDSTONE, 16);
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已发放：天空残骸碎片×72 / 混沌方块×8 / 青金石×16 / 红石×16"), false);
        return 1;
    }
    private static int core(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        give(p, com.jalvenex.registry.ModItems.SKY_CORE.get(), 1);
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已发放：天空核心×1"), false);
        return 1;
    }
    /** 在脚下搭一个最小 3x3 传送门阵（中心=天空核心，其余混沌方块），方便测流程。 */
    private static int portal(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        Level lv = p.level();
        BlockPos o = p.blockPosition();
        // Everything is placed in the layer the player's feet occupy, not the block below.
        int y = o.getY(); // 阵放脚下同高（平躺在当前所处的平面）
        // dx and dz both run from -1 to 1 and the center (0,0) is skipped, leaving the eight
        // surrounding positions, e.g. (-1,0,1) is a corner. Whatever blocks were there are
        // overwritten.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            if (dx != 0 || dz != 0) lv.setBlockAndUpdate(o.offset(dx, 0, dz),
                    com.jalvenex.registry.ModBlocks.CHAOS_BLOCK.get().defaultBlockState());
        }
        // 核心最后放：SkyCoreBlock 只在放下核心时检查阵框
        lv.setBlockAndUpdate(o, com.jalvenex.registry.ModBlocks.SKY_CORE_BLOCK.get().defaultBlockState());
        // The message assumes activation has started; the core block's own checks decide whether
        // it actually does.
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已在脚下搭好 3x3 传送门阵（中心=天空核心），激活流程开始"), false);
        return 1;
    }

    // ===== /sky king —— 测试用 BOSS 调试指令 =====

    /** 找执行位置 64 格内最近的兽王。 */
    private static com.jalvenex.entity.BeastKingEntity kingNear(CommandSourceStack src) {
        // Searches the source's level in a cube reaching 64 blocks from the source position and
        // keeps the king with the smallest squared distance. Squared distances order the same way
        // as real distances, so no square root is needed. Returns null when the position is null
        // or no king is in range.
        net.minecraft.server.level.ServerLevel sl = src.getLevel();
        net.minecraft.world.phys.Vec3 at = src.getPosition();
        if (at == null) return null;
        com.jalvenex.entity.BeastKingEntity best = null;
        double bd = Double.MAX_VALUE;
        for (com.jalvenex.entity.BeastKingEntity e
                : sl.getEntitiesOfClass(com.jalvenex.entity.BeastKingEntity.class,
                        new net.minecraft.world.phys.AABB(at, at).inflate(64))) {
            double d = e.distanceToSqr(at);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }

    /** /sky king curse —— 看附近兽王的血量/攻击，印证"没清遗迹=未破除"。 */
    private static int kingCurse(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // The curse counts as active unless the level is a ServerLevel and every ruin is cleared,
        // so a non-server level also reports it as active.
        boolean curse = !(p.level() instanceof net.minecraft.server.level.ServerLevel lv)
                || !com.jalvenex.quest.QuestProgress.allRuinsCleared(lv);
        // Takes whichever king the query returns first within 64 blocks of the player, which need
        // not be the nearest one that kingNear would pick.
        var king = p.level().getEntitiesOfClass(com.jalvenex.entity.BeastKingEntity.class,
                p.getBoundingBox().inflate(64)).stream().findFirst().orElse(null);
        if (king != null) {
            // If the king has no attack-damage attribute, the report prints -1 in its place.
            var atk = king.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
            p.sendSystemMessage(Component.literal(String.format(
                    "[天空领域] 附近兽王：HP %.0f / %.0f   攻击 %.0f   诅咒=%s",
                    king.getHealth(), king.getMaxHealth(),
                    atk == null ? -1.0 : atk.getValue(), curse ? "未破除" : "已破除")));
        } else {
            p.sendSystemMessage(Component.literal(
                    "[天空领域] 附近 64 格没有兽王。当前诅咒=" + (curse
                            ? "**未破除**（新召唤的兽王是 900 血 / 60 攻）"
                            : "**已破除**（300 血 / 12 攻）")));
        }
        return 1;
    }

    /** /sky king spawn —— 在身前 4 格召唤异变兽王。 */
    private static int kingSpawn(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        var lk = p.getLookAngle();
        // Spawns 4 blocks along the horizontal look direction and half a block up. spawnAt's 0 or
        // 1 becomes the command result, and the true flag broadcasts the outcome.
        int n = spawnAt(p.level(), com.jalvenex.registry.ModEntities.BEAST_KING.get(),
                p.getX() + lk.x * 4, p.getY() + 0.5, p.getZ() + lk.z * 4);
        ctx.getSource().sendSuccess(() -> Component.literal(n > 0
                ? "已召唤异变兽王（/sky king skill <1-7> 逐个测试技能）" : "召唤失败"), true);
        return n;
    }

    /** /sky king skill <1-7> —— 强制释放某技能（不在 idle 状态时会失败）。 */
    private static int kingSkill(CommandContext<CommandSourceStack> ctx) {
        // The argument type already bounds id to 1..7, the same range kingInfo prints cooldowns
        // for.
        int id = IntegerArgumentType.getInteger(ctx, "id");
        var k = kingNear(ctx.getSource());
        if (k == null) {
            ctx.getSource().sendFailure(Component.literal("附近没有异变兽王，先 /sky king spawn"));
            return 0;
        }
        // The command result follows whether trySkill started the skill: 1 on success, 0
        // otherwise.
        boolean ok = k.trySkill(id, true);
        ctx.getSource().sendSuccess(() -> Component.literal(ok
                ? "释放：" + com.jalvenex.entity.BeastKingEntity.name(id)
                : "释放失败（当前不在 idle 状态？先 /sky king stop）"), true);
        return ok ? 1 : 0;
    }

    /** /sky king info —— 概览：当前技能/能量/各技能 CD/狂暴倒计时/血量。 */
    private static int kingInfo(CommandContext<CommandSourceStack> ctx) {
        var k = kingNear(ctx.getSource());
        if (k == null) {
            ctx.getSource().sendFailure(Component.literal("附近没有异变兽王"));
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        // DUR is indexed directly by the current skill id to show elapsed against total time, e.g.
        // "1.50/3.00s".
        sb.append(String.format("技能=%s %.2f/%.2fs ", com.jalvenex.entity.BeastKingEntity.name(k.skillId()),
                k.skillTime(), com.jalvenex.entity.BeastKingEntity.DUR[k.skillId()]));
        sb.append(String.format("能量=%.0f ", k.energy()));
        // Prints the cooldown of each skill from 1 to 7 with one decimal place.
        for (int i = 1; i <= 7; i++) {
            sb.append(String.format("%s:%.1f ", com.jalvenex.entity.BeastKingEntity.name(i),
                    k.cooldown(i)));
        }
        sb.append(String.format("狂暴=%.1fs 血=%.0f/%.0f", k.berserkRemain(), k.getHealth(), k.getMaxHealth()));
        ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), true);
        return 1;
    }

    /** /sky king clear —— 清除玩家 200 格内全部兽王。 */
    private static int kingClear(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // The box is centered on the player's position but searched in the source's level. Every
        // king inside 200 blocks is discarded, and the count becomes the command result, so
        // clearing none returns 0.
        net.minecraft.server.level.ServerLevel sl = ctx.getSource().getLevel();
        var box = new net.minecraft.world.phys.AABB(p.position(), p.position()).inflate(200);
        int n = 0;
        for (var e : sl.getEntitiesOfClass(com.jalvenex.entity.BeastKingEntity.class, box)) {
            e.discard(); n++;
        }
        final int cnt = n;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "已清除 " + cnt + " 只兽王（10 秒后巢穴会补一只）"), true);
        return n;
    }

    /** /sky king spike —— 在身前 4 格放一圈尖刺。 */
    private static int kingSpike(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        var lk = p.getLookAngle();
        // The center lies 4 blocks along the horizontal look direction at the player's own height.
        net.minecraft.world.phys.Vec3 c = p.position().add(lk.x * 4, 0, lk.z * 4);
        com.jalvenex.fx.BeastFx.spikeRing(ctx.getSource().getLevel(), c, p);
        ctx.getSource().sendSuccess(() -> Component.literal("已在身前放置 14 根尖刺实体（看日志 [BeastKing][fx]）"), true);
        return 1;
    }

    /** /sky king ring —— 脚下放出 3D 冲击环。 */
    private static int kingRing(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // Centered on the player's feet position in the source's level.
        com.jalvenex.fx.BeastFx.shockRing(ctx.getSource().getLevel(), p.position(), 6.0f, p);
        ctx.getSource().sendSuccess(() -> Component.literal("已在脚下放出 3D 冲击环（12 个碎片实体）"), true);
        return 1;
    }

    /** /sky king venom —— 朝视线射 3D 毒液弹。 */
    private static int kingVenom(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        var lk = p.getLookAngle();
        // Fires from the eye position along the full look vector, pitch included, unlike spike and
        // spawn, which drop the vertical part.
        com.jalvenex.fx.BeastFx.venomBolt(ctx.getSource().getLevel(), p.getEyePosition(), lk, p);
        ctx.getSource().sendSuccess(() -> Component.literal("已抛出 3 发 3D 毒液弹（黏液球实体）"), true);
        return 1;
    }

    /** /sky king trace —— 开关兽王的行为日志。 */
    private static int kingTrace(CommandContext<CommandSourceStack> ctx) {
        var k = kingNear(ctx.getSource());
        if (k == null) {
            ctx.getSource().sendFailure(Component.literal("附近没有异变兽王"));
            return 0;
        }
        // toggleTrace's return value is treated as the new on/off state when wording the reply.
        boolean on = k.toggleTrace();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "兽王行为监听：" + (on ? "开（日志每 10 tick 一条 [trace]）" : "关")), true);
        return 1;
    }

    /** /sky king stop —— 急停：立刻回巡视状态。 */
    private static int kingStop(CommandContext<CommandSourceStack> ctx) {
        var k = kingNear(ctx.getSource());
        // Returns 0 without any message when no king is near, unlike the other king handlers,
        // which send a failure.
        if (k == null) return 0;
        k.forceIdle();
        ctx.getSource().sendSuccess(() -> Component.literal("兽王已回到巡视状态"), true);
        return 1;
    }

    /** /sky king berserk —— 直接强制狂暴化（即技能 7）。 */
    private static int kingBerserk(CommandContext<CommandSourceStack> ctx) {
        var k = kingNear(ctx.getSource());
        if (k == null) {
            ctx.getSource().sendFailure(Component.literal("附近没有异变兽王"));
            return 0;
        }
        // Uses the same trySkill path as /sky king skill, with the SKILL_BERSERK constant as the
        // id.
        boolean ok = k.trySkill(com.jalvenex.entity.BeastKingEntity.SKILL_BERSERK, true);
        ctx.getSource().sendSuccess(() -> Component.literal(ok
                ? "强制狂暴化（8 秒内技能零消耗）" : "狂暴化失败"), true);
        return ok ? 1 : 0;
    }

    /**
     * /sky rebuild [castle|ruins] —— 按卫星岛锚点，把当前版结构原地重新放到覆盖范围内的区块上。
     */
    private static int jalveNexRebuild(CommandContext<CommandSourceStack> ctx, int kind) {
        net.minecraft.server.level.ServerLevel lv = ctx.getSource().getLevel();
        // kind selects everything below: 0 means the castle anchor, the sky_castle data and a 0f
        // placement value; 1 means the ruins anchor, sky_ruins and 0.06f.
        int[] anchor = com.jalvenex.world.NascentIsleGenerator.satelliteAnchor(kind);
        if (anchor == null) {
            ctx.getSource().sendFailure(Component.literal("找不到卫星岛锚点（编号 " + kind + "）"));
            return 0;
        }
        com.jalvenex.world.SkyVoxelStructure vox = com.jalvenex.world.SkyVoxelStructure.get(
                kind == 0 ? "sky_castle" : "sky_ruins");
        if (vox == null) {
            ctx.getSource().sendFailure(Component.literal("找不到结构数据"));
            return 0;
        }
        // The anchor array is read as x, z, y. The structure's min corner is the anchor minus its
        // center offset, and it sits one block above the anchor y, e.g. anchor x 100 with
        // centerOffsetX 20 gives originX 80.
        int originX = anchor[0] - vox.centerOffsetX(), originZ = anchor[1] - vox.centerOffsetZ(), baseY = anchor[2] + 1;
        net.minecraft.core.BlockPos.MutableBlockPos pm = new net.minecraft.core.BlockPos.MutableBlockPos();
        int n = 0;
        // Shifting right by 4 gives the chunk index, rounding toward negative infinity, e.g.
        // originX 80 with sizeX 40 covers blocks 80..119 and chunks 5..7 on x.
        for (int cx = originX >> 4; cx <= (originX + vox.sizeX() - 1) >> 4; cx++)
            for (int cz = originZ >> 4; cz <= (originZ + vox.sizeZ() - 1) >> 4; cz++) {
                // ServerLevel.getChunk returns the full chunk, loading it if needed, so every
                // covered chunk is rewritten even when no player is near.
                net.minecraft.world.level.chunk.LevelChunk ck = lv.getChunk(cx, cz);
                // Each call gets one chunk with its minimum block corner (cx << 4, cz << 4) plus
                // the anchor and base y, so the structure is placed chunk by chunk.
                vox.place(ck, pm, anchor[0], baseY, anchor[1], cx << 4, cz << 4,
                        kind == 0 ? 0f : 0.06f, 0L);
                n++;
            }
        final int cnt = n;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "已原地重建 " + (kind == 0 ? "城堡" : "遗迹") + "（" + cnt + " 个区块）"), true);
        // n counts the chunks visited and appears only in the message; the command result is
        // always 1 once placement starts.
        return 1;
    }

    /** 实验用：在眼前 3 格放一颗漂浮核心。 crystal blue / crystal corrupted。 */
    private static int crystal(CommandContext<CommandSourceStack> ctx, boolean corrupted) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        Vec3 eye = p.getEyePosition(), dir = p.getLookAngle();
        // Uses the full look vector, so the core appears 3 blocks along the line of sight, e.g.
        // looking straight up puts it 3 blocks above the eyes.
        double x = eye.x + dir.x * 3.0, y = eye.y + dir.y * 3.0, z = eye.z + dir.z * 3.0;
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(corrupted
                ? com.jalvenex.registry.ModItems.CORRUPTED_CORE.get()
                : com.jalvenex.registry.ModItems.CRYSTAL_CORE.get());
        com.jalvenex.entity.FloatingCoreEntity core =
                com.jalvenex.entity.FloatingCoreEntity.create(p.level(), x, y, z, stack);
        p.level().addFreshEntity(core);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "[JalveNex] 已刷出" + (corrupted ? "被腐蚀的晶核" : "晶核") + "（3 格外）"), false);
        return 1;
    }

    /** 清掉玩家附近的高空晶核实体。 */
    private static int crystalClear(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        // Runs only in a ServerLevel and discards every FloatingCoreEntity within 96 blocks of the
        // player's box, whatever created it.
        if (p == null || !(p.level() instanceof ServerLevel lv)) return 0;
        AABB box = p.getBoundingBox().inflate(96);
        java.util.List<com.jalvenex.entity.FloatingCoreEntity> list =
                lv.getEntitiesOfClass(com.jalvenex.entity.FloatingCoreEntity.class, box);
        int n = 0; for (var e : list) { e.discard(); n++; }
        final int cnt = n;
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已清除 " + cnt + " 颗高空晶核"), false);
        return 1;
    }

    /** 查看自己的进度描述，以及是否站在岛面上。 */
    private static int advStatus(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        boolean onIsle = com.jalvenex.quest.SkyAdvancements.onIsleSurface(p);
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] "
                + com.jalvenex.quest.SkyAdvancements.describe(p)
                + " | 站在岛上=" + (onIsle ? "是" : "否")), false);
        return 1;
    }

    /** 重新给一本说明书（按玩家客户端语言）。 */
    private static int bookAuto(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // Passes null as the language, while book passes "zh_cn" or "en_us"; the reply then shows
        // the player's reported client language.
        com.jalvenex.quest.SkyGuidebook.giveAlways(p, null);
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已发放笔记（语言="
                + p.getLanguage() + "）"), false);
        return 1;
    }

    private static int book(CommandContext<CommandSourceStack> ctx, String lang) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        com.jalvenex.quest.SkyGuidebook.giveAlways(p, lang);
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 已发放笔记（语言="
                + lang + "）"), false);
        return 1;
    }

    /** 诊断：当前位置/维度、主岛地表、已知传送门与结构站点数。 */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        var pos = p.blockPosition();
        // surfaceAt yields Integer.MIN_VALUE for columns outside the main isle, which the message
        // prints as none.
        int surf = com.jalvenex.world.NascentIsleGenerator.surfaceAt(pos.getX(), pos.getZ());
        String msg = "[JalveNex] 维度=%s 位置=(%d,%d,%d) 主岛地表=%s  环岛=%d 空中岛=%d";
        String dim = p.level().dimension().identifier().toString();
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format(msg, dim, pos.getX(), pos.getY(), pos.getZ(),
                        surf == Integer.MIN_VALUE ? "无（岛外虚空）" : String.valueOf(surf),
                        19 * 18 / 10, 18 / 6)), false);
        // known returns null when no portal position is recorded for that dimension, which fmtPos
        // prints as none.
        net.minecraft.core.BlockPos ow = com.jalvenex.block.PortalLanding.known(net.minecraft.world.level.Level.OVERWORLD);
        net.minecraft.core.BlockPos sk = com.jalvenex.block.PortalLanding.known(com.jalvenex.registry.ModDimensions.SKY_REALM_LEVEL);
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已知门：主世界=%s  天空=%s", fmtPos(ow), fmtPos(sk))), false);
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 结构站点 %d 处，用 /sky site list 查看、/sky site tp <n> 飞过去",
                        com.jalvenex.world.SkyStructures.sites().size())), false);
        return 1;
    }

    /** 列出所有结构站点。 */
    private static int siteList(CommandContext<CommandSourceStack> ctx) {
        // Returns the number of sites as the command result, or 0 with a failure message when
        // there are none.
        java.util.List<com.jalvenex.world.SkyStructures.Site> sites = com.jalvenex.world.SkyStructures.sites();
        if (sites.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 没有生成任何结构站点"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("[JalveNex] 结构站点（/sky site tp <n> 传送）："), false);
        for (int i = 0; i < sites.size(); i++) {
            com.jalvenex.world.SkyStructures.Site s = sites.get(i);
            // Numbering starts at 1 so the listed numbers match the n that /sky site tp accepts.
            final int idx = i + 1;
            ctx.getSource().sendSuccess(() -> Component.literal(
                    String.format("  %d) %s  中心=(%d,%d,%d)  占位半径=%d", idx, s.typeName(),
                            s.x(), s.y(), s.z(), s.foot())), false);
        }
        return sites.size();
    }

    /** 传送到第 n 个结构站点（站在它上空一点）。 */
    private static int siteTp(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        // Sites are used only in the sky dimension, and teleportTo moves the player within the
        // current level, so other dimensions are refused up front.
        if (!p.level().dimension().equals(com.jalvenex.registry.ModDimensions.SKY_REALM_LEVEL)) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 结构只在天空维度，先 /sky tp"));
            return 0;
        }
        int n = IntegerArgumentType.getInteger(ctx, "n");
        java.util.List<com.jalvenex.world.SkyStructures.Site> sites = com.jalvenex.world.SkyStructures.sites();
        // n is 1-based, so n=3 picks index 2, the third listed site; anything past the list size
        // is rejected with the valid range.
        if (n < 1 || n > sites.size()) {
            ctx.getSource().sendFailure(Component.literal(
                    "[JalveNex] 站点编号超范围（1-" + sites.size() + "）"));
            return 0;
        }
        com.jalvenex.world.SkyStructures.Site s = sites.get(n - 1);
        // Lands 8 blocks above the site on the center of its block.
        p.teleportTo(s.x() + 0.5, s.y() + 8, s.z() + 0.5);
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已传送到 %s (%d,%d,%d)", s.typeName(), s.x(), s.y(), s.z())), false);
        return 1;
    }

    // ====== 巨树站点（2×2 主干）======

    private static int giantList(CommandContext<CommandSourceStack> ctx) {
        java.util.List<com.jalvenex.world.NascentIsleGenerator.GiantSite> gs =
                com.jalvenex.world.NascentIsleGenerator.giantSites();
        if (gs.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 没有找到巨树站点"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal(
                "[JalveNex] 苍穹巨树 " + gs.size() + " 棵（/sky giant tp <n> 传送）："), false);
        for (int i = 0; i < gs.size(); i++) {
            com.jalvenex.world.NascentIsleGenerator.GiantSite g = gs.get(i);
            // Numbering starts at 1 to match the n accepted by /sky giant tp.
            final int idx = i + 1;
            ctx.getSource().sendSuccess(() -> Component.literal(
                    String.format("  %d) 主干 2×2 @ (%d,%d,%d)", idx, g.x(), g.y(), g.z())), false);
        }
        return gs.size();
    }

    private static int giantTp(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        if (!p.level().dimension().equals(com.jalvenex.registry.ModDimensions.SKY_REALM_LEVEL)) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 巨树只在天空维度，先 /sky tp"));
            return 0;
        }
        int n = IntegerArgumentType.getInteger(ctx, "n");
        java.util.List<com.jalvenex.world.NascentIsleGenerator.GiantSite> gs =
                com.jalvenex.world.NascentIsleGenerator.giantSites();
        if (n < 1 || n > gs.size()) {
            ctx.getSource().sendFailure(Component.literal(
                    "[JalveNex] 巨树编号超范围（1-" + gs.size() + "）"));
            return 0;
        }
        com.jalvenex.world.NascentIsleGenerator.GiantSite g = gs.get(n - 1);
        // Lands 12.5 blocks along x and z from the site position and 30 above it; colossusTp uses
        // 40.5 and 100 for its larger trees.
        p.teleportTo(g.x() + 12.5, g.y() + 30, g.z() + 12.5);
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已传送到巨树 #%d (%d,%d,%d)", n, g.x(), g.y(), g.z())), false);
        return 1;
    }

    // ====== 苍穹巨树站点（4×4 树干）======

    private static int colossusList(CommandContext<CommandSourceStack> ctx) {
        java.util.List<com.jalvenex.world.NascentIsleGenerator.ColossusSite> cs =
                com.jalvenex.world.NascentIsleGenerator.colossusSites();
        if (cs.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 没有找到苍穹巨树站点"));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal(
                "[JalveNex] 苍穹巨树 " + cs.size() + " 棵（4×4 干，干高 115-165）"), false);
        for (int i = 0; i < cs.size(); i++) {
            com.jalvenex.world.NascentIsleGenerator.ColossusSite c = cs.get(i);
            final int idx = i + 1;
            ctx.getSource().sendSuccess(() -> Component.literal(
                    String.format("  %d) 树干 4×4 @ (%d,%d,%d)  树顶约 y=%d",
                            idx, c.x(), c.y(), c.z(), c.y() + 165)), false);
        }
        return cs.size();
    }

    private static int colossusTp(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer p = ctx.getSource().getPlayer();
        if (p == null) return 0;
        if (!p.level().dimension().equals(com.jalvenex.registry.ModDimensions.SKY_REALM_LEVEL)) {
            ctx.getSource().sendFailure(Component.literal("[JalveNex] 巨树只在天空维度，先 /sky tp"));
            return 0;
        }
        int n = IntegerArgumentType.getInteger(ctx, "n");
        java.util.List<com.jalvenex.world.NascentIsleGenerator.ColossusSite> cs =
                com.jalvenex.world.NascentIsleGenerator.colossusSites();
        if (n < 1 || n > cs.size()) {
            ctx.getSource().sendFailure(Component.literal(
                    "[JalveNex] 巨树编号超范围（1-" + cs.size() + "）"));
            return 0;
        }
        com.jalvenex.world.NascentIsleGenerator.ColossusSite c = cs.get(n - 1);
        // Same bounds and dimension checks as giantTp, with a larger offset from the site
        // position.
        p.teleportTo(c.x() + 40.5, c.y() + 100, c.z() + 40.5);
        ctx.getSource().sendSuccess(() -> Component.literal(
                String.format("[JalveNex] 已传送到苍穹巨树 #%d (%d,%d,%d)，树干 4×4、高 115-165", n, c.x(), c.y(), c.z())), false);
        return 1;
    }

    /**
     * Turns a null position into the text for none so callers can pass PortalLanding.known results
     * directly.
     */
    private static String fmtPos(net.minecraft.core.BlockPos p) {
        return p == null ? "无" : String.format("(%d,%d,%d)", p.getX(), p.getY(), p.getZ());
    }

    /**
     * Builds a stack of n items; when Inventory.add reports failure, that same stack is dropped
     * next to the player instead of being lost.
     */
    private static void give(ServerPlayer p, net.minecraft.world.item.Item item, int n) {
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(item, n);
        if (!p.getInventory().add(s)) p.drop(s, false);
    }
}
