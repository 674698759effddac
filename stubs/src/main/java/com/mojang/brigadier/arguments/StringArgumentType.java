// Part of the stand-in of the game: a word, a (quoted) string or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }
    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    @Override public String parse(StringReader r) throws CommandSyntaxException {
        String s;
        if (type == StringType.GREEDY_PHRASE) {
            s = r.getRemaining();
            r.setCursor(r.getString().length());
        } else {
            s = type == StringType.SINGLE_WORD ? r.readUnquotedString() : r.readString();
        }
        if (s.isEmpty() && type != StringType.QUOTABLE_PHRASE) throw r.error("Expected string");
        return s;
    }
}
