// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide, a line is 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** One wrapped line of plain text. */
    public record Line(String text) implements FormattedCharSequence {}

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** Wraps at spaces (or mid-word when a word alone is too long) so no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String rest = para;
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                if (cut <= 0) cut = max;
                out.add(new Line(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            out.add(new Line(rest));
        }
        return out;
    }
}
