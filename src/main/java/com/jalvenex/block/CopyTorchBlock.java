/*
 * When a player places this block on the server, it exports the structure around the block beneath
 * it through StructureExporter. It then tells the player either the resulting file path or that
 * the export failed, and on success follows with a StructureDiagnostics report for the same
 * centre.
 */
package com.jalvenex.block;

import com.jalvenex.world.StructureDiagnostics;
import com.jalvenex.world.StructureExporter;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * 复制火把：玩家放下时，把火把正下方周围的建筑导出成快照文件，
 * 并附上一份诊断报告。
 */
public class CopyTorchBlock extends Block {

    public CopyTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs only on the logical server, where the ServerLevel the exporter needs exists; the
        // client side of the placement does nothing.
        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

        if (!(placer instanceof Player player)) return;

        // 以火把正下方的方块为中心导出
        BlockPos center = pos.below();
        String path = StructureExporter.export(server, center, null);

        // A null path is the exporter's failure signal; the player is told, and no diagnostics are
        // run.
        if (path == null) {
            player.sendSystemMessage(Component.literal(
                    "§c[复制火把] 导出失败：周围没有找到建筑（实心方块太少），换个位置再插。"));
            return;
        }
        player.sendSystemMessage(Component.literal("§b[复制火把] §a已导出建筑快照"));
        player.sendSystemMessage(Component.literal("§7  文件：§f" + path));
        player.sendSystemMessage(Component.literal(
                "§7  把这个文件发给助手，用 §ftools/import_copy_export.py §7转成 .skyv 即可。"));
        // 随快照附一份诊断报告
        StructureDiagnostics.report(server, center, player);
    }

}
