/*
 * Draws an extra HUD layer above the vanilla hotbar while the local player rides a living
 * CocoaSpirit. The layer shows a title, a hunger bar and a fatigue bar, each filled by its
 * fraction of the maximum, dark labels over the bars, and at most one warning line above the
 * title. register must receive the layer-registration event so that render runs each frame. render
 * draws nothing when there is no player, the GUI is hidden, or the vehicle is not a living
 * CocoaSpirit. drawBar clamps the fraction and paints the border, the background and then the
 * fill.
 */
package com.jalvenex.client.hud;

import com.jalvenex.entity.CocoaSpirit;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Rideable-mount HUD: hunger and fatigue bars for the player's cocoa-spirit mount, plus
 * state / reminder messages.
 */
@OnlyIn(Dist.CLIENT)
public final class CocoaSpiritHud {
    private CocoaSpiritHud() {}

    private static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("jalvenex", "cocoa_spirit_hud");

    private static final int BAR_W = 96;
    private static final int BAR_H = 8;
    private static final int BAR_GAP = 3;

    private static final int COL_BG = 0xB0101018;
    private static final int COL_BORDER = 0xFF3A2E5C;
    private static final int COL_HUNGER = 0xFFD8893B;
    private static final int COL_FATIGUE = 0xFF6E9AD8;
    private static final int COL_WARN = 0xFFD8483B;

    public static void register(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER_ID, CocoaSpiritHud::render);
    }

    private static void render(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui) return;
        if (!(player.getVehicle() instanceof CocoaSpirit spirit) || !spirit.isAlive()) return;

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        // Centres the bars horizontally: for a scaled width of 320, x is (320 - 96) / 2 = 112.
        int x = (screenW - BAR_W) / 2;
        // The block is anchored 62 px above the bottom. For a scaled height of 240, the title sits
        // at 178, the hunger bar at 188, the fatigue bar at 199 (188 + 8 + 3) and the warning at
        // 168.
        int y = screenH - 62;

        Font font = mc.font;
        gfx.text(font, Component.translatable("hud.jalvenex.cocoa_spirit.title"), x, y, 0xFFFFFFFF, true);

        drawBar(gfx, x, y + 10, spirit.getHunger() / CocoaSpirit.MAX_HUNGER, COL_HUNGER, COL_WARN);
        drawBar(gfx, x, y + 10 + BAR_H + BAR_GAP, spirit.getFatigue() / CocoaSpirit.MAX_FATIGUE, COL_FATIGUE, COL_WARN);

        // Labels are drawn on top of the bars, without a shadow.
        gfx.text(font, Component.translatable("hud.jalvenex.cocoa_spirit.hunger"),
                x + 2, y + 10, 0xFF101018, false);
        gfx.text(font, Component.translatable("hud.jalvenex.cocoa_spirit.fatigue"),
                x + 2, y + 10 + BAR_H + BAR_GAP, 0xFF101018, false);

        // At most one warning is shown, and lacking control outranks exhaustion: a passenger who
        // is not steering never sees the exhausted message.
        if (spirit.getControllingPassenger() != player) {
            gfx.text(font, Component.translatable("hud.jalvenex.cocoa_spirit.no_control"), x, y - 10, COL_WARN, true);
        } else if (!spirit.canFly()) {
            gfx.text(font, Component.translatable("hud.jalvenex.cocoa_spirit.exhausted"), x, y - 10, COL_WARN, true);
        }
    }

    private static void drawBar(GuiGraphicsExtractor gfx, int x, int y, float pct, int fillColor, int warnColor) {
        // Clamps before scaling, so the fill never exceeds the bar: 0.5 gives 48 px, 1.3 gives 96
        // px, and a negative value gives 0.
        int fillW = Math.round(Math.max(0f, Math.min(1f, pct)) * BAR_W);
        // The colour test uses the unclamped fraction, so anything under a quarter turns warning
        // red: 0.2 is drawn red and 19 px wide (0.2 × 96 = 19.2).
        int color = pct < 0.25f ? warnColor : fillColor;

        // The border rectangle is one pixel larger on every side and is drawn first, so the
        // background covers all of it except a one-pixel frame.
        gfx.fill(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, COL_BORDER);
        gfx.fill(x, y, x + BAR_W, y + BAR_H, COL_BG);
        // A zero-width fill is skipped rather than drawn as an empty rectangle.
        if (fillW > 0) {
            gfx.fill(x, y, x + fillW, y + BAR_H, color);
        }
    }
}
