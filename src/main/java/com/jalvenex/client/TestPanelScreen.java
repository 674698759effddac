/*
 * Lists the /sky test commands as a scrollable two-column grid of buttons and sends the clicked
 * one to the server as the player's command. init builds the row list the first time; rebuild then
 * turns the slice starting at scroll into buttons. mouseScrolled moves scroll and rebuilds, and
 * extractRenderState draws the backdrop, scroll bar and item range beneath the widgets.
 */
package com.jalvenex.client;

import com.jalvenex.world.SkyStructures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 测试工具总面板：把天空领域里散落的测试命令做成一个可点击的按钮网格（双列 +
 * 滚轮翻页），点击直接把对应的 {@code /sky ...} 发给服务端执行，省得手敲。
 * 按 J 打开，Esc 关闭。仅物理客户端。
 */
public final class TestPanelScreen extends Screen {

    /** 双列布局：按钮尺寸 + 间距 + 每页行数（单页最多 2×9=18 个按钮，超出时显示滚动条）。 */
    private static final int COLS        = 2;
    /**
     * TOP is the y of the first row and BOTTOM_RESERVE is the footer height; with a 22 px row
     * pitch, the nine rows span y 46 to 242.
     */
    private static final int VISIBLE_ROWS = 9;
    private static final int BTN_W       = 176;
    private static final int BTN_H       = 20;
    private static final int GAP_X       = 8;
    private static final int GAP_Y       = 2;
    private static final int TOP         = 46;
    private static final int BOTTOM_RESERVE = 34;

    /** 苍原古树 / 苍穹巨树的传送项数量。 */
    private static final int GREAT_KNOWN    = 3;
    /**
     * These counts are fixed here, not read from the world. They yield rows that send "sky giant
     * tp 1" to "3" and "sky colossus tp 1" to "2".
     */
    private static final int COLOSSUS_KNOWN = 2;

    /** 一个面板项 = 按钮文案 + 点击后发送的命令（不带前导 "/"）。点击 = 关闭面板并执行。 */
    private record Row(Component label, String command) {}

    /**
     * The list is kept across init calls, such as on resize, so rows are built once per screen
     * while widgets are rebuilt each time.
     */
    private final List<Row> rows = new ArrayList<>();
    /** 当前页起始项索引。 */
    private int scroll;

    public TestPanelScreen() {
        super(Component.translatable("screen.jalvenex.test_panel"));
    }

    /**
     * Add order is display order. There are 21 fixed rows, 5 tree rows and one row per site, so
     * the list always exceeds the 18-button page and scrolling is always available.
     */
    private void buildRows() {
        rows.clear();
        // ── 传送 ─────────────────────────────────────────────
        rows.add(new Row(Component.literal("进入天空领域  /sky tp"), "sky tp"));
        rows.add(new Row(Component.literal("返回主世界  /sky back"), "sky back"));
        // ── 测试包 ───────────────────────────────────────────
        rows.add(new Row(Component.literal("发全套材料  /sky kit"), "sky kit"));
        rows.add(new Row(Component.literal("发天空核心  /sky core"), "sky core"));
        rows.add(new Row(Component.literal("搭 3×3 传送门并激活  /sky portal"), "sky portal"));
        // ── 召唤（天空怪 + 生灵）─────────────────────────────
        rows.add(new Row(Component.literal("召唤 异变兽  /sky summon beast"), "sky summon beast"));
        rows.add(new Row(Component.literal("召唤 飞行兽  /sky summon wing"), "sky summon wing"));
        rows.add(new Row(Component.literal("召唤 爆裂兽  /sky summon blaster"), "sky summon blaster"));
        rows.add(new Row(Component.literal("召唤 可可飞灵  /sky summon cocoa"), "sky summon cocoa"));
        rows.add(new Row(Component.literal("召唤 盘旋飞羊  /sky summon sheep"), "sky summon sheep"));
        rows.add(new Row(Component.literal("召唤 天空鸟  /sky summon bird"), "sky summon bird"));
        rows.add(new Row(Component.literal("召唤 克克茹（胆小蘑菇）  /sky summon kekru"), "sky summon kekru"));
        rows.add(new Row(Component.literal("召唤 飞行水母  /sky summon jelly"), "sky summon jelly"));
        rows.add(new Row(Component.literal("召唤 天空萤火虫  /sky summon firefly"), "sky summon firefly"));
        rows.add(new Row(Component.literal("让 附近的羊 起飞  /sky fly sheep"), "sky fly sheep"));
        rows.add(new Row(Component.literal("让 附近的羊 降落  /sky land sheep"), "sky land sheep"));
        rows.add(new Row(Component.literal("让 附近的飞灵 起飞  /sky fly cocoa"), "sky fly cocoa"));
        rows.add(new Row(Component.literal("让 附近的飞灵 降落  /sky land cocoa"), "sky land cocoa"));
        // ── 发物 ─────────────────────────────────────────────
        rows.add(new Row(Component.literal("发 细绒浆果×8  /sky give berry"), "sky give berry"));
        rows.add(new Row(Component.literal("发 细绒浆果钓竿  /sky give rod"), "sky give rod"));
        rows.add(new Row(Component.literal("发 鞍×1  /sky give saddle"), "sky give saddle"));
        // ── 建筑 / 遗迹：传送到各遗迹站点 ──
        List<SkyStructures.Site> sites = SkyStructures.sites();
        // Site numbers are 1-based in both the label and the command, and they follow the order
        // SkyStructures.sites() returned when the panel was built.
        for (int i = 0; i < sites.size(); i++) {
            SkyStructures.Site s = sites.get(i);
            String label = String.format("%s #%d  (%d,%d,%d)", s.typeName(), i + 1, s.x(), s.y(), s.z());
            rows.add(new Row(Component.literal("传送 " + label), "sky site tp " + (i + 1)));
        }
        // 苍原古树与苍穹巨树的传送项。
        for (int i = 1; i <= GREAT_KNOWN; i++) {
            rows.add(new Row(Component.literal("传送 苍原古树 #" + i + "  /sky giant tp " + i),
                    "sky giant tp " + i));
        }
        for (int i = 1; i <= COLOSSUS_KNOWN; i++) {
            rows.add(new Row(Component.literal("传送 苍穹巨树 #" + i + "  /sky colossus tp " + i),
                    "sky colossus tp " + i));
        }
    }

    @Override
    protected void init() {
        super.init();
        if (rows.isEmpty()) buildRows();
        rebuild();
    }

    /** 最大起始行偏移（刚好铺满单页）。行数 ≤ 页容量时为 0（无需滚动）。 */
    private int maxScroll() {
        // Example: 26 rows give 26 − 18 = 8, so scroll ranges from 0 to 8.
        int perPage = COLS * VISIBLE_ROWS;
        return Math.max(0, rows.size() - perPage);
    }

    /** 清空并按当前 {@link #scroll} 重建可见按钮。双列跨页重排。 */
    private void rebuild() {
        clearWidgets();
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        int totalW = COLS * BTN_W + (COLS - 1) * GAP_X;
        // Centres the grid: it is 2×176 + 8 = 360 px wide, so on a 480 px screen x0 = 60.
        int x0 = (width - totalW) / 2;
        // 双列优先填满左列再填右列：列 c 取 [scroll + c*VISIBLE_ROWS .. +VISIBLE_ROWS)。
        for (int i = 0; i < COLS * VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= rows.size()) break;
            // Buttons fill column-major: with scroll 4, i = 10 gives idx 14 in column 1, row 1. A
            // scroll step therefore moves items from the top of the right column to the bottom of
            // the left.
            int col = i / VISIBLE_ROWS, row = i % VISIBLE_ROWS;
            int bx = x0 + col * (BTN_W + GAP_X);
            int by = TOP + row * (BTN_H + GAP_Y);
            Row r = rows.get(idx);
            // The lambda captures this row, so each button sends its own command.
            addRenderableWidget(Button.builder(r.label(), b -> run(r.command()))
                    .bounds(bx, by, BTN_W, BTN_H).build());
        }
    }

    /** 关闭面板并以当前玩家身份发出命令。 */
    private void run(String command) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, nothing happens and the panel stays open.
        if (mc.player == null) return;
        onClose();
        if (mc.player.connection != null) mc.player.connection.sendCommand(command);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY,
            float partialTick) {
        // Colours are ARGB: a translucent full-screen backdrop, then a header band down to y 38
        // (TOP − 8) and a footer band BOTTOM_RESERVE tall.
        g.fill(0, 0, width, height, 0xD0101218);
        g.fill(0, 0, width, TOP - 8, 0xE01A1D26);
        g.fill(0, height - BOTTOM_RESERVE, width, height, 0xE01A1D26);
        g.centeredText(font, title, width / 2, 16, 0xFFE6ECF5);
        g.centeredText(font, Component.literal("J 键开关 · ESC 关闭 · 滚轮翻页 · 按钮 = 执行一条 /sky 命令"),
                width / 2, 28, 0xFF9AA6B8);

        // 最右边的滚动示意条（共 ≤ 容量时不画）：第 A–B 项 / 共 N 项。
        int perPage = COLS * VISIBLE_ROWS;
        int ms = maxScroll();
        if (ms > 0) {
            // Example with height 300 and 26 rows: barH = 300 − 46 − 34 − 8 = 212 and thumbH =
            // max(18, 212×18/26) = 146. At scroll 4 of 8, thumbY = 46 + 66×4/8 = 79.
            int barH = height - TOP - BOTTOM_RESERVE - 8;
            int thumbH = Math.max(18, barH * perPage / Math.max(perPage, rows.size()));
            int thumbY = TOP + (barH - thumbH) * scroll / ms;
            // Places the bar 6 px right of the grid's right edge.
            int barX = width / 2 + (COLS * BTN_W + (COLS - 1) * GAP_X) / 2 + 6;
            g.fill(barX, TOP, barX + 3, TOP + barH, 0x60FFFFFF);
            g.fill(barX, thumbY, barX + 3, thumbY + thumbH, 0xFFB9C6DA);
            // Shows the visible range 1-based; for example, scroll 4 with 26 rows reads items 5–22
            // of 26.
            g.centeredText(font,
                    Component.literal(String.format("第 %d-%d 项 / 共 %d 项（滚轮翻页）",
                            scroll + 1, Math.min(rows.size(), scroll + perPage), rows.size())),
                    width / 2, height - BOTTOM_RESERVE + 10, 0xFF9AA6B8);
        }

        // Called after the custom fills so the buttons draw on top of the backdrop.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll() <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int step = 2;                                  // 每格滚轮翻 2 项
        int dir = scrollY > 0 ? -1 : 1;                // 上滚显示更早的项
        // Only the sign of scrollY is used, at two items per notch; from scroll 7 with maxScroll
        // 8, scrolling down clamps to 8.
        scroll = Math.max(0, Math.min(scroll + dir * step, maxScroll()));
        rebuild();
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the panel is open.
        return false;
    }
}
