package com.jalvenex.world;

/**
 * Tiny 5x7 bitmap font.
 *
 * <p>Bitmaps are stored vertically, one {@code int} per column (bit 0 = top row), columns left→right.
 * Only the characters defined below have glyphs; unknown characters fall back to blank, so callers
 * may pass any string safely.
 */
public final class Glyphs {

    /**
     * Each column int uses bits 0..6, one per row.
     */
    public static final int GLYPH_W = 5;
    public static final int GLYPH_H = 7;
    /** Horizontal pitch: glyph width plus one blank column of spacing. */
    public static final int ADVANCE = GLYPH_W + 1;

    private Glyphs() {}

    /** Column bitmaps indexed by ASCII code; {@code null} means "not a defined glyph" (renders blank). */
    private static final int[][] COLS = new int[128][];
    /**
     * Same length as a real glyph so bit() can index it the same way.
     */
    private static final int[] BLANK = {0, 0, 0, 0, 0};

    static {
        // Every entry must hold exactly GLYPH_W columns; bit() indexes col without bounds
        // handling.
        COLS[' '] = new int[]{0, 0, 0, 0, 0};
        COLS['('] = new int[]{0, 0x1C, 0x22, 0x41, 0};
        COLS[')'] = new int[]{0, 0x41, 0x22, 0x1C, 0};
        COLS['-'] = new int[]{0x08, 0x08, 0x08, 0x08, 0x08};
        COLS['.'] = new int[]{0, 0x60, 0x60, 0, 0};
        COLS['/'] = new int[]{0x20, 0x10, 0x08, 0x04, 0x02};
        COLS['0'] = new int[]{0x3E, 0x51, 0x49, 0x45, 0x3E};
        COLS['1'] = new int[]{0x00, 0x42, 0x7F, 0x40, 0};
        COLS['2'] = new int[]{0x42, 0x61, 0x51, 0x49, 0x46};
        COLS['3'] = new int[]{0x21, 0x41, 0x45, 0x4B, 0x31};
        COLS['4'] = new int[]{0x18, 0x14, 0x12, 0x7F, 0x10};
        COLS['5'] = new int[]{0x27, 0x45, 0x45, 0x45, 0x39};
        COLS['6'] = new int[]{0x3C, 0x4A, 0x49, 0x49, 0x30};
        COLS['7'] = new int[]{0x01, 0x71, 0x09, 0x05, 0x03};
        COLS['8'] = new int[]{0x36, 0x49, 0x49, 0x49, 0x36};
        COLS['9'] = new int[]{0x06, 0x49, 0x49, 0x29, 0x1E};
        COLS['<'] = new int[]{0x00, 0x08, 0x14, 0x22, 0x41};
        COLS['>'] = new int[]{0x41, 0x22, 0x14, 0x08, 0x00};
        COLS['A'] = new int[]{0x7E, 0x11, 0x11, 0x11, 0x7E};
        COLS['B'] = new int[]{0x7F, 0x49, 0x49, 0x49, 0x36};
        COLS['C'] = new int[]{0x3E, 0x41, 0x41, 0x41, 0x22};
        COLS['D'] = new int[]{0x7F, 0x41, 0x41, 0x22, 0x1C};
        COLS['E'] = new int[]{0x7F, 0x49, 0x49, 0x49, 0x41};
        COLS['F'] = new int[]{0x7F, 0x09, 0x09, 0x09, 0x01};
        COLS['G'] = new int[]{0x3E, 0x41, 0x49, 0x49, 0x7A};
        COLS['H'] = new int[]{0x7F, 0x08, 0x08, 0x08, 0x7F};
        COLS['I'] = new int[]{0x00, 0x41, 0x7F, 0x41, 0};
        COLS['J'] = new int[]{0x20, 0x40, 0x41, 0x3F, 0x01};
        COLS['K'] = new int[]{0x7F, 0x08, 0x14, 0x22, 0x41};
        COLS['L'] = new int[]{0x7F, 0x40, 0x40, 0x40, 0x40};
        COLS['M'] = new int[]{0x7F, 0x02, 0x0C, 0x02, 0x7F};
        COLS['N'] = new int[]{0x7F, 0x04, 0x08, 0x10, 0x7F};
        COLS['O'] = new int[]{0x3E, 0x41, 0x41, 0x41, 0x3E};
        COLS['P'] = new int[]{0x7F, 0x09, 0x09, 0x09, 0x06};
        COLS['Q'] = new int[]{0x3E, 0x41, 0x51, 0x21, 0x5E};
        COLS['R'] = new int[]{0x7F, 0x09, 0x19, 0x29, 0x46};
        COLS['S'] = new int[]{0x46, 0x49, 0x49, 0x49, 0x31};
        COLS['T'] = new int[]{0x01, 0x01, 0x7F, 0x01, 0x01};
        COLS['U'] = new int[]{0x3F, 0x40, 0x40, 0x40, 0x3F};
        COLS['V'] = new int[]{0x1F, 0x20, 0x40, 0x20, 0x1F};
        COLS['W'] = new int[]{0x3F, 0x40, 0x38, 0x40, 0x3F};
        COLS['X'] = new int[]{0x63, 0x14, 0x08, 0x14, 0x63};
        COLS['Y'] = new int[]{0x07, 0x08, 0x70, 0x08, 0x07};
        COLS['Z'] = new int[]{0x61, 0x51, 0x49, 0x45, 0x43};
        COLS['_'] = new int[]{0x40, 0x40, 0x40, 0x40, 0x40};
    }

    /**
     * Whether pixel ({@code col}, {@code row}) of {@code c} is set. Any character outside the defined
     * set renders blank.
     */
    public static boolean bit(char c, int col, int row) {
        // char is unsigned, so only the upper bound needs checking; codes 128 and above would
        // overrun COLS.
        int[] g = c < 128 ? COLS[c] : null;
        if (g == null) g = BLANK;
        // col must be 0..4, or the array access throws. row should be 0..6. Example: a column
        // value of 0x05 has rows 0 and 2 set.
        return ((g[col] >> row) & 1) != 0;
    }

    /** Pixel width of {@code s} rendered with one column of inter-glyph spacing and no trailing space. */
    public static int textWidth(String s) {
        // Counts chars, and undefined ones still take a full ADVANCE. Example: "AB" is 2 * 6 - 1 =
        // 11 pixels.
        return s.isEmpty() ? 0 : s.length() * ADVANCE - 1;
    }
}
