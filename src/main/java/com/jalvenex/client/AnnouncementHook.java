/*
 * Adds a news button to every TitleScreen and, at most once per launch, opens AnnouncementScreen
 * on its own when AnnouncementState reports the current version as unread. register must run
 * before the title screen initializes. Each later init of a TitleScreen adds the button again.
 */
package com.jalvenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 公告的两个入口("主菜单按钮"兜底 + "首次自动弹出")。
 *
 * <p>监听 {@link ScreenEvent.Init.Post},只在 TitleScreen 上放按钮 + 决定是否首弹。
 * 是否首弹由 {@link AnnouncementState#shouldShow()} 的版本判别决定——每个版本只自动弹一次。
 *
 * <p>首弹用 {@code minecraft.execute} 投到客户端队列,别在 init 事件里同步 setScreen。
 */
public final class AnnouncementHook {

    /** 仅首次启动时自动弹一次,避免玩家退回 TitleScreen 又被弹(按钮仍可随时打开)。 */
    private static boolean shownThisLaunch;

    private AnnouncementHook() {}

    /** 把 TitleScreen 初始化监听挂到游戏总线。 */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(AnnouncementHook::onScreenInit);
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen title)) return;

        // 兜底按钮:右上角,不挡原版按钮列。始终放,随时可看。
        int bw = 92;
        // The button sits 6px from the right edge and is clamped to x=4 on narrow screens; on a
        // 300px-wide screen bx = 300 - 92 - 6 = 202.
        int bx = Math.max(4, title.width - bw - 6);
        event.addListener(Button.builder(Component.translatable("screen.jalvenex.news.button"),
                        b -> Minecraft.getInstance().setScreen(new AnnouncementScreen(title)))
                .bounds(bx, 6, bw, 20).build());

        // 首次自动弹:本版未读本版公告才弹,且本次启动只弹一次
        if (!shownThisLaunch && AnnouncementState.shouldShow()) {
            // The flag is set before the task is queued, so a second init in the same launch, such
            // as after a resize, cannot queue another popup.
            shownThisLaunch = true;
            Minecraft.getInstance().execute(() -> {
                Minecraft mc = Minecraft.getInstance();
                // The check runs inside the deferred task because the player may have left the
                // title screen before it runs, and opening then would replace some other screen.
                if (mc.screen == title) {
                    mc.setScreen(new AnnouncementScreen(title));
                }
            });
        }
    }
}
