// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Records what the gui draws in a frame (texts, fills, widgets), in screen coordinates. */
public class GuiGraphicsExtractor {
    /** One drawn thing; for a fill x/y/w/h is its rectangle, for text x/y is where it starts. */
    public record Drawn(String kind, int x, int y, int w, int h, int color, String text) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private int[] scissor;

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        rect("fill", x0, y0, x1, y1, color);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
        rect("gradient", x0, y0, x1, y1, colorTop);
    }

    public void outline(int x, int y, int w, int h, int color) {
        rect("outline", x, y, x + w, y + h, color);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text instanceof Font.Line l ? l.text() : String.valueOf(text), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        Vector2f p = at(x, y);
        if (scissor != null && (p.y + font.lineHeight <= scissor[1] || p.y >= scissor[3])) return;
        drawn.add(new Drawn("text", (int) p.x, (int) p.y, font.width(text), font.lineHeight, color, text));
    }

    /** A widget, recorded with its label and whether it can be pressed. */
    public void widget(String label, int x, int y, int w, int h, boolean active) {
        Vector2f p = at(x, y);
        drawn.add(new Drawn(active ? "button" : "button (inactive)", (int) p.x, (int) p.y, w, h, 0, label));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = at(x0, y0), b = at(x1, y1);
        scissor = new int[] {(int) a.x, (int) a.y, (int) b.x, (int) b.y};
    }

    public void disableScissor() {
        scissor = null;
    }

    private void rect(String kind, int x0, int y0, int x1, int y1, int color) {
        Vector2f a = at(Math.min(x0, x1), Math.min(y0, y1)), b = at(Math.max(x0, x1), Math.max(y0, y1));
        drawn.add(new Drawn(kind, (int) a.x, (int) a.y, (int) (b.x - a.x), (int) (b.y - a.y), color, null));
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    /** Texts and widgets one per line in drawing order, then how many rectangles were filled. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        int rects = 0;
        for (Drawn d : drawn) {
            if (d.text() == null) rects++;
            else if (d.kind().equals("text")) out.add(String.format("  text \"%s\" at %d,%d #%08X", d.text(), d.x(), d.y(), d.color()));
            else out.add(String.format("  [%s] %s at %d,%d %dx%d", d.text(), d.kind(), d.x(), d.y(), d.w(), d.h()));
        }
        if (rects > 0) out.add("  " + rects + " filled rectangles");
        return out;
    }
}
