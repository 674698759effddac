/*
 * Wraps eight translated paragraphs into fixed-height lines and draws them in a clipped,
 * scrollable panel, with a done button that is enabled only once the view reaches the bottom. init
 * computes the layout rectangle, the wrapped lines and maxScroll. extractRenderState,
 * mouseScrolled and keyPressed read that state and keep scroll within [0, maxScroll]. Pressing
 * done records the version through AnnouncementState.markDone and then returns to the parent.
 * Closing through onClose without pressing done leaves the version unread.
 */
package com.jalvenex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * 自绘公告弹窗:居中卡片 + 可滚动上下文本 + 底部"阅读完毕"按钮。
 * <p>由 {@link AnnouncementHook} 在 TitleScreen 上自动弹一次,
 * 主菜单另有按钮可随时打开。整块渐变 + outline 自绘,按钮用原生 Button 控件。
 * <p>「阅读完毕」标记当前版本为已读(下次同版不再自动弹);未滚到底时禁用,逼人至少看完一遍。
 */
public class AnnouncementScreen extends Screen {

    private static final int PANEL_W = 344;
    private static final int PANEL_H = 224;
    private static final int PAD = 14;
    private static final int LINE_H = 12;
    private static final int BTN_W = 84;
    private static final int BTN_H = 20;

    // 色板(自绘 UI)
    private static final int BG_OUT = 0xFF0A1119;
    private static final int PANEL_TOP = 0xFF17222F;
    private static final int PANEL_BOT = 0xFF0C141C;
    private static final int BORDER = 0xFF2C4257;
    private static final int ACCENT = 0xFF5FC8F0;
    private static final int TEXT = 0xFFD6E2EE;
    private static final int DIM = 0xFF7C8C9E;

    /** 正文各段的 lang key,按顺序排版。 */
    private static final String[] PARAGRAPHS = {
            "screen.jalvenex.news.p1",
            "screen.jalvenex.news.p2",
            "screen.jalvenex.news.p3",
            "screen.jalvenex.news.p4",
            "screen.jalvenex.news.p5",
            "screen.jalvenex.news.p6",
            "screen.jalvenex.news.p7",
            "screen.jalvenex.news.p8",
    };

    private final Screen parent;
    /** Wrapped paragraph lines for the scrollable news text. */
    private final List<FormattedCharSequence> lines = new ArrayList<>();

    /**
     * Pixel offset into the wrapped text. It lives on the instance, and init clamps rather than
     * resets it, so a resize keeps the reading position.
     */
    private int scroll;
    /**
     * Total text height minus viewport height, or 0 when everything fits.
     */
    private int maxScroll;
    /**
     * The text viewport and scrollbar x are recomputed by init from the centered panel, and the
     * render and input handlers read them.
     */
    private int textTop;
    private int textBottom;
    private int textLeft;
    private int textRight;
    private int barLeft;
    private Button done;

    public AnnouncementScreen(Screen parent) {
        super(Component.translatable("screen.jalvenex.news.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // On a screen narrower than PANEL_W, x0 is negative and the panel extends past both edges.
        int x0 = (this.width - PANEL_W) / 2;
        int y0 = (this.height - PANEL_H) / 2;

        this.textLeft = x0 + PAD;
        this.textRight = x0 + PANEL_W - PAD - 6;        // 右侧留 3px 滚动条 + 间距
        // Text starts below the title row, the subtitle row and the divider drawn at y0+38.
        this.textTop = y0 + 44;
        this.textBottom = y0 + PANEL_H - 40;            // 底部留给按钮区
        // The 3px scrollbar ends at the right padding, leaving a 3px gap after textRight.
        this.barLeft = x0 + PANEL_W - PAD - 3;

        // Wrap all paragraphs into display lines so scroll math works on fixed-height rows.
        this.lines.clear();
        // With the panel constants, wrapW = 344 - 14 - 6 - 14 = 310px.
        int wrapW = this.textRight - this.textLeft;
        for (int i = 0; i < PARAGRAPHS.length; i++) {
            this.lines.addAll(this.font.split(Component.translatable(PARAGRAPHS[i]), wrapW));
            // A blank row separates paragraphs but none follows the last one, so the scroll range
            // ends on real text.
            if (i != PARAGRAPHS.length - 1) {
                this.lines.add(FormattedCharSequence.EMPTY);
            }
        }
        int viewH = this.textBottom - this.textTop;
        // viewH = 224 - 40 - 44 = 140; for example, 30 lines give 30 * 12 - 140 = 220, and 10
        // lines give 0, which means no scrolling.
        this.maxScroll = Math.max(0, this.lines.size() * LINE_H - viewH);
        this.scroll = Math.max(0, Math.min(this.scroll, this.maxScroll));

        this.done = addRenderableWidget(Button.builder(
                        Component.translatable("screen.jalvenex.news.done"), b -> {
                            AnnouncementState.markDone();
                            onClose();
                        })
                .bounds(x0 + PANEL_W - PAD - BTN_W, y0 + PANEL_H - 34, BTN_W, BTN_H)
                .build());
        // This sets the initial state, and rendering refreshes it every frame.
        this.done.active = atBottom();
    }

    private boolean atBottom() {
        // A 1px shortfall still counts as the bottom. When maxScroll is 0 this is true at once, so
        // short text leaves done enabled from the start.
        return this.scroll >= this.maxScroll - 1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x0 = (this.width - PANEL_W) / 2;
        int y0 = (this.height - PANEL_H) / 2;
        int x1 = x0 + PANEL_W;
        int y1 = y0 + PANEL_H;

        g.fill(0, 0, this.width, this.height, 0xB0050A10);     // 遮罩,压暗背景

        // 外发光边 + 渐变面板 + 描边 + 顶部强调条
        g.fill(x0 - 2, y0 - 2, x1 + 2, y1 + 2, BG_OUT);
        g.fillGradient(x0, y0, x1, y1, PANEL_TOP, PANEL_BOT);
        g.outline(x0, y0, PANEL_W, PANEL_H, BORDER);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, ACCENT);
        g.fill(x0 + PAD, y0 + 38, x1 - PAD, y0 + 39, 0x554E7EA6);  // 装饰细线

        // 标题行 + 版本号行
        g.text(this.font, this.title, x0 + PAD, y0 + 13, 0xFFFFFFFF);
        g.text(this.font, Component.translatable("screen.jalvenex.news.subtitle",
                AnnouncementState.modVersion()), x0 + PAD, y0 + 26, DIM);

        // 滚动文本区:scissor 裁切只画可见行
        g.enableScissor(this.textLeft, this.textTop, this.textRight, this.textBottom);
        for (int i = 0; i < this.lines.size(); i++) {
            // Row i sits at its unscrolled position minus scroll; with scroll 24, row 2 lands
            // exactly at textTop.
            int ly = this.textTop + i * LINE_H - this.scroll;
            // Rows fully outside the viewport are skipped, and the scissor clips rows that are
            // only partly visible.
            if (ly + LINE_H <= this.textTop || ly >= this.textBottom) continue;
            FormattedCharSequence line = this.lines.get(i);
            // Separator rows are recognised by identity with the EMPTY instance added in init.
            if (line == FormattedCharSequence.EMPTY) continue;  // 空行只占位
            g.text(this.font, line, this.textLeft, ly, TEXT);
        }
        g.disableScissor();

        // 极简滚动条(仅在需要滚动时画)
        int viewH = this.textBottom - this.textTop;
        if (this.maxScroll > 0) {
            int trackTop = this.textTop;
            int trackH = viewH;
            // The thumb is sized by the visible fraction, with a floor of 16; with viewH 140 and
            // maxScroll 220, thumbH = 140 * 140 / 360 = 54.
            int thumbH = Math.max(16, trackH * viewH / (viewH + this.maxScroll));
            // The thumb top moves from trackTop at scroll 0 to trackTop + trackH - thumbH at
            // maxScroll.
            int thumbY = trackTop + (trackH - thumbH) * this.scroll / this.maxScroll;
            g.fill(this.barLeft, trackTop, this.barLeft + 3, trackTop + trackH, 0x30FFFFFF);
            g.fill(this.barLeft, thumbY, this.barLeft + 3, thumbY + thumbH, ACCENT);
        }

        // 底部提示
        g.text(this.font, Component.translatable(atBottom()
                        ? "screen.jalvenex.news.scrolled"
                        : "screen.jalvenex.news.scroll_hint"),
                x0 + PAD, y0 + PANEL_H - 28, atBottom() ? DIM : ACCENT);

        // 同步「阅读完毕」激活态
        if (this.done != null) this.done.active = atBottom();

        // super is called after the panel is drawn, so the button renders on top of it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll, the event falls through to default handling.
        if (this.maxScroll <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // A wheel step of 1.0 moves two lines (24px), and wheel-up (positive scrollY) reduces
        // scroll.
        int step = (int) Math.round(-scrollY * LINE_H * 2);
        this.scroll = Math.max(0, Math.min(this.scroll + step, this.maxScroll));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Arrow keys move one line and page keys move one viewport height. Each handled key is
        // clamped to the range and consumed. Other keys, including Escape, go to super.
        if (key == GLFW.GLFW_KEY_UP) { this.scroll = Math.max(0, this.scroll - LINE_H); return true; }
        if (key == GLFW.GLFW_KEY_DOWN) { this.scroll = Math.min(this.maxScroll, this.scroll + LINE_H); return true; }
        if (key == GLFW.GLFW_KEY_PAGE_UP) { this.scroll = Math.max(0, this.scroll - (this.textBottom - this.textTop)); return true; }
        if (key == GLFW.GLFW_KEY_PAGE_DOWN) { this.scroll = Math.min(this.maxScroll, this.scroll + (this.textBottom - this.textTop)); return true; }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one rather than closing to the game.
        if (this.minecraft != null) this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the news is open.
        return false;
    }
}
