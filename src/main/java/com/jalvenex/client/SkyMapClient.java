/*
 * A client-only entry point that replaces the current screen with a SkyMapScreen for the given map
 * stack.
 */
package com.jalvenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端：打开天空地图屏幕。
 */
@OnlyIn(Dist.CLIENT)
public final class SkyMapClient {

    private SkyMapClient() {}

    public static void open(ItemStack stack) {
        Minecraft.getInstance().setScreen(new SkyMapScreen(stack));
    }
}
