/*
 * Binds a remappable key, J by default, that opens TestPanelScreen. register adds the mapping
 * through the mod bus's key event, and registerGameBus polls it on the game bus after every client
 * tick, so both calls are needed.
 */
package com.jalvenex.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * 测试工具面板的按键映射（仅物理客户端）。默认键 J（{@link GLFW#GLFW_KEY_J}），
 * 进存档后在【控制设置】里可改。触发后打开 {@link TestPanelScreen}。
 */
public final class TestPanelKeys {
    private TestPanelKeys() {}

    public static final String KEY_ID = "key.jalvenex.test_panel";

    /** 默认 J。 */
    public static final KeyMapping OPEN_PANEL = new KeyMapping(
            KEY_ID, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J,
            KeyMapping.Category.MISC);

    public static void register(IEventBus modBus) {
        modBus.addListener(TestPanelKeys::onRegisterKeys);
    }

    public static void registerGameBus() {
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                ClientTickEvent.Post.class, TestPanelKeys::onClientTick);
    }

    private static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_PANEL);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every queued press in one tick, so presses made while a screen is open
        // or before a player exists are discarded rather than acted on later.
        while (OPEN_PANEL.consumeClick()) {
            // 仅在游戏内（有玩家）且没有其它界面时打开；聊天框等输入态不抢键。
            if (mc.screen == null && mc.player != null) mc.setScreen(new TestPanelScreen());
        }
    }
}
