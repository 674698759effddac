/*
 * Enforces the sky realm castle lockdown until every ruin is cleared. Break, place and right-click
 * events inside the castle footprint, widened by one block, are cancelled for players who are
 * neither in creative nor spectator mode. A periodic check calls down lightning on players
 * standing on satellite 0 near the castle. Both paths read the footprint from
 * NascentIsleGenerator.castleBounds(), treat a null result as no castle, and stop once
 * QuestProgress reports all ruins cleared. The first strike also hands the player a guidebook,
 * once.
 */
package com.jalvenex.quest;

import com.jalvenex.registry.ModDimensions;
import com.jalvenex.world.NascentIsleGenerator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * 天空大陆城堡的门禁。
 * <p>
 * 巢穴没全部清光之前，非创造、非旁观的玩家不能破坏、放置或右键操作城堡里的方块；
 * 在城堡所在的卫星岛上靠近城堡，还会按距离概率被天罚雷劈。
 */
public final class CastleGate {

    //天罚的射程（格）。
    private static final int STRIKE_RANGE = 60;
    //天罚最轻/最重的伤害。
    private static final float MIN_DAMAGE = 2.0F;
    private static final float MAX_DAMAGE = 10.0F;

    private CastleGate() {}

    //门禁是否生效：天空大陆维度、巢穴未清光、玩家不是创造或旁观。
    public static boolean locked(ServerLevel level, Player player) {
        if (!level.dimension().equals(ModDimensions.SKY_REALM_LEVEL)) return false;
        if (QuestProgress.allRuinsCleared(level)) return false;
        return !player.getAbilities().instabuild && !player.isSpectator();
    }

    /**判断坐标是否在城堡水平范围内；城堡范围未知时返回 false。
     * @param pos 检测的点；
     * @param pad 缓冲区，正外负内；
     * */
    public static boolean inCastle(BlockPos pos, int pad) {
        int[] b = NascentIsleGenerator.castleBounds();
        if (b == null) return false;
        // Indexes 0 and 3 are the inclusive X limits and 2 and 5 the inclusive Z limits; e.g. with
        // X 100..120 and pad 1, X 99 through 121 count as inside. Height is not checked.
        return pos.getX() >= b[0] - pad && pos.getX() <= b[3] + pad
                && pos.getZ() >= b[2] - pad && pos.getZ() <= b[5] + pad;
    }

    //玩家到城堡的水平距离——城堡范围未知时视为无穷远。
    private static double distanceToCastle(double x, double z) {
        int[] b = NascentIsleGenerator.castleBounds();
        if (b == null) return Double.MAX_VALUE;
        // Each axis gap is zero when the coordinate lies between the limits, otherwise the
        // distance to the nearer edge; e.g. X limits 100..120 and x = 130 give dx = 10, and with z
        // inside the result is 10.
        double dx = Math.max(Math.max(b[0] - x, 0), x - b[3]);
        double dz = Math.max(Math.max(b[2] - z, 0), z - b[5]);
        return Math.sqrt(dx * dx + dz * dz);
    }

    //每 20 tick 判定一次天罚。
    public static void tickPlayer(ServerPlayer player) {
        if (player.tickCount % 20 != 0) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!level.dimension().equals(ModDimensions.SKY_REALM_LEVEL)) return;
        if (QuestProgress.allRuinsCleared(level)) return;
        int[] b = NascentIsleGenerator.castleBounds();
        if (b == null) return;
        // Only players on satellite 0 are judged; anywhere else in the dimension no strike
        // happens, even within range.
        if (!NascentIsleGenerator.onSatellite(0, player.getX(), player.getY(), player.getZ())) return;

        //距城堡越近强度越高。
        double dist = distanceToCastle(player.getX(), player.getZ());
        // Strength runs from 1 at the wall down to 0 at STRIKE_RANGE; e.g. distance 10 gives 1 -
        // 10/60 ≈ 0.83.
        double strength;
        if (dist <= 0.5) strength = 1.0;        //就在城堡里或墙脚
        else if (dist > STRIKE_RANGE) return;   //射程外
        else strength = 1.0 - dist / STRIKE_RANGE;

        //概率从 30% 到 85%。
        if (player.getRandom().nextDouble() > (0.30 + 0.55 * strength)) return;
        // The random draw above returns early when it exceeds 0.30 + 0.55 × strength, so strength
        // 0.83 gives about a 76% chance of a strike per 20-tick check.
        strike(level, player, strength);
    }

    //天罚：一道只有视觉效果的闪电，外加按强度计算的雷击伤害和雷声。
    private static void strike(ServerLevel level, ServerPlayer player, double strength) {
        LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, level);
        bolt.setPos(player.getX(), player.getY(), player.getZ());
        bolt.setVisualOnly(true);           //不点火、不造成闪电本身的伤害
        bolt.setCause(player);
        level.addFreshEntity(bolt);

        // Creative and spectator players, who are not filtered out in tickPlayer, still get the
        // bolt, the thunder and the one-time notebook; only the damage is skipped for them.
        if (!(player.getAbilities().instabuild || player.isSpectator())) {
            // Damage scales linearly with strength: 0.83 gives 2 + 8 × 0.83 ≈ 8.7, and a player at
            // the wall or inside takes the full 10.
            float damage = MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * (float) strength;
            player.hurtServer(level, level.damageSources().lightningBolt(), damage);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.8F, 1.0F);

        //第一次被天罚劈中的玩家会得到一本手册；背包满了就掉在脚边。
        if (QuestProgress.giveNotebookOnce(level, player.getUUID())) {
            ItemStack note = SkyGuidebook.createFor(player);
            if (!player.getInventory().add(note)) player.drop(note, false);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    //破坏——门禁生效时不许破坏城堡方块。
    public static void onBreak(BreakBlockEvent event) {
        // An already cancelled break is left alone, and a break event without a player is ignored.
        if (event.isCanceled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getPlayer();
        if (player == null) return;
        if (!locked(level, player)) return;
        // Padding 1 also protects the ring of blocks just outside the footprint.
        if (!inCastle(event.getPos(), 1)) return;
        event.setCanceled(true);
    }

    //右键——门禁生效时不许操作城堡里的方块。
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getEntity();
        if (!locked(level, player)) return;
        if (!inCastle(event.getPos(), 1)) return;
        event.setUseBlock(TriState.FALSE);  // 箱子、门、按钮等都不响应
        event.setCanceled(true);
        //把背包重新同步给客户端，避免客户端显示与服务端不一致。
        player.inventoryMenu.sendAllDataToRemote();
    }

    //放置——门禁生效时城堡里不许放方块（单块放置与多块放置都走这里）。
    public static void onMultiPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (!locked(level, player)) return;
        // A multi-block placement is checked at every replaced position, and a single one inside
        // the castle cancels the whole placement; a plain placement checks only its own position.
        for (BlockPos pos : event instanceof BlockEvent.EntityMultiPlaceEvent multi
                ? multi.getReplacedBlockSnapshots().stream().map(BlockSnapshot::getPos).toList()
                : List.of(event.getPos())) {
            if (inCastle(pos, 1)) {
                event.setCanceled(true);
                player.inventoryMenu.sendAllDataToRemote();
                return;
            }
        }
    }
}
