/*
 * Tops up mutant mobs inside sky-realm buildings on a 200-tick server tick cycle. Each cycle first
 * spawns any pending SkyMarkers entries whose chunk is loaded and that no quest owns, then, while
 * the matching quest is idle, adds at most one mob to the castle bounds and to each of the two
 * ruin satellites. Castle spawns land near the centre of a random cell of a 3x3 grid; ruin spawns
 * land anywhere in the box. Only MutantBeast, MutantWing and MutantBlaster count toward the caps
 * of 8 and 2.
 */
package com.jalvenex.world;

import com.jalvenex.JalveNexMod;
import com.jalvenex.entity.MutantBeast;
import com.jalvenex.entity.MutantBlaster;
import com.jalvenex.entity.MutantWing;
import com.jalvenex.quest.CastleQuest;
import com.jalvenex.quest.QuestProgress;
import com.jalvenex.quest.RuinsQuest;
import com.jalvenex.registry.ModDimensions;
import com.jalvenex.registry.ModEntities;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 为人文建筑内部周期性补充生物：
 *  - 城堡：在 3x3 分区中随机一间偶发 1 只，最多 8 只
 *  - 遗迹：区域内随机位置补 1 只，最多 2 只
 * 仅在未被任务接管时生效。
 */
public final class BuildingMobSpawner {
    private BuildingMobSpawner() {}

    private static int tick;
    private static final int CASTLE_CAP = 8;
    private static final int RUINS_CAP = 2;

    public static void onServerTick(ServerTickEvent.Post event) {
        // 10 秒
        if (++tick % 200 != 0) return;
        ServerLevel level = event.getServer().getLevel(ModDimensions.SKY_REALM_LEVEL);
        if (level == null) return;

        // ① 消费 SkyMarkers 占位符
        consumeMarkers(level);

        // ② 补充守卫
        int[] b = NascentIsleGenerator.castleBounds();
        if (b != null && QuestProgress.isCastleQuestIdle(level)) {
            AABB box = new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
            fillRooms(level, box, CASTLE_CAP, "城堡");
        }
        SkyVoxelStructure ruins = SkyVoxelStructure.get("sky_ruins");
        if (ruins != null) {
            for (int i = 1; i <= 2; i++) {
                if (!QuestProgress.isRuinsQuestIdle(level, i)) continue;
                int[] a = NascentIsleGenerator.satelliteAnchor(i);
                if (a == null) continue;
                // The ruin box is centred on the anchor with the structure's footprint, where a[0]
                // is x, a[1] is z and a[2] is the base height, spanning 2 below it to 26 above.
                AABB box = new AABB(
                    a[0] - ruins.sizeX() / 2.0, a[2] - 2, a[1] - ruins.sizeZ() / 2.0,
                    a[0] + ruins.sizeX() / 2.0, a[2] + 26, a[1] + ruins.sizeZ() / 2.0);
                fill(level, box, RUINS_CAP, "遗迹" + i);
            }
        }
    }

    private static void fillRooms(ServerLevel level, AABB box, int cap, String tag) {
        int now = count(level, box);
        if (now >= cap) return;
        // nextFloat is in [0, 1), so a spawn goes ahead about 60% of the time.
        if (level.getRandom().nextFloat() > 0.6f) return;
        int gx = level.getRandom().nextInt(3);
        int gz = level.getRandom().nextInt(3);
        double w = (box.maxX - box.minX) / 3.0;
        double d = (box.maxZ - box.minZ) / 3.0;
        // Centre of the chosen cell plus a jitter of up to a quarter cell either way; for a
        // 30-wide box, w=10 and gx=1 put x between 12.5 and 17.5 past minX.
        double x = box.minX + (gx + 0.5) * w + (level.getRandom().nextDouble() - 0.5) * w * 0.5;
        double z = box.minZ + (gz + 0.5) * d + (level.getRandom().nextDouble() - 0.5) * d * 0.5;
        spawnAt(level, box, x, z, cap, tag);
    }

    private static void fill(ServerLevel level, AABB box, int cap, String tag) {
        int now = count(level, box);
        if (now >= cap) return;
        double x = box.minX + level.getRandom().nextDouble() * (box.maxX - box.minX);
        double z = box.minZ + level.getRandom().nextDouble() * (box.maxZ - box.minZ);
        spawnAt(level, box, x, z, cap, tag);
    }

    /** 扫描 SkyMarkers.SPAWNS 中已加载区块的条目，按类型刷出对应怪。 */
    private static void consumeMarkers(ServerLevel level) {
        // An explicit iterator lets successful entries be removed during the walk.
        Iterator<Map.Entry<Long, String>> it = SkyMarkers.SPAWNS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // Keys are packed block positions.
            BlockPos p = BlockPos.of(e.getKey());
            // 只在区块已加载时才刷
            if (!level.isLoaded(p)) continue;
            // 该标记已被任务接管时跳过
            if (RuinsQuest.ownsMarker(level, p)) continue;
            if (CastleQuest.ownsMarker(level, p)) continue;
            Mob mob;
            switch (e.getValue()) {
                case "wing" -> mob = new MutantWing(ModEntities.MUTANT_WING.get(), level);
                case "blaster" -> mob = new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
                // Any type other than wing or blaster becomes a beast.
                default -> mob = new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
            }
            mob.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
            mob.setPersistenceRequired();
            // Only a successful add removes the marker, so failures and entries in unloaded chunks
            // are retried next cycle.
            if (level.addFreshEntity(mob)) {
                it.remove();
                JalveNexMod.LOGGER.info("[标记] 刷出 {} @ ({},{},{})",
                    mob.getName().getString(), p.getX(), p.getY(), p.getZ());
            }
        }
    }

    /**
     * Other mob types inside the box do not count toward a cap.
     */
    private static int count(ServerLevel level, AABB box) {
        return level.getEntitiesOfClass(Mob.class, box,
            e -> e instanceof MutantBeast || e instanceof MutantWing || e instanceof MutantBlaster).size();
    }

    private static void spawnAt(ServerLevel level, AABB box, double x, double z, int cap, String tag) {
        int now = count(level, box);
        if (now >= cap) return;
        // 从底往上找地面
        int y = (int) (box.minY + 1);
        for (int k = 0; k < 24; k++) {
            BlockPos p = BlockPos.containing(x, y + k, z);
            if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()
                && !level.getBlockState(p.below()).isAir()) {
                y = p.getY(); break;
            }
        }
        Mob mob;
        // Rolls 0 to 3: wing on 0, blaster on 1, beast on 2 or 3, so beasts come up half the time.
        int roll = level.getRandom().nextInt(4);
        switch (roll) {
            case 0 -> mob = new MutantWing(ModEntities.MUTANT_WING.get(), level);
            case 1 -> mob = new MutantBlaster(ModEntities.MUTANT_BLASTER.get(), level);
            default -> mob = new MutantBeast(ModEntities.MUTANT_BEAST.get(), level);
        }
        mob.setPos(x, y, z);
        mob.setPersistenceRequired();
        if (level.addFreshEntity(mob)) {
            JalveNexMod.LOGGER.info("[守卫] {} 补充 1 只 {}（现有 {}/{}）",
                tag, mob.getName().getString(), now + 1, cap);
        }
    }
}
