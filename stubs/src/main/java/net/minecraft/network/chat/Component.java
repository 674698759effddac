// Part of the stand-in of the game: chat text: literal or translated (assets/<ns>/lang/en_us.json).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text, translated, with all appended parts. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
