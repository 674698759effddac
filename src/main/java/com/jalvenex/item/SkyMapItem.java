package com.jalvenex.item;

import com.jalvenex.client.SkyMapClient;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * 天空地图：右键打开天空地图屏幕（仅客户端）。
 */
public class SkyMapItem extends Item {

    public SkyMapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Both checks keep SkyMapClient unloaded on a dedicated server: the dist check as in
        // JalveNexMod, and the level check so the integrated server's half of the use does nothing.
        if (FMLEnvironment.getDist().isClient() && level.isClientSide()) {
            SkyMapClient.open(stack);
        }
        return InteractionResult.SUCCESS;
    }
}
