/*
 * Defines a rebindable dismount key, X by default, and turns its presses into CocoaDismountPayload
 * packets to the server while the local player rides a CocoaSpirit. register adds the key-mapping
 * listener on the mod bus, and registerGameBus adds the per-tick listener on the game bus. Both
 * are needed: the mapping has to be registered, and clicks are only read by the tick handler.
 */
package com.jalvenex.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.jalvenex.entity.CocoaSpirit;
import com.jalvenex.network.CocoaDismountPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 可可精灵下马键(客户端)。
 *
 * <p>骑乘可可精灵时按下此键,向服务端发送下马包;骑其他坐骑时此键不起作用。
 */
@OnlyIn(Dist.CLIENT)
public final class CocoaSpiritKeys {

    public static final String KEY_ID = "key.jalvenex.cocoa_dismount";

    /** 下马键,默认 X。 */
    public static final KeyMapping DISMOUNT = new KeyMapping(
            KEY_ID,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            KeyMapping.Category.MISC);

    private CocoaSpiritKeys() {}

    /** MOD 总线:注册按键。 */
    public static void register(IEventBus modBus) {
        modBus.addListener(CocoaSpiritKeys::onRegisterKeys);
    }

    /** 游戏总线:每个客户端 tick 消费点击。 */
    public static void registerGameBus() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, CocoaSpiritKeys::onClientTick);
    }

    private static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(DISMOUNT);
    }

    private static void onClientTick(ClientTickEvent event) {
        // 逐次消费排队的按键点击
        while (DISMOUNT.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.getVehicle() instanceof CocoaSpirit) {
                // 通知服务端让玩家从可可精灵上下来
                ClientPacketDistributor.sendToServer(new CocoaDismountPayload());
            }
        }
    }
}
