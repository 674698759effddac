/*
 * Draws a parchment-style map panel from fills, outlines and text only: a dimmed backdrop, framed
 * gradient paper with a 32px grid, a double inner border, a heading, a pixel diamond around large
 * scaled text, a compass mark and footer lines. All positions are derived each frame in
 * extractRenderState from the centered panel origin. The screen does not pause the game.
 */
package com.jalvenex.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix3x2fStack;

/**
 * 天空地图卷轴界面。自绘羊皮纸风格，不使用任何纹理。
 */
@OnlyIn(Dist.CLIENT)
public class SkyMapScreen extends Screen {

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 200;

    private static final int FRAME = 0xFF2A2118;
    private static final int PAPER_TOP = 0xFFF4E9CF;
    private static final int PAPER_BOT = 0xFFD6C29A;
    private static final int GRID = 0x2A5A4A32;
    private static final int EDGE = 0x665A4A32;
    private static final int INK = 0xFF3A2E1E;
    private static final int INK_SOFT = 0xCC4A3A28;
    private static final int SEAL = 0xFF7A2E22;

    private final ItemStack mapStack;

    public SkyMapScreen(ItemStack mapStack) {
        super(Component.translatable("screen.jalvenex.sky_map.title"));
        this.mapStack = mapStack;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0xC80C0F16);

        int x0 = (this.width - PANEL_W) / 2;
        int y0 = (this.height - PANEL_H) / 2;
        g.fill(x0 - 5, y0 - 5, x0 + PANEL_W + 5, y0 + PANEL_H + 5, FRAME);
        g.fillGradient(x0, y0, x0 + PANEL_W, y0 + PANEL_H, PAPER_TOP, PAPER_BOT);

        // Grid lines start one cell in and stop before the far edge, which gives 9 vertical lines
        // (x0+32 to x0+288) and 6 horizontal lines (y0+32 to y0+192).
        for (int x = x0 + 32; x < x0 + PANEL_W; x += 32) {
            g.fill(x, y0, x + 1, y0 + PANEL_H, GRID);
        }
        for (int y = y0 + 32; y < y0 + PANEL_H; y += 32) {
            g.fill(x0, y, x0 + PANEL_W, y + 1, GRID);
        }
        g.outline(x0 + 6, y0 + 6, PANEL_W - 12, PANEL_H - 12, EDGE);
        g.outline(x0 + 9, y0 + 9, PANEL_W - 18, PANEL_H - 18, EDGE);

        int cx = x0 + PANEL_W / 2;
        g.centeredText(this.font, Component.translatable("screen.jalvenex.sky_map.header"),
                cx, y0 + 16, INK);
        g.fill(cx - 46, y0 + 30, cx + 46, y0 + 31, SEAL);

        // 逐像素画出中央的菱形框
        int dy = y0 + 100 + 4;
        int r = 42;
        // For each column offset i, the row offset is k = r - i, so the four fills trace the
        // points where |dx| + |dy| = 42. At i = 0 and at i = r, pairs of fills land on the same
        // pixel.
        for (int i = 0; i <= r; i++) {
            int k = r - i;
            g.fill(cx + i, dy - k, cx + i + 1, dy - k + 1, SEAL);
            g.fill(cx - i, dy - k, cx - i + 1, dy - k + 1, SEAL);
            g.fill(cx + i, dy + k, cx + i + 1, dy + k + 1, SEAL);
            g.fill(cx - i, dy + k, cx - i + 1, dy + k + 1, SEAL);
        }

        // 右上角指北针
        int nx = x0 + PANEL_W - 40;
        int ny = y0 + 40;
        g.fill(nx - 14, ny, nx + 14, ny + 1, INK_SOFT);
        g.fill(nx, ny - 14, nx + 1, ny + 14, INK_SOFT);
        // The north half of the needle is drawn in SEAL red above a 2px gap at the centre, and the
        // south half in soft ink below it.
        g.fill(nx - 1, ny - 12, nx + 2, ny - 2, SEAL);
        g.fill(nx - 1, ny + 2, nx + 2, ny + 12, INK_SOFT);
        g.centeredText(this.font, Component.literal("N"), nx, ny - 26, INK);

        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // The transform is centered on the diamond so that text drawn at (0, -4) in scaled units
        // lands 16px above dy at 4x size. popMatrix restores the transform before the subtitle is
        // drawn.
        pose.translate(cx, dy);
        pose.scale(4.0F, 4.0F);
        g.centeredText(this.font, Component.translatable("screen.jalvenex.sky_map.tbc"), 0, -4, INK);
        pose.popMatrix();

        // The subtitle at dy+56 sits 14px below the diamond's bottom tip at dy+42.
        g.centeredText(this.font, Component.translatable("screen.jalvenex.sky_map.sub"),
                cx, dy + 56, INK_SOFT);

        g.centeredText(this.font, Component.translatable("screen.jalvenex.sky_map.close"),
                x0 + PANEL_W / 2, y0 + PANEL_H - 18, INK_SOFT);

        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
